package ln.ui_data.keyboard;

import java.awt.event.KeyEvent;

import org.jetbrains.annotations.NotNull;

/**
 * A key of the keyboard, known by its virtual key code as in {@link KeyEvent}.
 */
public final class KeyCode {
    private final int code;

    private KeyCode(int code) {
        this.code = code;
    }

    public static @NotNull KeyCode valueOf(int code) {
        return new KeyCode(code);
    }

    public int getCode() {
        return code;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KeyCode && ((KeyCode) o).code == code;
    }

    @Override
    public int hashCode() {
        // The code itself is the hash, which agrees with equals.
        return code;
    }

    @Override
    public String toString() {
        // This is AWT key text for display; equality goes by the code alone.
        return KeyEvent.getKeyText(code);
    }
}
