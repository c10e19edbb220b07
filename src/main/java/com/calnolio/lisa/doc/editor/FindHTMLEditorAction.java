package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.util.search.DefaultSearchContext;
import com.calnolio.lisa.util.search.SearchContext;
import com.calnolio.lisa.util.search.SearchDialogCreator;
import com.calnolio.lisa.util.search.SearchReplaceDialogCreator;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.ui_x.dialog.result.ResultMap;

/**
 * Searches for a search term in the editor's document.
 */
public class FindHTMLEditorAction extends HTMLEditorAction
{

	FindHTMLEditorAction(HTMLEditor editor)
	{
		super(editor, (Data) UIText.DE("Suchen..."), Symbol.FIND_16, "searchIndocument", LNKeyStroke.SEARCH_IN_MEDIA_DOCUMENT);
		setTooltip(getName());
	}


	/**
	 * Always returns true
	 */
	@Override
	public boolean isEnabled()
	{
		return true;
	}


	/**
	 * Searches for a term provided by the user. If the editor is not editable, a search dialog is used, if it is
	 * editable, a search and replace dialog is opened. If the search dialog was canceled, no search action will be
	 * performed, else it will search for the term provided and initialize search variables.
	 */
	@Override
	protected void doExecute(ActionEvent e)
	{
		// The editor takes focus before the dialog opens.
		editor.requestFocusInWindow();

		if (editor.getSearchContext() == null)
		{
			// An empty context gives the dialogs an initial state to work from.
			editor.setSearchContext(new DefaultSearchContext("", false, false));
		}
		if (editor.isEditable())
		{
			showReplaceSearch(e);
		}
		else
		{
			showSimpleSearch(e);
		}
	}


	private void showSimpleSearch(ActionEvent e)
	{
		SearchContext context = SearchDialogCreator.showDialog(editor.getUIContext().getUiContainer().getXWindowOrNull(),
				 editor.getUIContext(), editor.getSearchContext());
		editor.setSearchContext(context);

		// If the dialog is cancelled or the search string is empty, the context is cleared instead
		// of searching.
		if (editor.getSearchContext() == null || editor.getSearchContext().getSearchString() == null || editor
				 .getSearchContext().getSearchString().equals(""))
		{
			editor.clearSearchContext();
		}
		else
		{
			// A read-only editor always searches from the start of the text; an editable one
			// searches from the caret.
			editor.getSearchContext().setIndexOfNextSearchPositionInText(editor.isEditable() ? editor
					 .getCaretPosition() : 0);
			new FindNextHTMLEditorAction(editor).doExecute(e);
		}
	}


	private void showReplaceSearch(ActionEvent e)
	{
		ResultMap map = SearchReplaceDialogCreator.showDialog(editor.getUIContext(), editor.getSearchContext());

		if (!map.wasDialogCanceled())
		{
			SearchContext context = (SearchContext)map.get("createSearchContext");
			editor.setSearchContext(context);

			// A replace request hands the search to the replace action; otherwise the search
			// starts at the caret.
			if (((Boolean)map.get("isReplaceSelected")).booleanValue())
			{
				new FindNextToReplaceHTMLEditorAction(editor).doExecute(e);
			}
			else
			{
				editor.getSearchContext().setIndexOfNextSearchPositionInText(editor.getCaretPosition());
				new FindNextHTMLEditorAction(editor).doExecute(e);
			}
		}
		else
		{
			// Cancelling the dialog clears the context, so the next "find next" opens the dialog
			// again.
			editor.clearSearchContext();
		}
	}
}
