/*
 * Toggle button that switches the editor between iconified and fully drawn images. The button is
 * selected when images are shown fully, the inverse of the editor's iconified flag. Executing
 * flips that flag, and updateState reads it again from the editor, ignoring the selection.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorSelection;

import java.awt.event.ActionEvent;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

/**
 * Action used to switch iconified images.
 */
public class SwitchImageIconifiedAction extends HTMLEditorAction implements HTMLEditorAction.Stateful{

    public SwitchImageIconifiedAction(HTMLEditor editor){
        super(editor, Text.NIL, Symbol.IMAGE_16,
                "SwitchImageIconifiedAction", null);
        setTooltip(UIText.DE("Grafiken komplett darstellen"));
        setSelected(! editor.isImageIconified());
        setToggleButton(true);
    }

    @Override
    public void doExecute(ActionEvent e){
        editor.setImageIconified(! editor.isImageIconified());
    }

    @Override
    public boolean isEnabled(){return true;}

    @Override
    public void updateState(HTMLEditorSelection selection){
        setSelected(! editor.isImageIconified());
    }
}
