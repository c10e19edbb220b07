/*
 * Sets a minimum column width on every cell of the selected column, and is enabled only when a
 * single cell is selected. On the first run it asks for the value in a dialog preset with the
 * largest column width found anywhere in the table. It then remembers that value, so repeating the
 * action applies the same width without asking again.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.html.TableDataBlock;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

public class SetColumnMinimumWidthAction extends AbstractTableAction implements HTMLEditorAction.Repeatable {
    /**
     * -1 means no value has been chosen yet; 0 stands for a width switched off in the dialog.
     */
    private int minimumWidth = -1;

    public SetColumnMinimumWidthAction(HTMLEditor editor) {
        super(editor, UIText.DE("Mindestbreite festlegen"));
    }

    @Override @NotNull public Data getRepeatName() {
        return getName();
    }

    @Override public boolean isEnabled() {
        if (!super.isEnabled()) return false;
        if (!getTableSelection().isSingleCellSelection()) {
            return false;
        }
        return true;
    }

    @Override protected void doExecute(ActionEvent event) {
        if (minimumWidth == -1) {
            // Maximale Breite in der Spalte ermitteln
            int max = 0;
            HTMLEditorDocument.HTMLBlockElement table = getSelection().getTopSelectedBlockElement(TABLE);
            for (int row = 0; row < table.getChildCount(); row++) {
                HTMLEditorDocument.HTMLBlockElement r = table.getHTMLBlockElement(row);
                for (int col = 0; col < r.getChildCount(); col++) {
                    HTMLEditorDocument.HTMLBlockElement m = r.getHTMLBlockElement(col);
                    TableDataBlock d = (TableDataBlock)m.createHTMLBlock(false);
                    // The scan covers every row and cell of the table, not only the selected
                    // column.
                    max = Math.max(d.getColumnWidth(), max);
                }
            }

            // Der gewählte Wert wird gemerkt, Wiederholungen fragen nicht erneut nach
            MinimumWidthDialog.MinimumWidthResult result = MinimumWidthDialog.show(editor, max);
            if (result.wasDialogCanceled()) {
                // Cancelling changes nothing and leaves the field at -1, so the next run asks
                // again.
                return;
            } else {
                minimumWidth = result.isEnabled() ? result.getMinimumWidth() : 0;
            }
        }

        saveDotAndMark();

        HTMLEditorDocument.HTMLBlockElement[] p = getTableSelection().getSelectedDatasByColumnSelection();

        for (int i = 0; i < p.length; i++) {
            HTMLEditorDocument.HTMLBlockElement m = p[i];
            TableDataBlock d = (TableDataBlock)m.createHTMLBlock(true);
            // Each cell is rebuilt from a full copy with the new width and then swapped in.
            d.setColumnWidth(minimumWidth);
            d.fill(this);
            replaceBlock(m, false);
        }

        restoreDotAndMark();
    }
}
