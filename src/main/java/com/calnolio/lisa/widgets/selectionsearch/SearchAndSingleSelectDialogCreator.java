/*
 * Shows a search dialog from which the user picks one result by clicking it. Without a hyperlink
 * handler, the click stores the result and commits the enclosing dialog, and showDialog returns
 * that result. With a handler, the click instead passes the result's path as display text to the
 * handler, the dialog is not committed, and an OK button is offered. The three showDialog
 * overloads differ in how the searched paths are given and in whether a preset search string runs
 * before the dialog opens. The cancel button is hidden in every case.
 */
package com.calnolio.lisa.widgets.selectionsearch;

import com.calnolio.lisa.report.HyperlinkHandler;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates a dialog for showing search and retrieving the selected data item. Apply the same widget as complexCellEditor.
 */
public class SearchAndSingleSelectDialogCreator<T extends SearchResult>
																extends SearchAndSelectDialogBuilder<T> {
  /** The single result selected in the dialog */
	private T selectedResult = null;
	/** The handler which should handle the result */
	private final HyperlinkHandler hyperlinkHandler;

	public static <T extends SearchResult> ComplexDataResult<T> showDialog(final UIContext uiContext, final SearchEngine<T> searchEngine,
	                                                                       final @Nullable HyperlinkHandler hyperlinkHandler, final @Nullable String initialSearchString) {
		final SearchAndSingleSelectDialogCreator<T> searchDialog = new SearchAndSingleSelectDialogCreator<>(uiContext, searchEngine, hyperlinkHandler);

		// Empty input is allowed only when no handler is given, that is, when a click commits the
		// dialog directly.
		final XOKCancelDialog dialog = searchDialog.getBuilder(uiContext, SEARCH_DIALOG_TITLE, Mode.WRITE, hyperlinkHandler == null).create();

		// Runs before show(), so the preset string is already being searched when the dialog is
		// displayed.
		if (initialSearchString != null) {
			searchDialog.setSearchString(initialSearchString);
			searchDialog.startNewSearch();
		}
		dialog.show();

		// A cancelled dialog yields a null result even if a row was clicked earlier.
		return new ComplexDataResult<>(dialog.isCanceled(), dialog.isCanceled() ? null : searchDialog.getSearchResult());
	}

	public static <T extends SearchResult> ComplexDataResult<T>
	showDialog(final UIContext uiContext, final SearchEngine<T> searchEngine, final @NotNull Data type, final boolean existingDataOnly) {

		final SearchAndSingleSelectDialogCreator<T> searchDialog =
			new SearchAndSingleSelectDialogCreator<>(uiContext, searchEngine, type, existingDataOnly);

		final XOKCancelDialog dialog = searchDialog.getBuilder(uiContext, SEARCH_DIALOG_TITLE, Mode.WRITE, true).create();

		dialog.show();

		return new ComplexDataResult<>(dialog.isCanceled(), dialog.isCanceled() ? null : searchDialog.getSearchResult());
	}


	public static <T extends SearchResult> ComplexDataResult<T>
	showDialog(final UIContext uiContext,
	                                                                             final SearchEngine<T> searchEngine,
	                                                                             final @NotNull List<Data> path,
	                                                                             final boolean existingDataOnly) {

		final SearchAndSingleSelectDialogCreator<T> searchDialog =
			new SearchAndSingleSelectDialogCreator<>(uiContext, searchEngine, path, existingDataOnly);


		final XOKCancelDialog dialog = searchDialog.getBuilder(uiContext, SEARCH_DIALOG_TITLE, Mode.WRITE, true).create();

		dialog.show();

		// Unlike the other two overloads, the selected result is passed on without checking the
		// cancel flag.
		return new ComplexDataResult<>(dialog.isCanceled(), searchDialog.getSearchResult());
	}

	protected SearchAndSingleSelectDialogCreator(final UIContext uiContext, final SearchEngine<T> searchEngine,
	                                             final @Nullable HyperlinkHandler hyperlinkHandler) {
		// Uses the base constructor without paths or existingDataOnly flag; this is the only
		// constructor that keeps a hyperlink handler.
		super(uiContext, searchEngine);

		this.hyperlinkHandler = hyperlinkHandler;
	}

	protected SearchAndSingleSelectDialogCreator(final UIContext uiContext,
	                                             final SearchEngine<T> searchEngine,
	                                             final @NotNull Data type,
	                                             final boolean existingDataOnly) {
		this(uiContext, searchEngine, Collections.singletonList(type), existingDataOnly);
	}

	protected SearchAndSingleSelectDialogCreator(final UIContext uiContext,
	                                             final SearchEngine<T> searchEngine,
	                                             final List<Data> paths,
	                                             final boolean existingDataOnly) {
		// With no handler, every click on a result commits the dialog.
		super(uiContext, searchEngine, paths, existingDataOnly);

		this.hyperlinkHandler = null;
	}

	@Override
	protected OKCancelDialogBuilder getBuilder(final @NotNull UIContext uiContext,
																						 final @NotNull Data title,
																						 final @NotNull Mode mode,
																						 final boolean emptyInputAllowed) {
		// Cancel is always hidden. OK is shown only in handler mode, where a click hands the
		// result to the handler instead of committing, so OK is the way to confirm.
		return super.getBuilder(uiContext, title, mode, emptyInputAllowed).cancelButtonHidden().okayButtonVisible(hyperlinkHandler != null);
	}

	@Override
	protected Object getData() {
		return this.selectedResult;
	}

	@Override
	protected void setData(final Object data) {
		// The cast is unchecked because T is erased, so an object of the wrong type is not
		// rejected here but only where it is later used as T.
		this.selectedResult = (T)data;
	}

	protected T getSearchResult() {
		return this.selectedResult;
	}

	@Override
	protected MouseAdapter createMouseAdapter(final ResultPanel<T> resultPanel) {
		return new MouseAdapter() {
			@Override
			public void mouseReleased(final MouseEvent e) {
				selectedResult = resultPanel.getResult();
				if (hyperlinkHandler != null) {
					final Data path = selectedResult.getPath();
					// A NIL path becomes an empty string; any other path is formatted as display
					// text before being handed to the handler.
					hyperlinkHandler.handleHyperlink(path.isNIL() ? "" : DisplayDataFormatContextManager.toDisplayString(path));
				}
				else {
					// commit the surrounding dialog to take over the selected result
					LNSwingUtilities.getXDialogAncestor(getRootPanel()).commit();
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				resultPanel.setBackground(ResultPanel.COLOR_SELECTED);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				resultPanel.setBackground(ResultPanel.COLOR_DEFAULT);
			}
		};
	}
}
