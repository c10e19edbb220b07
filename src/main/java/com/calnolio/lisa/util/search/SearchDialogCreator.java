/*
 * Shows an OK/Cancel dialog with a search field and two option checkboxes, pre-filled from a given
 * context, and turns what was entered into a new DefaultSearchContext. showDialog creates the
 * instance, whose constructor fills and lays out the form, and wires confirmSearch as the commit
 * hook. It then shows the dialog and reads the widgets once show returns. The commit hook holds
 * back the commit while the field is blank. A cancel and an empty entry both give a context with
 * an empty string and both flags off, and every returned context starts at offset 0.
 */
package com.calnolio.lisa.util.search;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.layout.FormGap;

import java.awt.Dimension;

import ln.base_data.i18n.UIText;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

/**
 * Creates {@link SearchContext}s via a Dialog
 */
public final class SearchDialogCreator {
	private final FormPanel formPanel = new FormPanel(true);

	private final LNLabel optionsLabel = LNLabel.createCaption(UIText.DE("Optionen:"));
	private final StringField searchField = new StringField();
	private final LNCheckBox caseSensitiveCheckBox = new LNCheckBox(
			UIText.DE("Groß-/Kleinschreibung beachten"));
	private final LNCheckBox wholeWordsCheckBox = new LNCheckBox(
			UIText.DE("Nur ganzes Wort suchen"));

	/**
	 * Read only while initializing, to preset the two checkboxes; the result is always a new
	 * context, never this one.
	 */
	private SearchContext searchContext;

	/**
	 * Shows the dialog.
	 *
	 * @param owner
	 *            Parent dialog or window
	 * @param uiContext
	 *            the UI context of the dialog
	 * @param searchContext
	 *            {@link SearchContext} used to initialize the dialog
	 * @return the entered search context, or an empty one if the dialog was
	 *         canceled
	 */
	@NotNull
	public static SearchContext showDialog(XWindow owner, UIContext uiContext,
			@NotNull SearchContext searchContext) {

		final SearchDialogCreator searchDialogCreator = new SearchDialogCreator(
				searchContext, searchContext.getSearchString());

		// The dialog hands confirmSearch its commit action as a Runnable, so whether the commit
		// goes ahead is decided by the field content.
		final XOKCancelDialog dialog = DialogBuilder.forOKCancel(uiContext)
				.owner(owner)
				.onCommit(
						runnable -> confirmSearch(owner, searchDialogCreator,
								runnable)).okayButtonText(UIText.DE("Suchen"))
				.content(searchDialogCreator.formPanel).title(UIText.DE("Suchen"))
				.create();

		dialog.show();
		// The widgets are read after show returns, so they hold the last values entered; the
		// cancel state decides whether they are used at all.
		return searchDialogCreator.createSearchContext(dialog.isCanceled());
	}

	private SearchDialogCreator(@NotNull SearchContext searchContext,
			String searchText) {
		this.searchContext = searchContext;
		initialize(searchText);
	}

	@NotNull
	private DefaultSearchContext createSearchContext(boolean canceled) {
		if (!canceled) {
			final String searchString = searchField.getStringValue();
			// An empty value yields the same context as a cancel, so an empty search string marks
			// both "nothing to search" cases for the caller.
			if (searchString.length() == 0) {
				return new DefaultSearchContext("", false, false);
			}
			return new DefaultSearchContext(searchString,
					caseSensitiveCheckBox.isSelected(),
					wholeWordsCheckBox.isSelected());
		}
		// dialog was canceled
		return new DefaultSearchContext("", false, false);
	}

	private static void confirmSearch(XWindow window,
			SearchDialogCreator searchDialogCreator, Runnable action) {
		final String searchString = searchDialogCreator.searchField.getText();
		// Text such as "   " counts as empty after trim: an information message is shown and the
		// commit action is not run.
		if (searchString == null || searchString.trim().length() <= 0) {
			LNOptionPane.showInformationMessage(window, UIText.DE("Suchen"),
					UIText.DE("Bitte geben Sie einen Suchbegriff an!"));
		} else {
			action.run();
		}
	}

	private void initialize(String searchString) {
		searchField.setText(searchString);
		caseSensitiveCheckBox.setSelected(searchContext
				.isCaseSensitiveSearch());
		wholeWordsCheckBox.setSelected(searchContext.isSearchForWholeWords());

		searchField.setMinimumSize(new Dimension(300, 0));
		caseSensitiveCheckBox.setSelected(searchContext
				.isCaseSensitiveSearch());
		wholeWordsCheckBox.setSelected(searchContext.isSearchForWholeWords());

		// Captions sit in column 0 and inputs in column 1; the search field spans two columns and
		// fills horizontally.
		formPanel.add(0, 0, 1, 1,
				LNLabel.createCaption(UIText.DE("Suchbegriff:")));
		formPanel.add(1, 0, 2, 1, searchField,
				FormPanel.HORIZONTAL_FILL);
		formPanel.add(0, 1, optionsLabel);
		formPanel.add(1, 1, caseSensitiveCheckBox);
		formPanel.add(1, 2, wholeWordsCheckBox);
		formPanel.addColToFillIfSpaceAvailable(searchField);
		formPanel.setVerticalGapBefore(wholeWordsCheckBox,
				FormGap.MINOR_GAP);

		// Focus goes to the search field so the user can type right away.
		searchField.requestFocus();
	}
}
