/*
 * Gives the four insets of the base the meaning of border side widths, with its own type that
 * reads "top;right;bottom;left" back.
 */
package ln.ui_data.geom;

import ln.base_data.i18n.UIName;
import ln.ui_data.ValueDataType;

import org.jetbrains.annotations.NotNull;

/**
 * The widths of the sides of a border.
 */
public final class BorderInsets extends AbstractInsets<BorderInsets> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL and EMPTY both hold four zeros, but only NIL carries the NIL marker, so the two are
     * different values.
     */
    public static final BorderInsets NIL = new BorderInsets();
    public static final BorderInsets EMPTY = new BorderInsets(0, 0, 0, 0);
    public static final ValueDataType<BorderInsets> TYPE = new ValueDataType<>(610, NIL, UIName.DE("Randabstände"), data -> {
        // For example, "1; 2;3;4" gives top 1, right 2, bottom 3 and left 4. "1;2;3" throws, and
        // TYPE reports it as InvalidDataException.
        int[] values = decodeValues(data);
        return valueOf(values[0], values[1], values[2], values[3]);
    });

    private BorderInsets() {
        super(NIL_INSTANCE);
    }

    private BorderInsets(int top, int right, int bottom, int left) {
        super(top, right, bottom, left);
    }

    public static @NotNull BorderInsets valueOf(int top, int right, int bottom, int left) {
        // Each call makes a new object, even for four zeros.
        return new BorderInsets(top, right, bottom, left);
    }

    @Override
    public @NotNull ValueDataType<BorderInsets> getDataType() {
        return TYPE;
    }
}
