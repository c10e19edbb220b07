package com.calnolio.lisa.util;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains static constants for colors used in forms.
 */
public class Colors {

    /**
     * the font color of a cell is blue, but the value was overwritten!.
     */
    public static final int FOREGROUND_OVERWRITTEN = 10;
    /**
     * the text in a cell is red, for error or alerts.
     */
    public static final int FOREGROUND_ERROR = 20;
    /**
     * These numbers are lookup keys for get, not RGB values. New constants need a distinct value
     * and a matching entry in colorsByType.
     */
    public static final int GRAY = 35;
    public static final int BLACK = 30;
    public static final int GREEN = 40;
    public static final int BLUE = 50;
    /**
     * defines the border in a cell as error.
     */
    public static final int RED = 60;
    /**
     * background is white.
     */
    public static final int WHITE = 70;
    /**
     * background is yellow.
     */
    public static final int YELLOW = 80;
    public static final int ORANGE = 90;
    /**
     * the background color of the enabled fields is "white".
     */
    public static final int BACKGROUND_WHITE = 100;
    /**
     * the background color of the disabled fields is "white_disabled".
     */
    public static final int BACKGROUND_DISABLED = 101;
    public static final int BACKGROUND_YELLOW = 110;
    /**
     * background color for the roll-over effect on lines.
     */
    public static final int BACKGROUND_ROLL_OVER = 150;


    public static final class ColorProperties {
        public static final byte COLOR_STANDARD = 1;
        public static final byte COLOR_RED = 2;
        public static final byte COLOR_GREY = 3;
    }

    /**
     * Gets the rowFormatID for text in tables. (rows)
     *
     * @param colorProperty the New color property.
     * @return the character format in the cell.
     */
    public static int getRowFormatID(byte colorProperty) {
        // Only the three ColorProperties values are accepted, and any other byte throws
        // IllegalArgumentException.
        switch (colorProperty) {
            case ColorProperties.COLOR_STANDARD:
                return Resources.FORMAT_CONTENT_BLUE;
            case ColorProperties.COLOR_GREY:
                return Resources.FORMAT_CONTENT_GRAY;
            case ColorProperties.COLOR_RED:
                return Resources.FORMAT_CONTENT_RED;
            default:
                throw new IllegalArgumentException("Unknown Color: " + colorProperty);
        }
    }

    private Colors() {
        super();
    }

    /**
     * Returns the color object for the provided color ID, or null if the ID is unknown.
     *
     * @param colorID the color ID
     * @return the color object
     */
    public static Color get(int colorID) {
        // Lookup autoboxes the int key, and an ID without an entry returns null.
        return colorsByType.get(colorID);
    }

    /**
     * The map is filled once in the static block below and is never changed after that.
     */
    private static Map<Integer, Color> colorsByType = new HashMap<>();

    static {
        colorsByType.put(FOREGROUND_ERROR, LookAndFeel.COLOR_FOREGROUND_RED);
        colorsByType.put(FOREGROUND_OVERWRITTEN, LookAndFeel.COLOR_FOREGROUND_DARK_BLUE);
        // A few entries use literal RGB values; the rest come from LookAndFeel.
        colorsByType.put(BLACK, new Color(0, 0, 0));
        colorsByType.put(GRAY, LookAndFeel.COLOR_BORDER_DARK_GREY);
        colorsByType.put(GREEN, LookAndFeel.COLOR_BACKGROUND_GREEN);
        colorsByType.put(BLUE, LookAndFeel.COLOR_FOREGROUND_BLUE);
        colorsByType.put(RED, LookAndFeel.COLOR_BORDER_RED);
        colorsByType.put(WHITE, Color.white);
        colorsByType.put(YELLOW, LookAndFeel.COLOR_BACKGROUND_YELLOW);
        colorsByType.put(ORANGE, LookAndFeel.COLOR_BACKGROUND_ORANGE);
        colorsByType.put(BACKGROUND_WHITE, Color.white);
        colorsByType.put(BACKGROUND_DISABLED, LookAndFeel.COLOR_BACKGROUND_WHITE_DISABLED);
        // YELLOW and BACKGROUND_YELLOW are separate IDs that resolve to the same color.
        colorsByType.put(BACKGROUND_YELLOW, LookAndFeel.COLOR_BACKGROUND_YELLOW);
        colorsByType.put(BACKGROUND_ROLL_OVER, new Color(235, 235, 235));
    }
}
