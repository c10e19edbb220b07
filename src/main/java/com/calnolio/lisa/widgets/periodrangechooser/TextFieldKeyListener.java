/*
 * Key handling for the chooser's text field. Tab commits with false and Enter commits with true,
 * consuming the event so nothing else reacts to it. A typed Escape ends editing, and any other
 * defined typed character sets the TextField edit state.
 */
package com.calnolio.lisa.widgets.periodrangechooser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TextFieldKeyListener extends KeyAdapter {

    private PeriodRangeChooser chooser;

    public TextFieldKeyListener(PeriodRangeChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_TAB) {
            chooser.commitEdit(false);
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            chooser.commitEdit(true);
            e.consume();
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
            chooser.endTextEdit();
        }
        else if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
            chooser.setEditState(PeriodRangeChooser.EditState.TextField);
        }
    }
}
