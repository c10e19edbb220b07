/*
 * Stores eight non-negative corner radii in one int array, indexed as top-left, top-right,
 * bottom-left and bottom-right, with the horizontal radius before the vertical one for each
 * corner. The text form is the eight numbers separated by ";". valueOf and decode check for
 * negative values, while NIL and NONE are built directly with zeros. Every instance has exactly
 * eight radii.
 */
package ln.ui_data;

import java.util.Arrays;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * The horizontal and vertical radii of the four corners of a rectangle, in pixels.
 */
public final class CornerRadii extends ValueData<CornerRadii> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL has eight zero radii but is marked through NIL_INSTANCE, so it is a different object
     * from NONE.
     */
    public static final CornerRadii NIL = new CornerRadii();
    public static final ValueDataType<CornerRadii> TYPE = new ValueDataType<>(602, NIL, UIName.DE("Eckenradien"), CornerRadii::decode);
    /** Square corners. */
    public static final CornerRadii NONE = new CornerRadii(new int[8]);
    /**
     * The very same object as NONE, so reference comparisons with either constant agree.
     */
    public static final CornerRadii EMPTY = NONE;

    /**
     * The corner order is top-left, top-right, bottom-left, bottom-right; bottom-left comes before
     * bottom-right.
     */
    private final int[] radii;

    private CornerRadii() {
        super(NIL_INSTANCE);
        this.radii = new int[8];
    }

    /**
     * Takes the array without checks or copying; valueOf and the constants both pass it arrays
     * that nothing else holds.
     */
    private CornerRadii(int[] radii) {
        this.radii = radii;
    }

    public static @NotNull CornerRadii valueOf(int topLeftHorizontal, int topLeftVertical, int topRightHorizontal, int topRightVertical,
                                               int bottomLeftHorizontal, int bottomLeftVertical, int bottomRightHorizontal,
                                               int bottomRightVertical) {
        int[] radii = {topLeftHorizontal, topLeftVertical, topRightHorizontal, topRightVertical, bottomLeftHorizontal,
                bottomLeftVertical, bottomRightHorizontal, bottomRightVertical};
        // Any single negative value rejects the whole set, and the message lists all eight values.
        if (Arrays.stream(radii).anyMatch(radius -> radius < 0)) {
            throw new IllegalArgumentException("negative radius: " + Arrays.toString(radii));
        }
        return new CornerRadii(radii);
    }

    private static @NotNull CornerRadii decode(@NotNull String data) {
        // Each part is trimmed, so "4; 4;0;0;0;0;4;4" reads like its form without spaces; a part
        // that is not a number throws NumberFormatException.
        int[] radii = Arrays.stream(data.split(";")).mapToInt(part -> Integer.parseInt(part.trim())).toArray();
        if (radii.length != 8) {
            throw new IllegalArgumentException(data);
        }
        // Goes through valueOf so that decoded text is held to the same no-negatives rule.
        return valueOf(radii[0], radii[1], radii[2], radii[3], radii[4], radii[5], radii[6], radii[7]);
    }

    public int getTopLeftHorizontalRadius() {
        return radii[0];
    }

    public int getTopLeftVerticalRadius() {
        return radii[1];
    }

    public int getTopRightHorizontalRadius() {
        return radii[2];
    }

    public int getTopRightVerticalRadius() {
        return radii[3];
    }

    public int getBottomLeftHorizontalRadius() {
        return radii[4];
    }

    public int getBottomLeftVerticalRadius() {
        return radii[5];
    }

    public int getBottomRightHorizontalRadius() {
        return radii[6];
    }

    public int getBottomRightVerticalRadius() {
        return radii[7];
    }

    @Override
    public @NotNull ValueDataType<CornerRadii> getDataType() {
        return TYPE;
    }

    @Override
    public @NotNull String encodeValue() {
        // Joins the eight values with ";" and no spaces, e.g. "4;4;0;0;0;0;4;4", which decode
        // reads back.
        return Arrays.stream(radii).mapToObj(Integer::toString).reduce((a, b) -> a + ";" + b).orElse("");
    }
}
