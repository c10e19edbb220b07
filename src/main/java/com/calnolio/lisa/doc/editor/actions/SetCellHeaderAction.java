/*
 * Toggles the chosen table cells between header cells in the editor's strong character style and
 * normal cells in its normal style, and shows as a check box. The constructor works out the target
 * state. If any chosen cell is not yet a header, executing makes all of them headers and the box
 * shows unchecked. If all already are, executing turns them back to normal and the box shows
 * checked. doExecute rebuilds each cell with that flag, restyles its text and finally sets the
 * typing style to match.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.CharacterStyle;
import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.html.TableDataBlock;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

public class SetCellHeaderAction extends AbstractTableAction implements HTMLEditorAction.Repeatable {
    /** Verwendete Selektions-Methode. */
    private byte selectionMode;

    /** <code>true</code>: Fettschrift/header, oder <code>false</code>: "Normal". */
    private boolean header;

    private final CharacterStyle headerStyle, normalStyle;

    SetCellHeaderAction(HTMLEditor lf3Editor, byte selectionMode) {
        super(lf3Editor, UIText.DE("Überschrift"));

        headerStyle = editor.getDocumentSource().getCharacterStyle("editor", "c_strong");
        normalStyle = editor.getDocumentSource().getCharacterStyle("editor", MediaDocumentSource.ID_C_NORMAL);

        this.selectionMode = selectionMode;
        setCheckBox(true);
        if (!isEnabled()) return;
        // With no chosen cells the flag stays false and the box shows checked.
        header = false;

        // Checken ob alle Zellen bereits Überschriften sind
        HTMLEditorDocument.HTMLBlockElement[] p = getSelectedCells();
        for (HTMLEditorDocument.HTMLBlockElement m : p) {
            TableDataBlock c = (TableDataBlock)m.createHTMLBlock(false);
            if (!c.isHeader()) {
                header = true;
            }
        }
        setSelected(!header);
    }

    @Override @NotNull public Data getRepeatName() {
        return getName();
    }

    @Override protected void doExecute(ActionEvent event) {
        saveDotAndMark();
        HTMLEditorDocument.HTMLBlockElement[] p = getSelectedCells();
        for (HTMLEditorDocument.HTMLBlockElement m : p) {
            TableDataBlock clone = (TableDataBlock)m.createHTMLBlock(true);
            // Offsets are taken from the old element before replaceBlock runs, and the style is
            // then applied to that range.
            int s = m.getStartOffset();
            int e = m.getEndOffset();
            clone.setHeader(header);
            clone.fill(this);
            replaceBlock(m, false);
            applyHeaderStyle(s, e, header);
        }
        restoreDotAndMark();
        // Text typed next gets the style that matches the new cell state.
        editor.getHTMLEditorKit().setInputStyle(header ? headerStyle : normalStyle);
    }

    private void applyHeaderStyle(int startOffset, int endOffset, boolean header) {
        final CharacterStyle style = header ? headerStyle : normalStyle;
        editor.getHTMLEditorDocument().setCharacterStyle(startOffset, endOffset, style);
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
}
