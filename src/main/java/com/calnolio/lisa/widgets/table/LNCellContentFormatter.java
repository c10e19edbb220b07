package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Formats cell contents for display, clipboard and export.
 * @param <T> the type of the formatter's values
 */
public interface LNCellContentFormatter<T> {

    /**
     * Values for the side argument of getGap.
     */
    public static final byte LEFT  = 1;
	public static final byte RIGHT = 2;

    /**
     * Gap for implementations to use when they have no reason to choose another.
     */
    public static final FormGap DEFAULT_GAP = FormGap.MINOR_GAP;

	/**
     * @param side either LEFT or RIGHT

     * @return the gap (in point pixels) that is before or after the cell-text
     */
    int getGap(T object, byte side, UIScaleContext scaleContext);

    /**
     * Give string representation of the object
     */
    String toString (T object);

    /**
     * @return never null
     *
     */
    @NotNull
    Symbol getSymbol(T value);

    /**
     * @return the image for the value
     *
     */
    LNCellImage getImage(T value);

    /**
     * Returns the string representation of this object for putting it to the system clipboard.
     */
    default String toClipboardString(T object) {
        // Defaults to the display text; override when the clipboard needs a different form.
        return toString(object);
    }

    /**
     * Converts the value to write it to the export
     */
    default Object toExportObject(T object) {
        // Defaults to the raw value, unchanged, so export keeps its type and does not go through
        // toString.
        return object;
    }
}
