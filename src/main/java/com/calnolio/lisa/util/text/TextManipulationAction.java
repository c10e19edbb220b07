package com.calnolio.lisa.util.text;

import com.calnolio.lisa.util.Manipulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;

/**
 * Represents an action that manipulates a {@code JTextArea}.
 *
 */
public class TextManipulationAction extends AbstractAction {

    private final Manipulator<JTextArea> manipulator;
    private final JTextArea textArea;

    private boolean explicitEnabled = false;

    public TextManipulationAction(Manipulator<JTextArea> manipulator, JTextArea textArea) {
        // The name is built from both objects so that each manipulator and text area pair gets its
        // own name.
        super("createBlockCommentAction_" + manipulator.toString() + textArea.toString());
        this.manipulator = manipulator;
        this.textArea = textArea;
    }

    /**
     * This method calls the given manipulator on the text component which was passed to the constructor.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Guards direct calls as well, since isEnabled may be false while the action still runs.
        if (!isEnabled()) {
            return;
        }

        manipulator.manipulate(textArea);
    }

    /**
     * This method will explicitly take into account whether the underlying textArea is editable and enabled
     */
    @Override
    public boolean isEnabled() {
        // An explicit setEnabled(true) overrides the text area state; otherwise the area must be
        // both enabled and editable.
        return explicitEnabled || super.isEnabled() && textArea.isEnabled() && textArea.isEditable();
    }

    /**
     * By default, actions take into account whether the underlying textArea is editable and enabled.
     * Call setEnabled(true) explicitly if you always want the action enable.
     * @param b true if the action should always be enabled
     */
    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        // setEnabled(false) clears the override, so the text area state decides again.
        explicitEnabled = b;
    }
}
