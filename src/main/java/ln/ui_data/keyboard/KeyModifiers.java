/*
 * Holds which of shift, control and alt are held, as an immutable value equal to any other with
 * the same three flags.
 */
package ln.ui_data.keyboard;

import org.jetbrains.annotations.NotNull;

/**
 * The modifier keys held with a key.
 */
public final class KeyModifiers {
    public static final KeyModifiers NONE = new KeyModifiers(false, false, false);

    private final boolean shiftDown;
    private final boolean controlDown;
    private final boolean altDown;

    private KeyModifiers(boolean shiftDown, boolean controlDown, boolean altDown) {
        this.shiftDown = shiftDown;
        this.controlDown = controlDown;
        this.altDown = altDown;
    }

    public static @NotNull KeyModifiers valueOf(boolean shiftDown, boolean controlDown, boolean altDown) {
        // A new object is made on every call, so valueOf(false, false, false) equals NONE but is
        // not the same object.
        return new KeyModifiers(shiftDown, controlDown, altDown);
    }

    public boolean isShiftDown() {
        return shiftDown;
    }

    public boolean isControlDown() {
        return controlDown;
    }

    public boolean isAltDown() {
        return altDown;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KeyModifiers && ((KeyModifiers) o).shiftDown == shiftDown
                && ((KeyModifiers) o).controlDown == controlDown && ((KeyModifiers) o).altDown == altDown;
    }

    @Override
    public int hashCode() {
        // Each flag owns one bit, so the hash lies between 0 and 7 and differs for every
        // combination; shift with alt gives 1 + 4 = 5. KeyStroke relies on this range.
        return (shiftDown ? 1 : 0) + (controlDown ? 2 : 0) + (altDown ? 4 : 0);
    }
}
