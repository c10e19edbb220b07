/*
 * Handles the Tab key in the HTML editor by trying three cases in a fixed order. If the letters
 * and digits just before the caret form a configured text-template shortcut, the shortcut is
 * removed and the template is inserted. Otherwise, selected list bullets are indented one level
 * deeper. Otherwise, with a single table cell selected, the caret moves on and a new row is
 * appended if the last cell was selected. isEnabled and doExecute test these cases in the same
 * order, and doExecute throws IllegalStateException when none holds.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorConfig;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.editor.HTMLEditorUtils;
import com.calnolio.lisa.doc.editor.TextTemplate;
import com.calnolio.lisa.doc.html.ListBlock;
import com.calnolio.lisa.doc.html.ListBulletBlock;
import com.calnolio.lisa.doc.html.TableRowBlock;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.text.Text;

/**
 * The action for the TAB-Key.
 */
public class NextTabulatorAction2 extends AbstractTableAction {

	public NextTabulatorAction2(HTMLEditor editor) {
		super(editor, (Data) Text.NIL, "insert-tab");
	}

	@Override
	public boolean isEnabled() {
		if (!editor.isEnabled())
			return false;
		if (findTextTemplateAtCaret() != null)
			return true;
		if (isListIndentable())
			return true;
		if (isTableIndentable())
			return true;
		return false;
	}

	@Override
	protected void doExecute(ActionEvent event) {
		TextTemplate textTemplate = findTextTemplateAtCaret();

		if (textTemplate == null) {
			if (isListIndentable()) {
				indentListBullets();
			} else if (isTableIndentable()) {
				insertTableRow();
			} else {
				throw new IllegalStateException("snh");
			}
		} else {
			int length = textTemplate.getShortCut().length();
			// The shortcut sits directly left of the caret. For example, with the dot at 10 and
			// shortcut "abc", characters 7 to 9 are removed before the template is inserted.
			remove(getSelection().getDot() - length, length);
			HTMLEditorUtils.insertTextTemplate(editor, textTemplate);
		}
	}

	private boolean isListIndentable() {
		HTMLEditorDocument.HTMLBlockElement listBlockSelection = getSelection().getTopSelectedBlockElement(UL_OL);
		if (listBlockSelection == null || listBlockSelection.isSelectionAncestorOf(TABLE, getSelection()))
			return false;
		HTMLEditorDocument.HTMLBlockElement[] listBullets = getSelection().getTopSelectedBlockElements(LI);
		// indentListBullets later reads the previous block of the first bullet, so that bullet
		// must pass the LI_NOT_FIRST check.
		if (!listBullets[0].check(LI_NOT_FIRST))
			return false;
		return true;
	}

	private boolean isTableIndentable() {
		HTMLEditorDocument.HTMLBlockElement tableSelection = getSelection().getTopSelectedBlockElement(TABLE);
		if (tableSelection == null || tableSelection.isSelectionAncestorOf(UL_OL, getSelection()))
			return false;
		// Tab only acts in a table when exactly one cell is selected.
		if (!getSelection().getTableSelection().isSingleCellSelection())
			return false;
		return true;
	}

	private TextTemplate findTextTemplateAtCaret() {
		if (!editor.getConfig().getAvailableElementsToCreate().contains(HTMLEditorConfig.HTMLEditorElement.TEXT_TEMPLATE)) {
			return null;
		}
		if (getSelection().isSelection())
			return null;
		// Walks left from the character before the caret, collecting letters and digits until it
		// reaches another character or the start of the document. For example, "see abc|" yields
		// "abc", while "see |" yields nothing and returns null.
		int position = getSelection().getDot() - 1;
		StringBuilder sb = new StringBuilder();
		while (position >= 0) {
			char c = getDocument().getText1(position, 1).charAt(0);
			if (Character.isLetterOrDigit(c)) {
				sb.insert(0, c);
				position--;
			} else {
				break;
			}
		}
		String str = sb.toString();
		if (str.length() > 0) {
			return editor.getConfig().getTextTemplate(str);
		} else {
			return null;
		}
	}

	private void indentListBullets() {
		debugInfoln("ListBullets nach rechts verschieben");
		// The dot and mark are saved before the bullets are removed and rebuilt, then restored at
		// the end.
		saveDotAndMark();
		HTMLEditorDocument.HTMLBlockElement[] listBullets = getSelection().getTopSelectedBlockElements(LI);
		addBlocksToBeRemoved(listBullets);
		HTMLEditorDocument.HTMLBlockElement firstListBullet = listBullets[0];
		// The enclosing UL/OL is recreated with createHTMLBlock(false) as a container, and each
		// selected bullet is copied with createHTMLBlock(true) and added to it.
		ListBlock listBlock = (ListBlock) firstListBullet.getAncestorOrThis(UL_OL).createHTMLBlock(false);
		for (int i = 0; i < listBullets.length; i++) {
			ListBulletBlock copy = (ListBulletBlock) listBullets[i].createHTMLBlock(true);
			listBlock.addBullet(copy);
		}
		HTMLEditorDocument.HTMLBlockElement previousElement = firstListBullet.getPreviousBlock().getLastHTMLBlockElement();
		// If the preceding item already ends in a list, the copied bullets are filled in as
		// children and flushed after that list's last element. Otherwise, the whole new list is
		// flushed after the preceding element.
		if (previousElement.check(UL_OL)) {
			listBlock.fillChildren(this);
			previousElement = previousElement.getLastHTMLBlockElement();
			flushBufferAfter(previousElement, false);
		} else {
			listBlock.fill(this);
			flushBufferAfter(previousElement, false);
		}
		restoreDotAndMark();
	}

	private void insertTableRow() {
		// A new row, configured from a copy of the current row, is added only when the last cell
		// is selected. The caret move below runs in every case.
		if (getTableSelection().isLastCellSelected()) {
			HTMLEditorDocument.HTMLBlockElement trBlockElement = getSelection().getTopSelectedBlockElement(TR);
			TableRowBlock copy = (TableRowBlock) trBlockElement.createHTMLBlock(true);
			TableRowBlock trBlock = new TableRowBlock();
			trBlock.configureBy(copy);
			trBlock.fill(this);
			flushBufferAfter(trBlockElement, false);
		}
		// The caret goes to the end offset of the focused TD/TH cell.
		int offset = getSelection().getFocusedParagraphElement().getAncestorOrThis(TD_TH).getEndOffset();
		setDot(offset);
	}

}
