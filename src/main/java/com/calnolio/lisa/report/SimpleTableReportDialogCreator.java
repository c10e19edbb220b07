/*
 * Builds an OK/Cancel dialog that shows a SimpleTableReportViewer under a headline in a FormPanel,
 * configured through chained methods before show() is called. The constructor lays out the content
 * and prepares the dialog builder, registering commitSelection as its commit hook. On commit, the
 * viewer's selected items are copied into the selectedItems field and checked against the
 * SelectionConfig; only a passing check runs the commit callback. show() creates the dialog,
 * applies any maximum height, shows it, and wraps the canceled flag and the last captured items
 * into a Result.
 */
package com.calnolio.lisa.report;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.table.LNTableSelectionModel;

import java.awt.Dimension;
import java.util.OptionalInt;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.DialogResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates dialogs for any simple table report with built in ok and cancel buttons.
 */
public class SimpleTableReportDialogCreator {

	private final SimpleTableReportViewer viewer = new SimpleTableReportViewer();
	private final SelectionConfig selectionConfig;
	/**
	 * Starts as an empty array, so a Result built without any commit holds an empty array rather
	 * than null.
	 */
	private Object[] selectedItems = new Object[0];

	/**
	 * Empty means show() leaves the viewer's maximum size untouched.
	 */
	private OptionalInt maximumHeight = OptionalInt.empty();

	private final FormPanel formPanel = new FormPanel(true);
	private final OKCancelDialogBuilder dialogBuilder;

	@NotNull
	public static SimpleTableReportDialogCreator create(@NotNull XWindow owner, @NotNull UIContext context, @NotNull Data title,
			@NotNull UIText headline, @NotNull SimpleTableReport simpleTableReport, @NotNull SelectionConfig selectionConfig,
			boolean hideCancel) {
		return new SimpleTableReportDialogCreator(owner, context, title, headline, simpleTableReport, selectionConfig, hideCancel);
	}

	@NotNull
	public static SimpleTableReportDialogCreator create(@NotNull XWindow owner, @NotNull UIContext context, @NotNull Data title,
			@NotNull UIText headline, @NotNull SimpleTableReport simpleTableReport, boolean hideCancel) {
		// Uses single selection with no selection required, the same default as the shortest
		// overload.
		return create(owner, context, title, headline, simpleTableReport, SelectionConfig.SINGLE_SELECTION_WITH_NO_SELECTION_REQUIRED, hideCancel);
	}

	@NotNull
	public static SimpleTableReportDialogCreator create(@NotNull XWindow owner, @NotNull UIContext context, @NotNull Data title,
			@NotNull UIText headline, @NotNull SimpleTableReport simpleTableReport) {
		return create(owner, context, title, headline, simpleTableReport, SelectionConfig.SINGLE_SELECTION_WITH_NO_SELECTION_REQUIRED, false);
	}

	@NotNull
	public static SimpleTableReportDialogCreator create(@NotNull XWindow owner, @NotNull UIContext context, @NotNull Data title,
			@NotNull UIText headline, @NotNull SimpleTableReport simpleTableReport, @NotNull SelectionConfig selectionConfig) {
		// Builds the instance directly with the cancel button left visible, matching create(...,
		// selectionConfig, false).
		return new SimpleTableReportDialogCreator(owner, context, title, headline, simpleTableReport, selectionConfig, false);
	}

	private SimpleTableReportDialogCreator(@NotNull XWindow owner, @NotNull UIContext context, @NotNull Data title,
			@NotNull UIText headline, @NotNull SimpleTableReport simpleTableReport, @NotNull SelectionConfig selectionConfig, boolean hideCancel) {
		this.selectionConfig = selectionConfig;
		// setUpContent reads selectionConfig, so the field must be assigned first.
		this.setUpContent(headline, simpleTableReport);
		// The commit hook receives a Runnable that commitSelection runs only when validation
		// passes.
		this.dialogBuilder = DialogBuilder.forOKCancel(context)
				.owner(owner)
				.content(formPanel)
				.title(title)
				.onCommit(this::commitSelection);
		if (hideCancel) {
			// Disables and hides the cancel button, whereas withHiddenCancelButton only hides it.
			dialogBuilder.cancelButtonDisabled().cancelButtonHidden();
		}
	}

	@NotNull
	public SimpleTableReportDialogCreator notModal() {
		dialogBuilder.notModal();
		return this;
	}

	@NotNull
	public SimpleTableReportDialogCreator withHiddenCancelButton() {
		dialogBuilder.cancelButtonHidden();
		return this;
	}

	@NotNull
	public SimpleTableReportDialogCreator withHyperlinkHandler(@NotNull HyperlinkHandler handler) {
		viewer.setHyperlinkHandler(handler);
		return this;
	}

	@NotNull
	public SimpleTableReportDialogCreator withCellHandler(@Nullable SimpleTableReportCellHandler handler) {
		viewer.setCellEditorHandler(handler);
		return this;
	}

	@NotNull
	public SimpleTableReportDialogCreator withSortHandler(@Nullable SimpleTableReportRowSortHandler handler) {
		viewer.setSimpleTableReportRowSortHandler(handler);
		return this;
	}

	@NotNull
	public SimpleTableReportDialogCreator withFilterDisabled() {
		viewer.setFilterEnabled(false);
		return this;
	}

	@NotNull
	public SimpleTableReportDialogCreator withSelectedItems(@Nullable Object[] selectedItems) {
		// Passed to the viewer at once; the viewer already holds the report set in the
		// constructor.
		viewer.selectDataItems(selectedItems);
		return this;
	}

	@NotNull
	public SimpleTableReportDialogCreator withMaximumHeight(int maxHeight) {
		// Only stored here and not range-checked; it takes effect in show().
		this.maximumHeight = OptionalInt.of(maxHeight);
		return this;
	}

	/**
	 * Shows the dialog.
	 *
	 * @return Dialog result object.
	 */
	@NotNull
	public Result show() {
		XOKCancelDialog dialog = dialogBuilder.create();
		// Applied after create() because the width is taken from the created dialog, for example a
		// 600-wide dialog with withMaximumHeight(400) caps the viewer at 600 by 400.
		this.maximumHeight.ifPresent(maxHeight -> viewer.setMaximumSize(new Dimension(dialog.getWidth(), maxHeight)));
		dialog.show();
		// selectedItems holds what the last commit captured.
		return new Result(dialog.isCanceled(), selectedItems);
	}

	private void setUpContent(@NotNull UIText headline, SimpleTableReport simpleTableReport) {
		viewer.setSimpleTable(simpleTableReport);
		formPanel.add(0, 0, LNLabel.createInnerHeadline(headline));
		formPanel.add(0, 1, viewer, FormPanel.BOTH_FILL);
		if(!selectionConfig.hasMultiSelection) {
			// SELECT_SINGLE is only set for single-selection configs; multi-selection keeps
			// the viewer's default policy.
			viewer.setSelectionPolicy(LNTableSelectionModel.SELECT_SINGLE);
		}
	}

	private void commitSelection(Runnable onCommit) {
		// Captured before validation, so a rejected commit still overwrites the field, for example
		// with an empty array.
		selectedItems = viewer.getSelectedDataItems();
		if(selectionConfig.isSelectionRequired) {
			if (selectedItems.length == 0) {
				LNOptionPane.showErrorMessage(formPanel, Text.NIL, UIText.DE("Bitte treffen Sie eine Auswahl!"));
				// Returning without calling onCommit keeps the commit from completing.
				return;
			}
		}
		onCommit.run();
	}

	/**
	 * Selection options for the report model
	 */
	public enum SelectionConfig {
		/**
		 * The first flag selects multi-selection and the second requires a selection; for example
		 * SINGLE_SELECTION_WITH_SELECTION_REQUIRED sets the viewer to SELECT_SINGLE and rejects a
		 * commit with zero items.
		 */
		MULTI_SELECTION_WITH_SELECTION_REQUIRED(true, true),
		MULTI_SELECTION_WITH_NO_SELECTION_REQUIRED(true, false),
		SINGLE_SELECTION_WITH_SELECTION_REQUIRED(false, true),
		SINGLE_SELECTION_WITH_NO_SELECTION_REQUIRED(false, false);

		/**
		 * Indicates the availability of multi selection in the report
		 */
		public final boolean hasMultiSelection;
		/**
		 * Indicates if a selection must be chosen
		 */
		public final boolean isSelectionRequired;

		SelectionConfig(boolean hasMultiSelection, boolean isSelectionRequired) {
			this.hasMultiSelection = hasMultiSelection;
			this.isSelectionRequired = isSelectionRequired;
		}
	}

	/**
	 * Result containing the users selection and further information about the dialog process.
	 */
	public static final class Result extends DialogResult {
		private final Object[] selectedItems;

		private Result(boolean canceled, Object[] selectedItems) {
			super(canceled);
			// Stores the given array reference without copying it.
			this.selectedItems = selectedItems;
		}

		/**
		 * Getter.
		 *
		 * @return The selected table items or an empty array if nothing was selected.
		 */
		public Object[] getSelectedItems() {
			// Returns the stored array itself, so changes by the caller show up in this Result.
			return selectedItems;
		}


	}

}
