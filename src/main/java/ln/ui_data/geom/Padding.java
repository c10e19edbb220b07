/*
 * Gives the four insets of the base the meaning of inner room inside a border, with its own type
 * that reads "top;right;bottom;left".
 */
package ln.ui_data.geom;

import ln.base_data.i18n.UIName;
import ln.ui_data.ValueDataType;

import org.jetbrains.annotations.NotNull;

/**
 * The room between a border and the content within.
 */
public final class Padding extends AbstractInsets<Padding> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL and EMPTY hold the same zeros, but only NIL carries the NIL marker, so they are not
     * equal values.
     */
    public static final Padding NIL = new Padding();
    public static final Padding EMPTY = new Padding(0, 0, 0, 0);
    public static final ValueDataType<Padding> TYPE = new ValueDataType<>(611, NIL, UIName.DE("Innenabstand"), data -> {
        // For example, "2;4;2;4" gives top 2, right 4, bottom 2 and left 4. Three parts or a
        // non-number throws, and TYPE reports InvalidDataException.
        int[] values = decodeValues(data);
        return valueOf(values[0], values[1], values[2], values[3]);
    });

    private Padding() {
        super(NIL_INSTANCE);
    }

    private Padding(int top, int right, int bottom, int left) {
        super(top, right, bottom, left);
    }

    public static @NotNull Padding valueOf(int top, int right, int bottom, int left) {
        // A new Padding is made on every call, even for four zeros.
        return new Padding(top, right, bottom, left);
    }

    @Override
    public @NotNull ValueDataType<Padding> getDataType() {
        return TYPE;
    }
}
