/*
 * Shows an OK/Cancel dialog with search and replace fields, case and whole-word options and a
 * replace checkbox. It returns a ResultMap holding the cancel state, a newly built context and
 * whether replacing was chosen. The replace checkbox drives the form: its change listener calls
 * updateOkButtonText, which shows or hides the replace row and relabels the OK button. The same
 * call runs when the dialog is shown. The commit hook blocks blank search text. After the dialog
 * closes, the widgets are turned into a SearchReplaceContext when replacing and into a
 * DefaultSearchContext otherwise.
 */
package com.calnolio.lisa.util.search;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;

import ln.base_data.i18n.UIText;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.ResultMap;

import org.jetbrains.annotations.NotNull;

/**
 * Creates {@link SearchContext}s via a Dialog
 */
public final class SearchReplaceDialogCreator {

	private final FormPanel formPanel = new FormPanel(true);
	/**
	 * Refers to the same panel as formPanel; the layout code works through this name.
	 */
	private final FormPanel layoutPanel;

	private final LNLabel optionsLabel = LNLabel.createCaption(UIText.DE("Optionen:"));
	private final LNLabel replaceLabel = LNLabel.createCaption(UIText.DE("Ersetzen durch:"));

	private final StringField searchField = new StringField();
	private final StringField replaceField = new StringField();
	private final LNCheckBox caseSensitiveCheckBox = new LNCheckBox(
			UIText.DE("Groß-/Kleinschreibung beachten"));
	private final LNCheckBox wholeWordsCheckBox = new LNCheckBox(
			UIText.DE("Nur ganzes Wort suchen"));
	private final LNCheckBox replaceCheckBox = new LNCheckBox(
			UIText.DE("Ersetzen"));

	/**
	 * Supplies only the initial search text and option states; the returned context is always
	 * built anew.
	 */
	private final SearchContext searchContext;

	/**
	 * Shows the dialog.
	 *
	 * @param owner
	 *            the UI context owning the dialog
	 * @param searchContext
	 *            {@link SearchContext} used to initialize the dialog
	 * @return the result with the created search context and whether
	 *         replacing was selected
	 */
	public static ResultMap<String> showDialog(UIContext owner, SearchContext searchContext) {
		final SearchReplaceDialogCreator searchReplaceDialogCreator = new SearchReplaceDialogCreator(
				searchContext);

		final XOKCancelDialog dialog = DialogBuilder.forOKCancel(owner)
				.owner(owner)
				.content(searchReplaceDialogCreator.formPanel)
				.onCommit(searchReplaceDialogCreator::onCommit)
				.onShow(action -> {
					// updateOkButtonText finds the dialog as an ancestor of formPanel, so it can
					// only work once the panel sits inside the created dialog. That is why it is
					// called here and not in the constructor.
					searchReplaceDialogCreator.updateOkButtonText();
					action.run();
				})
				.title(UIText.DE("Suchen"))
				.okayButtonText(UIText.DE("Suchen"))
				.create();

		dialog.show();

		// The result is filled even after a cancel, so callers must check the canceled state
		// before using the "createSearchContext" and "isReplaceSelected" entries.
		final ResultMap<String> result = new ResultMap<>(dialog.isCanceled());
		result.set("createSearchContext", searchReplaceDialogCreator.createSearchContext());
		result.set("isReplaceSelected", searchReplaceDialogCreator.isReplaceSelected());
		return result;
	}

	private SearchReplaceDialogCreator(SearchContext searchContext) {
		this.layoutPanel = formPanel;
		this.searchContext = searchContext;

		searchField.setStringValue(searchContext.getSearchString());

		// Each toggle of the replace checkbox updates the replace row and the OK button label
		// straight away.
		replaceCheckBox.addChangeListener((e) -> updateOkButtonText());

		initCheckBoxes();
		layoutComponents();
	}

	private void updateOkButtonText() {
		replaceLabel.setVisible(replaceCheckBox.isSelected());
		replaceField.setVisible(replaceCheckBox.isSelected());

		// Ticking replace shows the replace row and labels the OK button "Ersetzen"; unticking
		// hides the row and restores "Suchen".
		if (replaceCheckBox.isSelected()) {
			((XOKCancelDialog) LNSwingUtilities.getXDialogAncestor(formPanel)).getOkButton().setText(UIText.DE("Ersetzen"));
		} else {
			((XOKCancelDialog) LNSwingUtilities.getXDialogAncestor(formPanel)).getOkButton().setText(UIText.DE("Suchen"));
		}
	}

	public void onCommit(Runnable action) {
		// Blank or whitespace-only search text shows an information message and skips the commit
		// action.
		if (searchField.getText() == null || searchField.getText().trim().isEmpty()) {
			LNOptionPane.showInformationMessage(formPanel, UIText.DE("Suchen"), UIText.DE("Bitte geben Sie einen Suchbegriff an!"));
		} else {
			action.run();
		}
	}

	private boolean isReplaceSelected() {
		return replaceCheckBox.isSelected();
	}

	@NotNull
	public SearchContext getSearchContext() {
		return searchContext;
	}

	@NotNull
	private SearchContext createSearchContext() {
		// The replace field is read only when replacing was chosen; otherwise its content is
		// dropped.
		if (isReplaceSelected()) {
			return new SearchReplaceContext(searchField.getStringValue(),
					replaceField.getStringValue(),
					caseSensitiveCheckBox.isSelected(),
					wholeWordsCheckBox.isSelected());
		}
		return new DefaultSearchContext(searchField.getStringValue(),
				caseSensitiveCheckBox.isSelected(),
				wholeWordsCheckBox.isSelected());
	}

	private void initCheckBoxes() {
		caseSensitiveCheckBox.setSelected(searchContext
				.isCaseSensitiveSearch());
		wholeWordsCheckBox.setSelected(searchContext.isSearchForWholeWords());
		// Replace mode always starts off, even if the passed context is a SearchReplaceContext.
		replaceCheckBox.setSelected(false);
	}

	private void layoutComponents() {
		FormLayout formLayout = layoutPanel.getFormLayout();

		searchField.setMinimumSize(new Dimension(300, 0));

		layoutPanel.add(0, 0, 1, 1, LNLabel.createCaption(UIText.DE("Suchbegriff:")));
		layoutPanel.add(1, 0, 2, 1, searchField, FormAlignment.HORIZONTAL_FILL);

		layoutPanel.add(0, 1, 1, 1, replaceLabel);
		layoutPanel.add(1, 1, 2, 1, replaceField, FormAlignment.HORIZONTAL_FILL);

		layoutPanel.add(0, 2, optionsLabel);
		layoutPanel.add(1, 2, caseSensitiveCheckBox);
		layoutPanel.add(1, 3, wholeWordsCheckBox);
		layoutPanel.add(1, 4, replaceCheckBox);

		// Column 1, which holds the fields and checkboxes, takes any extra width.
		layoutPanel.addColToFillIfSpaceAvailable(1);

		layoutPanel.setVerticalGapBefore(wholeWordsCheckBox, FormGap.MINOR_GAP);
		layoutPanel.setVerticalGapBefore(replaceCheckBox, FormGap.MINOR_GAP);
		// Hiding the replace label and field then collapses their row instead of leaving an empty
		// gap.
		formLayout.setHideMode(FormLayout.HideMode.REMOVE_EMPTY_ROWS);
	}

}
