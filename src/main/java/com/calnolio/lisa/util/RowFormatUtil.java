/*
 * Maps the color codes 1, 2 and 3 to the blue, red and gray content format IDs in Resources; any
 * other code throws IllegalArgumentException.
 */
package com.calnolio.lisa.util;

public final class RowFormatUtil {

    public static int getRowFormatID(byte color) {
        switch (color) {
            case 1:
                return Resources.FORMAT_CONTENT_BLUE;
            case 2:
                return Resources.FORMAT_CONTENT_RED;
            case 3:
                return Resources.FORMAT_CONTENT_GRAY;

            default:
                throw new IllegalArgumentException("Unknown Color: " + color);
        }
    }

    private RowFormatUtil() {
        throw new AssertionError("snh: Don't use");
    }
}
