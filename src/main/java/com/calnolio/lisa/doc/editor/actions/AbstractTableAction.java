/*
 * Base class for HTML-editor actions on tables; it is enabled only when the selection lies in
 * exactly one table. Subclasses read the selected table, row or cell through the getTableBlock,
 * getTableRowBlock and getTableDataBlock helpers, which all go through the editor selection.
 * Static helpers turn border, padding and alignment codes into German captions for menus and
 * dialogs. calcColumnIndex gives a cell's logical column, counting the spans of the cells before
 * it.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.editor.HTMLEditorTableSelection;
import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.doc.html.TableBlock;
import com.calnolio.lisa.doc.html.TableDataBlock;
import com.calnolio.lisa.doc.html.TableRowBlock;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

abstract class AbstractTableAction extends HTMLEditorAction {
	
	public static final byte CELLS = 0x01;
	public static final byte ROWS = 0x02;
	public static final byte COLUMNS = 0x03;
	
	AbstractTableAction(HTMLEditor htmlEditor, @NotNull Data shortText,
			String actionCommand) {
		super(htmlEditor, shortText, actionCommand);
	}

	AbstractTableAction(HTMLEditor htmlEditor, @NotNull Data shortText) {
        super(htmlEditor, shortText, null);
	}

    @Override
	public boolean isEnabled() {
		// Both conditions must hold, so even a normally enabled action is greyed out when the
		// selection covers no table or spans several tables.
		return super.isEnabled() && getTableSelection().isSingleTableSelection();
	}

    protected HTMLEditorTableSelection getTableSelection() {
        return getSelection().getTableSelection();
    }

    /**
     * Takes the outermost selected TABLE element and builds its block, passing deep through
     * unchanged; the cast fails with ClassCastException if that element builds some other block
     * type.
     */
    protected TableBlock getTableBlock(boolean deep) {
        return (TableBlock) getSelection().getTopSelectedBlockElement(TABLE).createHTMLBlock(deep);
    }

    protected TableRowBlock getTableRowBlock(boolean deep) {
        return (TableRowBlock) getSelection().getTopSelectedBlockElement(TR).createHTMLBlock(deep);
    }

    protected TableDataBlock getTableDataBlock(boolean deep) {
        return (TableDataBlock) getSelection().getTopSelectedBlockElement(TD_TH).createHTMLBlock(deep);
    }

    /**
     * Accepts only codes 0 to 3; any other value throws IllegalArgumentException, so callers must
     * pass a code from that range.
     */
    @NotNull
    static UIText borderLabel(byte borderType) {
        switch (borderType) {
            case 0:
                return UIText.DE("Kein Rahmen");
            case 1:
                return UIText.DE("Tabellenrahmen");
            case 2:
                return UIText.DE("Zellrahmen");
            case 3:
                return UIText.DE("vertikale Linien im PDF ausblenden");
            default:
                throw new IllegalArgumentException("snh");
        }
    }

    /**
     * Accepts only padding codes 0 to 2; any other value throws IllegalArgumentException.
     */
    @NotNull
    static UIText cellPaddingLabel(byte cellPadding) {
        switch (cellPadding) {
            case 0:
                return UIText.DE("Kein Abstand zwischen Zellinhalt und Zelle");
            case 1:
                return UIText.DE("Kleiner Abstand zwischen Zellinhalt und Zelle");
            case 2:
                return UIText.DE("Großer Abstand zwischen Zellinhalt und Zelle");
            default:
                throw new IllegalArgumentException("snh");
        }
    }

    /**
     * Covers the horizontal MediaPart constants (LEFT, H_CENTER, RIGHT) and the vertical ones
     * (TOP, V_CENTER, BOTTOM); any other value throws IllegalStateException.
     */
    @NotNull
    static UIText alignmentLabel(byte alignment) {
        switch (alignment) {
            case MediaPart.LEFT:
                return UIText.DE("Linksbündig");
            case MediaPart.H_CENTER:
                return UIText.DE("Zentriert");
            case MediaPart.RIGHT:
                return UIText.DE("Rechtsbündig");
            case MediaPart.TOP:
                return UIText.DE("Oben");
            case MediaPart.V_CENTER:
                return UIText.DE("Mittig");
            case MediaPart.BOTTOM:
                return UIText.DE("Unten");
            default:
                throw new IllegalStateException("snh!");
        }
    }

	/**
	 * Returns the logical column of cell hbe inside its row by adding up the horizontal spans of
	 * the cells before it. For example, with spans 1, 2 and 1, the third cell gets 1 + 2 = 3, not
	 * 2. If hbe is not a child of its own parent, the loop ends and IllegalStateException is
	 * thrown.
	 */
	protected int calcColumnIndex(HTMLEditorDocument.HTMLBlockElement hbe) {
		HTMLEditorDocument.HTMLBlockElement parent = hbe.getParentBlockElement();
		int columnIndex = 0;
		for (int i = 0; i < parent.getChildCount(); i++) {
			HTMLEditorDocument.HTMLBlockElement child = parent.getHTMLBlockElement(i);
			// Each child is built and cast before the identity check, so the row must hold only
			// TableDataBlock-producing cells up to and including hbe.
			TableDataBlock tableData = (TableDataBlock) child.createHTMLBlock(false);
			
			// The match is by reference, not equals, so hbe must be the very element instance
			// stored in the parent.
			if (child == hbe) {
				return columnIndex;
			}
			columnIndex += tableData.getHorizontalSpan();
		}
		throw new IllegalStateException("snh");
	}
}
