/*
 * Pairs a key code with its modifier keys as an immutable value, equal to any stroke with an equal
 * code and equal modifiers.
 */
package ln.ui_data.keyboard;

import org.jetbrains.annotations.NotNull;

/**
 * A key pressed together with modifier keys.
 */
public final class KeyStroke {
    private final KeyCode keyCode;
    private final KeyModifiers modifiers;

    private KeyStroke(@NotNull KeyCode keyCode, @NotNull KeyModifiers modifiers) {
        this.keyCode = keyCode;
        this.modifiers = modifiers;
    }

    public static @NotNull KeyStroke valueOf(@NotNull KeyCode keyCode, @NotNull KeyModifiers modifiers) {
        // A new stroke is made on every call; neither argument is checked for null, though equals
        // and hashCode call methods on both.
        return new KeyStroke(keyCode, modifiers);
    }

    public @NotNull KeyCode getKeyCode() {
        return keyCode;
    }

    public @NotNull KeyModifiers getModifiers() {
        return modifiers;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KeyStroke && ((KeyStroke) o).keyCode.equals(keyCode) && ((KeyStroke) o).modifiers.equals(modifiers);
    }

    @Override
    public int hashCode() {
        // Modifier hashes stay below 8, so the two parts do not overlap: key code 65 with control
        // held gives 65 * 8 + 2 = 522.
        return keyCode.hashCode() * 8 + modifiers.hashCode();
    }
}
