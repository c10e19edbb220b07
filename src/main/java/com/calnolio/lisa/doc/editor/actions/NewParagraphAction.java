package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.html.ParagraphBlock;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

/**
 * Implements 'Insert paragraph' action for tables.
 * Only available when a single table is selected.
 */
public class NewParagraphAction extends AbstractTableAction implements HTMLEditorAction.Repeatable {

    private boolean insertBefore;

    /**
     * Creates a new action
     * @param editor HTML editor
     * @param insertBefore true if paragraph is to be inserted before the table
     */
    public NewParagraphAction(HTMLEditor editor, boolean insertBefore) {
        super(editor, insertBefore ? UIText.DE("Absatz vor der Tabelle einfügen") : UIText.DE("Absatz nach der Tabelle einfügen"));
        this.insertBefore = insertBefore;
    }

    @Override
    public @NotNull Data getRepeatName() {
        return getName();
    }
    
    
    @Override
    public boolean isEnabled() {
        // enabled as soon as table is selected
        return getTableSelection().isSingleTableSelection();
    }

    @Override
    protected void doExecute(ActionEvent event) {
        HTMLEditorDocument.HTMLBlockElement table = getSelection().getTopSelectedBlockElement(TABLE);
        // compute paragraph style depending on parent of table
        String paraStyle = MediaDocumentSource.ID_P_NORMAL;
        // A table nested in a cell gets a paragraph in the cell paragraph style, not the normal
        // document style.
        if (table.getParentBlockElement().check(TD_TH)) {
            paraStyle = "p_cell_paragraph";
        }
        // create new paragraph
        ParagraphBlock para = new ParagraphBlock(paraStyle);
        para.fill(this);
        // insert paragraph relative to table
        if (insertBefore) {
            // After inserting before the table, the caret goes to the offset just before the
            // table's start, which lies inside the new paragraph.
            flushBufferBefore(table, false);
            // set selection into paragraph before table
            setDot(table.getStartOffset()-1);
        } else {
            flushBufferAfter(table, false);
            // set selection into paragraph after table
            setDot(table.getEndOffset());
        }
    }
}
