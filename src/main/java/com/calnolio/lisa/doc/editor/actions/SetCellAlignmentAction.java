/*
 * Sets the horizontal or vertical alignment of the table cells chosen by rows, columns or single
 * cells, and shows as a radio item. The constructor marks the item selected only when every chosen
 * cell already has the requested alignment. doExecute rebuilds just the cells that differ and
 * swaps them into the document, saving caret and mark before the change and restoring them after.
 * Left, horizontal center and right go to the horizontal alignment; every other value goes to the
 * vertical one.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.doc.html.TableDataBlock;

import java.awt.event.ActionEvent;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public class SetCellAlignmentAction extends AbstractTableAction implements HTMLEditorAction.Repeatable {
    /** Verwendete Selektions-Methode. */
    private byte selectionMode;

    /** Gewünschte Ausrichtung; 1 bis 3 horizontal, sonst vertikal. */
    private byte alignment;

    public SetCellAlignmentAction(HTMLEditor lf3Editor, byte selectionMode, byte alignment) {
        super(lf3Editor, alignmentLabel(alignment));

        this.selectionMode = selectionMode;
        this.alignment = alignment;

        setRadioButton(true);

        // A disabled action skips the scan of the cells.
        if (!isEnabled()) return;

        // Checken ob alle Zellen so ausgerichtet sind
        HTMLEditorDocument.HTMLBlockElement[] p = getSelectedCells();
        for (int i = 0; i < p.length; i++) {
            TableDataBlock c = (TableDataBlock)p[i].createHTMLBlock(false);
            if (getCellAlignment(c) != alignment) {
                setSelected(false);
                return;
            }
        }
       // Also reached with no chosen cells, since the loop then never runs.
       setSelected(true);
    }

    @Override @NotNull public Data getRepeatName() {
        return getName();
    }

    @Override protected void doExecute(ActionEvent event) {
        saveDotAndMark();
        HTMLEditorDocument.HTMLBlockElement[] p = getSelectedCells();
        for (int i = 0; i < p.length; i++) {
            TableDataBlock c = (TableDataBlock)p[i].createHTMLBlock(false);
            if (getCellAlignment(c) != alignment) {
                // The copy from createHTMLBlock(true) gets the new alignment and is written with
                // fill before it replaces the old cell; cells that already match are left
                // untouched.
                TableDataBlock clone = (TableDataBlock)p[i].createHTMLBlock(true);
                setCellAlignment(clone);
                clone.fill(this);
                replaceBlock(p[i], false);
            }
        }
        restoreDotAndMark();
    }

    private HTMLEditorDocument.HTMLBlockElement[] getSelectedCells() {
        switch (selectionMode) {
            case ROWS: return getTableSelection().getSelectedDatasByRowSelection();
            case COLUMNS: return getTableSelection().getSelectedDatasByColumnSelection();
            case CELLS: return getTableSelection().getSelectedDatasByCellSelection();
            // Any other mode value is rejected with an exception.
            default: throw new IllegalArgumentException("snh");
        }
    }


    private byte getCellAlignment(TableDataBlock cell) {
        // The getter and the setter below use the same axis test, so a cell is compared and
        // changed on one axis only.
        if (alignment == MediaPart.LEFT || alignment == MediaPart.H_CENTER || alignment == MediaPart.RIGHT) {
            return cell.getHorizontalAlignment();
        } else {
            return cell.getVerticalAlignment();
        }
    }

    private void setCellAlignment(TableDataBlock cell) {
        if (alignment == MediaPart.LEFT || alignment == MediaPart.H_CENTER || alignment == MediaPart.RIGHT) {
            cell.setHorizontalAlignment(alignment);
        } else {
            cell.setVerticalAlignment(alignment);
        }
    }

}
