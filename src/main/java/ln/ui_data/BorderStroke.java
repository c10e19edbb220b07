/*
 * Describes one border line with a separate paint and style for each side, plus a shared width,
 * insets and corner radii. The per-side values sit in two four-slot arrays in the order top,
 * right, bottom, left, and every getter and the encoding use that order. The text form is eleven
 * parts separated by "|": four paints, four style names, then width, insets and radii. The uniform
 * valueOf copies one paint and one style onto all four sides. The private constructor stores the
 * arrays it gets, and both valueOf methods hand it freshly built arrays.
 */
package ln.ui_data;

import ln.base_data.i18n.UIName;
import ln.base_data.num.Int32;
import ln.ui_data.geom.BorderInsets;

import org.jetbrains.annotations.NotNull;

/**
 * One line around a rectangle: the paint and style of each side, the line width, the insets from the rectangle's
 * edges and the radii of its corners.
 */
public final class BorderStroke extends ValueData<BorderStroke> {
    private static final long serialVersionUID = 1L;

    /**
     * How a side is drawn.
     */
    public enum Style {
        /**
         * Encoded by its constant name, and decoded back through Style.valueOf.
         */
        NONE,
        LINE
    }

    public static final BorderStroke NIL = new BorderStroke();
    /**
     * Registered as value type 604. Border uses this type to decode each of its lines.
     */
    public static final ValueDataType<BorderStroke> TYPE = new ValueDataType<>(604, NIL, UIName.DE("Rahmenlinie"), BorderStroke::decode);

    /**
     * Index 0 is top, 1 right, 2 bottom and 3 left; styles uses the same indices.
     */
    private final Paint[] paints;
    private final Style[] styles;
    private final Int32 width;
    private final BorderInsets insets;
    private final CornerRadii cornerRadii;

    private BorderStroke() {
        super(NIL_INSTANCE);
        // In NIL these arrays are empty slots, so all four paints and all four styles are null.
        this.paints = new Paint[4];
        this.styles = new Style[4];
        this.width = Int32.NIL;
        this.insets = BorderInsets.NIL;
        this.cornerRadii = CornerRadii.NIL;
    }

    private BorderStroke(Paint[] paints, Style[] styles, Int32 width, BorderInsets insets, CornerRadii cornerRadii) {
        this.paints = paints;
        this.styles = styles;
        this.width = width;
        this.insets = insets;
        this.cornerRadii = cornerRadii;
    }

    /**
     * @return the stroke whose sides are all alike
     */
    public static @NotNull BorderStroke valueOf(@NotNull Paint paint, @NotNull Style style, @NotNull Int32 width,
                                                @NotNull BorderInsets insets, @NotNull CornerRadii cornerRadii) {
        // Passes the same paint and the same style four times, once per side.
        return valueOf(paint, paint, paint, paint, style, style, style, style, width, insets, cornerRadii);
    }

    public static @NotNull BorderStroke valueOf(@NotNull Paint topPaint, @NotNull Paint rightPaint, @NotNull Paint bottomPaint,
                                                @NotNull Paint leftPaint, @NotNull Style topStyle, @NotNull Style rightStyle,
                                                @NotNull Style bottomStyle, @NotNull Style leftStyle, @NotNull Int32 width,
                                                @NotNull BorderInsets insets, @NotNull CornerRadii cornerRadii) {
        // The arrays are built here, so no caller keeps a reference to them.
        return new BorderStroke(new Paint[] {topPaint, rightPaint, bottomPaint, leftPaint},
                new Style[] {topStyle, rightStyle, bottomStyle, leftStyle}, width, insets, cornerRadii);
    }

    /**
     * Reads the four paints, the four styles, the width, the insets and the radii, separated by "|".
     */
    private static @NotNull BorderStroke decode(@NotNull String data) {
        // The limit -1 keeps empty trailing parts, so a text with eleven fields always splits into
        // eleven parts.
        String[] parts = data.split("\\|", -1);
        // The eleven parts are four paints, four styles, the width, the insets and the radii.
        if (parts.length != 11) {
            throw new IllegalArgumentException(data);
        }
        try {
            // Style.valueOf throws IllegalArgumentException for an unknown name, while the
            // TYPE.decode calls throw the checked DecodingException caught below.
            return valueOf(decodePaint(parts[0]), decodePaint(parts[1]), decodePaint(parts[2]), decodePaint(parts[3]),
                    Style.valueOf(parts[4]), Style.valueOf(parts[5]), Style.valueOf(parts[6]), Style.valueOf(parts[7]),
                    Int32.TYPE.decode(parts[8]), BorderInsets.TYPE.decode(parts[9]), CornerRadii.TYPE.decode(parts[10]));
        } catch (ln.base_encode.DecodingException e) {
            // Rewraps the exception so every decoding failure of this type surfaces as
            // IllegalArgumentException carrying the full input text.
            throw new IllegalArgumentException(data, e);
        }
    }

    private static @NotNull Paint decodePaint(@NotNull String data) {
        // Uses the same rule as BackgroundFill: a leading "#" marks a solid Color, and anything
        // else is read as a gradient.
        return data.startsWith("#") ? Color.TYPE.decodeValue(data) : ColorGradient.TYPE.decodeValue(data);
    }

    public @NotNull Paint getTopPaint() {
        return paints[0];
    }

    public @NotNull Paint getRightPaint() {
        return paints[1];
    }

    public @NotNull Paint getBottomPaint() {
        return paints[2];
    }

    public @NotNull Paint getLeftPaint() {
        return paints[3];
    }

    public @NotNull Style getTopStyle() {
        return styles[0];
    }

    public @NotNull Style getRightStyle() {
        return styles[1];
    }

    public @NotNull Style getBottomStyle() {
        return styles[2];
    }

    public @NotNull Style getLeftStyle() {
        return styles[3];
    }

    public @NotNull Int32 getWidth() {
        return width;
    }

    public @NotNull BorderInsets getInsets() {
        return insets;
    }

    public @NotNull CornerRadii getCornerRadii() {
        return cornerRadii;
    }

    @Override
    public @NotNull ValueDataType<BorderStroke> getDataType() {
        return TYPE;
    }

    @Override
    public @NotNull String encodeValue() {
        StringBuilder text = new StringBuilder();
        // The cast works because both Paint implementations, Color and ColorGradient, extend
        // ValueData.
        for (Paint paint : paints) {
            text.append(((ValueData<?>) paint).encodeValue()).append('|');
        }
        for (Style style : styles) {
            // An enum appends its constant name here, e.g. "LINE", which Style.valueOf reads back.
            text.append(style).append('|');
        }
        // The width, insets and radii end the text with no trailing "|", which makes eleven parts
        // in all.
        return text.append(Int32.TYPE.encode(width)).append('|').append(BorderInsets.TYPE.encode(insets)).append('|')
                .append(CornerRadii.TYPE.encode(cornerRadii)).toString();
    }
}
