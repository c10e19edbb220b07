package com.calnolio.lisa.widgets;

import com.calnolio.lisa.widgets.combobox.LNComboBox;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.FocusManager;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Manager framework for key strokes.
 *
 */
public class LNKeyStrokeManager {

    /**
     *Associates the keystroke with the specified action for a specified InputMap id.
     * @param component the component in which the accelerator is added
     * @param stroke the keyStroke needed to fire the command
     * @param listener the action that should be executed on key down
     */
    public static void addKeyAccelerator(JComponent component, LNKeyStroke stroke, ActionListener listener) {
        // The command name is derived from the stroke, so registering the same stroke again on a
        // component replaces its earlier action.
        addKeyAccelerator(component, stroke, createCommandName(stroke.getKeyStroke()), listener);
    }

    /**
     *Associates the keystroke with the specified action for a specified InputMap id.
     * @param component the component in which the accelerator is added
     * @param stroke the keyStroke needed to fire the command
     * @param listener the action that should be executed on key down
     * @param cond stands for the "when" ( JComponent.WHEN_... )
     */
    public static void addKeyAccelerator(JComponent component, LNKeyStroke stroke, ActionListener listener, int cond) {
        addKeyAccelerator(component, stroke, createCommandName(stroke.getKeyStroke()), listener, cond);
    }

    /**
     *Associates the keystroke with the specified action for a specified InputMap id.
     * @param component the component in which the accelerator is added
     * @param stroke the keyStroke needed to fire the command
     * @param command the name of the command that is getting fired
     * @param listener the action that should be executed on key down
     */
    public static void addKeyAccelerator(JComponent component, LNKeyStroke stroke, String command,
                                         ActionListener listener) {
        // Default condition: the stroke fires while any component in the component's window has
        // focus.
        addKeyAccelerator(component, stroke, command, listener, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }


    /**
     *Associates the keystroke with the specified action for a specified InputMap id.
     * @param component the component in which the accelerator is added
     * @param stroke the keyStroke needed to fire the command
     * @param command the name of the command that is getting fired
     * @param listener the action that should be executed on key down
     * @param cond stands for the "when" ( JComponent.WHEN_... )
     */
    public static void addKeyAccelerator(JComponent component, LNKeyStroke stroke, final String command,
                                         final ActionListener listener, int cond) {

        KeyStroke keyStroke = stroke.getKeyStroke();
        InputMap inputMap = component.getInputMap(cond);
        // The InputMap binds stroke to command name, and the ActionMap below binds command name to
        // action. Both entries are needed for the listener to run.
        inputMap.put(keyStroke, command);

        ActionMap actionMap = component.getActionMap();
        AbstractAction keyStrokeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                listener.actionPerformed(e);
            }

            /* use the command name as the ActionCommand for these keystrokes */
            public Object getValue(String key) {
                // Reports the command name as the action command, so Swing key binding dispatch
                // puts it into the ActionEvent the listener receives.
                if(key.equals(Action.ACTION_COMMAND_KEY)) {
                    return command;
                }
                return super.getValue(key);
            }
        };
        // An existing action under the same command name on this component is replaced.
        actionMap.put(command, keyStrokeAction);
    }

    /**
     * Remove the keystroke from the InputMap.
     */
    public static void removeKeyAccelerator(JComponent component, LNKeyStroke stroke) {
        removeKeyAccelerator(component, stroke, createCommandName(stroke.getKeyStroke()));

    }

    /**
     * Remove the keystroke from the InputMap.
     * @param component the component from which the accelerator is removed
     * @param stroke the key that should be removed
     * @param command the name of the command that is getting fired
     */
    public static void removeKeyAccelerator(JComponent component, LNKeyStroke stroke, String command) {
        KeyStroke keyStroke = stroke.getKeyStroke();
        // Only the WHEN_IN_FOCUSED_WINDOW map is cleared. A stroke added with another condition
        // stays bound in its own map.
        InputMap inputMap = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.remove(keyStroke);

        ActionMap actionMap = component.getActionMap();
        actionMap.remove(command);
    }

    /**
     * Associates the keystroke with the specified component to focus it.
     * @param component the comobobox that should be focused
     * @param stroke the keystroke that should focus the combobox
     */
    @SuppressWarnings("serial")
    public static void addFocusAccelerator(final LNComboBox component, LNKeyStroke stroke) {
        // The action name is fixed, so a second focus accelerator on the same component replaces
        // this action. Earlier strokes still map to it.
        String actionString = "focusComponent";
        InputMap inputMap = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(stroke.getKeyStroke(), actionString);
        ActionMap actionMap = component.getActionMap();
        AbstractAction action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                component.requestFocus();
                // Deferred so the synthetic Space press is dispatched after the focus request has
                // been processed. The combo box receives it as if the user had pressed Space.
                LNSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        FocusManager.getCurrentKeyboardFocusManager().dispatchKeyEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED,
                                System.currentTimeMillis(), 0, KeyEvent.VK_SPACE, ' '));
                    }
                });

            }
        };
        actionMap.put(actionString, action);
    }

    /**
     * Associates the keystroke with the specified component to focus it.
     * @param component the textfield that should be focused
     * @param stroke the keystroke that should focus the textfield
     */
    @SuppressWarnings("serial")
    public static void addFocusAccelerator(final JComponent component, LNKeyStroke stroke) {
        String actionString = "focusComponent";
        component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke.getKeyStroke(), actionString);
        component.getActionMap().put(actionString, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                component.requestFocus();
            }
        });
    }

    /**
     * Create a command name.
     * @return the name of the command
     */
    private static String createCommandName(KeyStroke stroke) {
        // Key code and modifiers together make the name unique per stroke. Example: F5 with no
        // modifiers gives "execute116_0". A press and a release stroke of the same key get the
        // same name.
        return "execute" + stroke.getKeyCode() + "_" + stroke.getModifiers();
    }
}
