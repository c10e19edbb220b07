package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNOptionPane;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.other.Symbol;
import ln.base_data.text.TextBlock;
import ln.base_log.Logger;

/**
 * Searches for a term in the editor's document, starting from the current position.
 */
public class FindNextHTMLEditorAction extends SearchAction
{
	FindNextHTMLEditorAction(HTMLEditor editor)
	{
		this(editor, UIText.DE("Weitersuchen"));
	}


	private FindNextHTMLEditorAction(HTMLEditor editor, UIText name)
	{
		super(editor, name, Symbol.FINDNEXT_16, "find-next-in-text", LNKeyStroke.SEARCH_NEXT_IN_MEDIA_DOCUMENT);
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
	 * Starts a search for the current search context. If the editor does not have a search context, a new search is
	 * started and {@link FindHTMLEditorAction} is executed. Search and highlighting is performed by
	 * {@link #findNext()}.
	 */
	@Override
	protected void doExecute(ActionEvent e)
	{
		// With no context there is nothing to continue, so the full find dialog is opened instead.
		if (editor.getSearchContext() == null)
		{
			new FindHTMLEditorAction(editor).doExecute(e);
		}
		else
		{
			findNext();
			editor.repaint();
		}
	}


	/**
	 * If a search term was not found, the User is asked to decide whether to search again from the beginning or not.
	 */
	protected boolean shouldStartFromBeginning(String searchString)
	{
		boolean result = LNOptionPane.showYesNoDialog(
				editor.getXWindow(),
				(Data) UIText.DE("Suchen"),
				(Data) UITextBlock.textDE("Der Text '%1' wurde nicht gefunden!\nM\u00f6chten Sie die Suche noch einmal vom Anfang des Dokuments durchf\u00fchren?")
						 .param("%1", (Data) TextBlock.safeValueOf(searchString)).build());
		return result;
	}


	private void findNext()
	{
		try
		{
			// The text is read from offset 0 to the document length, so the match positions are
			// document offsets.
			String text = getDocument().getText(0, editor.getDocument().getLength());
			String searchString = editor.getSearchContext().getSearchString();
			int index = editor.getSearchContext().getIndexOfNextSearchPositionInText();

			int pos = indexOfMatch(text, searchString, editor.getSearchContext(), index);
			// -1 means no match from the current index; the user is then asked whether to search
			// again from the start.
			if (pos == -1)
			{
				if (shouldStartFromBeginning(searchString))
				{
					editor.getSearchContext().setIndexOfNextSearchPositionInText(0);
					// The search is retried from index 0; if it still finds nothing, the user is
					// asked again, which ends only when the user says no.
					findNext();
				}
			}
			else
			{
				highlightMatch(pos, searchString.length());
			}
		}
		catch (BadLocationException e)
		{
			Logger.fatal(e);
		}
	}


	private void highlightMatch(int pos, int length)
	{
		int[] range = findHyperlinkRange(pos, length);
		if (range == null)
		{
			// Outside a hyperlink, the match itself is selected, and the next search starts one
			// character after the match start, so overlapping matches are found.
			selectHyperlinkRange(pos + 1, new int[] {pos, pos + length});
		}
		else
		{
			// Inside a hyperlink, the whole link range is selected, and the next search starts
			// after the end of that range.
			selectHyperlinkRange(range[1] + 1, range);
		}
	}

}
