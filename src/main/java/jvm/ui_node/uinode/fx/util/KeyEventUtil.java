package jvm.ui_node.uinode.fx.util;

import javafx.scene.input.KeyCode;

import org.jetbrains.annotations.NotNull;

/**
 * Converts key codes of the program (the codes of java.awt.event.KeyEvent) into JavaFX key codes.
 */
public final class KeyEventUtil {
    private KeyEventUtil() {
    }

    /**
     * @throws IllegalArgumentException for a code that JavaFX has no key for
     */
    public static @NotNull KeyCode convertKeyCodeToFX(@NotNull ln.ui_data.keyboard.KeyCode keyCode) {
        // This is a linear search over all JavaFX keys. If two keys share a code, the first in
        // declaration order wins.
        for (KeyCode fxCode : KeyCode.values()) {
            if (fxCode.getCode() == keyCode.getCode()) {
                return fxCode;
            }
        }
        throw new IllegalArgumentException("No JavaFX key for code " + keyCode.getCode());
    }
}
