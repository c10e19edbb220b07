/*
 * Holds a keyboard accelerator and converts it to the forms that the JavaFX and Swing sides need.
 * It stores a JavaFX key code, its modifier combination, the action to run and a name. Instances
 * are made only through the nested Builder. Its create requires a key code, fills in a generated
 * name when none is given, and then starts over with a fresh instance. toKeyCodeCombination and
 * getKeyStroke both read keyCombination, so one must have been set. The static convert turns a
 * library KeyStroke into a JavaFX combination independently of any instance.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.fx;

import java.awt.event.InputEvent;
import java.util.Objects;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

import jvm.ui_node.uinode.fx.util.KeyEventUtil;

import ln.ui_data.keyboard.KeyModifiers;
import ln.ui_data.keyboard.KeyStroke;

class Axxelerator {
    private KeyCode keyCode;
    /**
     * When converting, only its modifier values are read; the key itself always comes from
     * keyCode.
     */
    private KeyCombination keyCombination;
    private Runnable action;
    private String name;

    public KeyCode getKeyCode() {
        return keyCode;
    }

    /**
     * Throws NullPointerException if no key combination was set, since the builder's create checks
     * only the key code.
     */
    KeyCodeCombination toKeyCodeCombination() {
        return new KeyCodeCombination(getKeyCode(),
                keyCombination.getShift(),
                keyCombination.getControl(),
                keyCombination.getAlt(),
                keyCombination.getMeta(),
                keyCombination.getShortcut());
    }

    public KeyCombination getKeyCombination() {
        return keyCombination;
    }

    public Runnable getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

    public static KeyCodeCombination convert(KeyStroke keyStroke) {
        final var keyCode = keyStroke.getKeyCode();
        final KeyModifiers modifiers = keyStroke.getModifiers();

        // Only shift, control and alt are taken from the modifiers; meta and shortcut stay UP in
        // every result. For example, Ctrl+Shift+S gives S with shift and control DOWN and the rest
        // UP.
        var shift = KeyCombination.ModifierValue.UP;
        var ctrl = KeyCombination.ModifierValue.UP;
        var alt = KeyCombination.ModifierValue.UP;
        var meta = KeyCombination.ModifierValue.UP;
        var shortcut = KeyCombination.ModifierValue.UP;

        if (modifiers.isShiftDown()) shift = KeyCombination.ModifierValue.DOWN;
        if (modifiers.isControlDown()) ctrl = KeyCombination.ModifierValue.DOWN;
        if (modifiers.isAltDown()) alt = KeyCombination.ModifierValue.DOWN;

        return new KeyCodeCombination(KeyEventUtil.convertKeyCodeToFX(keyCode), shift, ctrl, alt, meta, shortcut);
    }

    /**
     * A Swing mask bit is set only for a modifier whose value is DOWN; ANY and UP both leave it
     * clear, and the shortcut modifier is not mapped. For control and shift DOWN the result is
     * CTRL_DOWN_MASK | SHIFT_DOWN_MASK.
     */
    private int modifierMask(KeyCombination keyCombination) {
        int modifiers = 0;
        if (keyCombination.getAlt() == KeyCombination.ALT_DOWN.getValue()) modifiers |= InputEvent.ALT_DOWN_MASK;
        if (keyCombination.getControl() == KeyCombination.CONTROL_DOWN.getValue()) modifiers |= InputEvent.CTRL_DOWN_MASK;
        if (keyCombination.getMeta() == KeyCombination.META_DOWN.getValue()) modifiers |= InputEvent.META_DOWN_MASK;
        if (keyCombination.getShift() == KeyCombination.SHIFT_DOWN.getValue()) modifiers |= InputEvent.SHIFT_DOWN_MASK;
        return modifiers;
    }

    public javax.swing.KeyStroke getKeyStroke() {
        // The JavaFX key code's integer code is passed straight through as the Swing key code.
        return javax.swing.KeyStroke.getKeyStroke(keyCode.getCode(), modifierMask(keyCombination));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Axxelerator that = (Axxelerator) o;
        // Action and name are part of equality, so two accelerators on the same keys but with
        // different actions or names are distinct.
        return keyCode == that.keyCode &&
                Objects.equals(keyCombination, that.keyCombination) &&
                Objects.equals(action, that.action) &&
                Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(keyCode, keyCombination, action, name);
    }

    public static class Builder {

        private Axxelerator accelerator = new Axxelerator();

        Builder setKeyCode(KeyCode keyCode) {
            accelerator.keyCode = keyCode;
            return this;
        }

        public Builder setAction(Runnable action) {
            accelerator.action = action;
            return this;
        }

        public Builder setName(String name) {
            accelerator.name = name;
            return this;
        }

        Builder setKeyCombination(KeyCombination keyCombination) {
            accelerator.keyCombination = keyCombination;
            return this;
        }

        public Axxelerator create() {
            // A missing key code fails here with NullPointerException, before name generation
            // would need it.
            Objects.requireNonNull(accelerator.keyCode);
            if (accelerator.name == null || accelerator.name.trim().isEmpty()) {
                // Null, empty or whitespace-only names are replaced with the key name, an
                // underscore and the hex hash code. For KeyCode.A that is "A_" followed by hex
                // digits, and the hash is computed before the name is replaced.
                accelerator.name = accelerator.keyCode.getName() + "_" + Integer.toHexString(accelerator.hashCode());
            }

            final var created = accelerator;
            // Swapping in a new instance keeps later setter calls from changing the accelerator
            // just returned.
            accelerator = new Axxelerator();
            return created;
        }
    }

}
