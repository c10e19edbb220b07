package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.util.LookAndFeel;

import java.awt.Color;

/**
 * Objects of this class carry border style information
 * for cells in the {@link com.calnolio.lisa.widgets.table.LNTable}.
 * <p>
 * Instances should be obtained from the constants defined in here: {@link
 * #NONE}, {@link #BLACK}, {@link #DARK_BLUE}, {@link #RED_BORDER}, {@link #FOCUS_BORDER}.
 *
 */
public class LNCellBorderStyle {

    /** Style constant for solid line. */
    public static final int STYLE_LINE = 1;

    /** Style constant for dashed line. */
    public static final int STYLE_DASHED = 2;

    /** Cell border: None. */
    public static final LNCellBorderStyle NONE = new LNCellBorderStyle(Color.black, 0, STYLE_LINE);

    /** Cell border: Thin line, black. */
    public static final LNCellBorderStyle BLACK = new LNCellBorderStyle(Color.black);

    /** Cell border: Dashed line, black. */
    public static final LNCellBorderStyle BLACK_DASHED = new LNCellBorderStyle(Color.black, 1, STYLE_DASHED);

    /** Cell border: Thick line, black. */
    public static final LNCellBorderStyle BLACK_THICK = new LNCellBorderStyle(Color.black, 2, STYLE_LINE);

    /** Cell border: Thin line, dark blue. */
    public static final LNCellBorderStyle DARK_BLUE = new LNCellBorderStyle(LookAndFeel.COLOR_FOREGROUND_DARK_BLUE);

    /**
     * FORM_PANEL_BLUE_THICK has the same color, thickness and style, so it is equal to this
     * constant.
     */
    public static final LNCellBorderStyle DARK_BLUE_THICK = new LNCellBorderStyle(LookAndFeel.COLOR_FOREGROUND_DARK_BLUE, 2, STYLE_LINE);

    public static final LNCellBorderStyle FORM_PANEL_BLUE_THICK = new LNCellBorderStyle(LookAndFeel.COLOR_FOREGROUND_DARK_BLUE, 2, STYLE_LINE);

    /** Cell border: Thin line, red. */
    public static final LNCellBorderStyle RED_BORDER = new LNCellBorderStyle(LookAndFeel.COLOR_FOREGROUND_RED);

    /** Cell border: Thick line, blue. */
    public static final LNCellBorderStyle FOCUS_BORDER = new LNCellBorderStyle(LookAndFeel.COLOR_BORDER_BLUE, 2, STYLE_LINE);

    /**
     * Single-argument constants keep the field defaults: thickness 1, STYLE_LINE.
     */
    public static final LNCellBorderStyle GRAY = new LNCellBorderStyle(LookAndFeel.COLOR_BORDER_GREY);

    public static final LNCellBorderStyle GRAY_DASHED = new LNCellBorderStyle(LookAndFeel.COLOR_BORDER_GREY, 1, STYLE_DASHED);

    public static final LNCellBorderStyle BORDER_BLUE = new LNCellBorderStyle(LookAndFeel.COLOR_BORDER_BLUE);

    public static final LNCellBorderStyle LIGHT_GRAY = new LNCellBorderStyle(LookAndFeel.COLOR_BORDER_LIGHT_GREY);

    public static final LNCellBorderStyle LIGHT_GRAY_THICK = new LNCellBorderStyle(LookAndFeel.COLOR_BORDER_LIGHT_GREY, 2, STYLE_LINE);

    /** Cell border: Thin line, white. */
    public static final LNCellBorderStyle WHITE = new LNCellBorderStyle(Color.white);

    /**
     * The CORNER styles use thickness 5, unlike the 1 and 2 of the line borders.
     */
    public static final LNCellBorderStyle RED_CORNER = new LNCellBorderStyle(LookAndFeel.COLOR_FOREGROUND_RED, 5, STYLE_LINE);

    public static final LNCellBorderStyle GRAY_CORNER = new LNCellBorderStyle(LookAndFeel.COLOR_BORDER_GREY, 5, STYLE_LINE);

    public static final LNCellBorderStyle GREEN_CORNER = new LNCellBorderStyle(LookAndFeel.COLOR_BACKGROUND_GREEN, 5, STYLE_LINE);

    /**
     * color is never null-checked; equals and hashCode dereference it, so a null color throws
     * there.
     */
    private Color color = null;
    private int thickness = 1;
    private int style = STYLE_LINE;

    /**
     * Private, so outside code must use the three-argument constructor.
     */
    private LNCellBorderStyle(Color color) {
        this.color = color;
    }

    /**
     * Creates a border style with the given attributes. Normally it should not
     * be necessary to create instances of this class, because instances of the
     * constants defined in here should be used instead.
     *
     * @param color the border color
     * @param thickness the border thickness in px
     * @param style the border style
     */
    public LNCellBorderStyle(Color color, int thickness, int style) {
        this.color = color;
        this.thickness = thickness;
        this.style = style;
    }

    public Color getColor() {
        return color;
    }

    public int getThickness() {
        return thickness;
    }

    public int getStyle() {
        return style;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LNCellBorderStyle that = (LNCellBorderStyle) o;

        if (style != that.style) return false;
        if (thickness != that.thickness) return false;
        // Primitive fields are compared first, so the color comparison only runs when style and
        // thickness already match.
        if (!color.equals(that.color)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = color.hashCode();
        result = 31 * result + thickness;
        result = 31 * result + style;
        return result;
    }
}
