/*
 * Gives the four insets of the base the meaning of outer margins, with its own type that reads
 * "top;right;bottom;left".
 */
package ln.ui_data.geom;

import ln.base_data.i18n.UIName;
import ln.ui_data.ValueDataType;

import org.jetbrains.annotations.NotNull;

/**
 * The room around an element, outside its border.
 */
public final class Margin extends AbstractInsets<Margin> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL and EMPTY share four zeros, but only NIL has the NIL marker, so they differ as values.
     */
    public static final Margin NIL = new Margin();
    public static final Margin EMPTY = new Margin(0, 0, 0, 0);
    public static final ValueDataType<Margin> TYPE = new ValueDataType<>(612, NIL, UIName.DE("Außenabstand"), data -> {
        // "0;8;0;8" becomes top 0, right 8, bottom 0 and left 8. A wrong number of parts or a part
        // that is not a number fails, and TYPE reports InvalidDataException.
        int[] values = decodeValues(data);
        return valueOf(values[0], values[1], values[2], values[3]);
    });

    private Margin() {
        super(NIL_INSTANCE);
    }

    private Margin(int top, int right, int bottom, int left) {
        super(top, right, bottom, left);
    }

    public static @NotNull Margin valueOf(int top, int right, int bottom, int left) {
        // Each call makes a new Margin, even for four zeros.
        return new Margin(top, right, bottom, left);
    }

    @Override
    public @NotNull ValueDataType<Margin> getDataType() {
        return TYPE;
    }
}
