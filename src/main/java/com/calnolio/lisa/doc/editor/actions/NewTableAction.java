package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TableBlock;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Implements 'Insert table' Action.
 */
public class NewTableAction extends HTMLEditorAction implements HTMLEditorAction.Repeatable {

    public NewTableAction(HTMLEditor editor) {
        super(editor, UIText.DE("Tabelle (DE:Darstellung)"), "InsertTableAction", null);
        setSymbol(Symbol.TABLE_16);
        setAccelerator(LNKeyStroke.NEW_TABLE);
    }

    @Override
    public @NotNull Data getRepeatName() {
        return UIText.DE("Neue Tabelle");
    }
    
    @Override
    public boolean isEnabled() {
        // Disabled while there is a range selection or when the caret is in a headline.
        return super.isEnabled() && !getSelection().isSelection()
            && !getSelection().getFocusedParagraphElement().isHeadline();
    }

    @Override
    protected void doExecute(ActionEvent event) {
    	NewTableDialogCreator.Result result;
    	    
    	result = NewTableDialogCreator.show(editor, getUIContext());
    	if (result.wasDialogCanceled()) {
    		return;
    	}
    	
        // table to be created
        TableBlock table = result.getTable();
        // get current paragraph
        HTMLEditorDocument.HTMLBlockElement para = getSelection().getFocusedParagraphElement();
        // Paragraphs in a list are never replaced, even when empty, because that would take the
        // item out of the list.
        if (!para.isEmpty() || para.check(UL_OL, LI, P_FIRST)) {
          //non-empty paragraph or paragraph in list
            if (getSelection().isDotAtEndOfParagraph()) {
              //insert table after paragraph
                table.fill(this);
                int dot = getSelection().getDot();
                flushBufferAfter(para, false);
                // The table is inserted after the caret position, and the +1 moves the caret past
                // the paragraph end into the table.
                setDot(dot + 1);
            } else if (getSelection().isDotAtBeginOfParagraph()) {
              //insert table before paragraph
                int dot = getSelection().getDot();
                if (para.check(UL_OL, LI, P_FIRST)) {
                    //create new paragraph before list if paragraph is in list
                    para.createHTMLBlock(false).fill(this);
                    // The extra paragraph comes before the item, so the original caret position
                    // moves forward by one.
                    dot++;
                }
                //insert table before paragraph (or new paragraph in list)
                table.fill(this);
                flushBufferBefore(para, false);
                setDot(dot);
            } else {
              //insert table "into" paragraph (split paragraph at dot and put the table between both parts)
                int dot = getSelection().getDot();
                // Both halves keep the original paragraph style. The order used is: text before
                // the caret, the text after it, and then the table, which replaces the original
                // paragraph, so the table sits between the two halves.
                ParagraphBlock content1 = new ParagraphBlock(para.getParagraphStyle().getId(), getSelection().getMediaContentBeforeDot());
                ParagraphBlock content2 = new ParagraphBlock(para.getParagraphStyle().getId(), getSelection().getMediaContentAfterDot());
                content1.fill(this);
                flushBufferBefore(para, false);
                content2.fill(this);
                flushBufferAfter(para, false);
                table.fill(this);
                replaceBlock(para, false);
                setDot(dot + 1);
            }
        } else {
        //replace empty paragraph with table
            table.fill(this);
            replaceBlock(para, true);
        }
    }
}
