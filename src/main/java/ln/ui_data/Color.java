package ln.ui_data;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A color of red, green, blue and opacity, each from 0 to 255; NIL stands for no color.
 */
public final class Color extends ValueData<Color> implements Paint {
    private static final long serialVersionUID = 1L;

    public static final Color NIL = new Color();
    public static final ValueDataType<Color> TYPE = new ValueDataType<>(600, NIL, UIName.DE("Farbe"), Color::decode);

    private final int argb;

    private Color() {
        super(NIL_INSTANCE);
        this.argb = 0;
    }

    private Color(int argb) {
        this.argb = argb;
    }

    /**
     * @return the opaque color of the given red, green and blue, each from 0 to 255
     */
    public static @NotNull Color valueOf(int red, int green, int blue) {
        return valueOf(red, green, blue, 255);
    }

    public static @NotNull Color valueOf(int red, int green, int blue, int alpha) {
        for (int value : new int[] {red, green, blue, alpha}) {
            if (value < 0 || value > 255) {
                throw new IllegalArgumentException("color value out of 0..255: " + value);
            }
        }
        // Alpha 255 shifted by 24 sets the sign bit, so opaque colors are negative ints. For
        // example, valueOf(255, 128, 0) gives 0xFFFF8000.
        return new Color(alpha << 24 | red << 16 | green << 8 | blue);
    }

    private static @NotNull Color decode(@NotNull String data) {
        if (!data.startsWith("#") || data.length() != 9) {
            throw new IllegalArgumentException(data);
        }
        // Parsed as a long and then narrowed, because eight hex digits with an alpha of 0x80 or
        // more are beyond int range. For example, "#ff000000" becomes -16777216.
        return new Color((int) Long.parseLong(data.substring(1), 16));
    }

    public int getRed() {
        return argb >> 16 & 0xff;
    }

    public int getGreen() {
        return argb >> 8 & 0xff;
    }

    public int getBlue() {
        return argb & 0xff;
    }

    public int getAlpha() {
        // The unsigned shift keeps the alpha from 0 to 255 even when argb is negative.
        return argb >>> 24;
    }

    /**
     * @return the color as one number: opacity, red, green and blue from the highest byte to the lowest
     */
    public int getRGB() {
        return argb;
    }

    /**
     * @return the gradient that is this color all along
     */
    public @NotNull ColorGradient toColorGradient(@NotNull Direction direction) {
        return ColorGradient.valueOf(this, this, direction, 1f);
    }

    @Override
    public @NotNull ValueDataType<Color> getDataType() {
        return TYPE;
    }

    /**
     * @return "#" and the opacity, red, green and blue in hexadecimal
     */
    @Override
    public @NotNull String encodeValue() {
        // Zero padding to eight digits keeps the nine characters that decode requires. For
        // example, opaque black gives "#ff000000".
        return String.format("#%08x", argb);
    }
}
