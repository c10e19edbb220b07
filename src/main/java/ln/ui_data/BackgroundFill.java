/*
 * Pairs a paint with corner radii and insets, and turns them into one text line of three parts
 * separated by "|". Decoding tells a solid color from a gradient by a leading "#". An empty radii
 * or insets part stands for the NIL value of that part.
 */
package ln.ui_data;

import ln.base_data.i18n.UIName;
import ln.ui_data.geom.Padding;

import org.jetbrains.annotations.NotNull;

/**
 * One fill of a background: its paint, the radii of its corners and its insets from the element's edges.
 */
public final class BackgroundFill extends ValueData<BackgroundFill> {
    private static final long serialVersionUID = 1L;

    public static final BackgroundFill NIL = new BackgroundFill();
    /**
     * Registered as value type 606. Background uses this type to decode each of its lines.
     */
    public static final ValueDataType<BackgroundFill> TYPE = new ValueDataType<>(606, NIL, UIName.DE("Hintergrundfüllung"),
            BackgroundFill::decode);

    private final Paint fill;
    private final CornerRadii radii;
    private final Padding insets;

    /**
     * NIL uses the NIL value of each part, so none of its fields is null.
     */
    private BackgroundFill() {
        super(NIL_INSTANCE);
        this.fill = Color.NIL;
        this.radii = CornerRadii.NIL;
        this.insets = Padding.NIL;
    }

    private BackgroundFill(@NotNull Paint fill, @NotNull CornerRadii radii, @NotNull Padding insets) {
        this.fill = fill;
        this.radii = radii;
        this.insets = insets;
    }

    public static @NotNull BackgroundFill valueOf(@NotNull Paint fill, @NotNull CornerRadii radii, @NotNull Padding insets) {
        return new BackgroundFill(fill, radii, insets);
    }

    /**
     * Reads the paint, the radii and the insets, separated by "|".
     */
    private static @NotNull BackgroundFill decode(@NotNull String data) {
        // The limit -1 keeps trailing empty parts, so "paint||" still yields three parts with
        // empty radii and insets.
        String[] parts = data.split("\\|", -1);
        if (parts.length != 3) {
            throw new IllegalArgumentException(data);
        }
        // For example, "#ff000000" is read as a Color, and any text not starting with "#" goes to
        // the gradient decoder.
        Paint fill = parts[0].startsWith("#") ? Color.TYPE.decodeValue(parts[0]) : ColorGradient.TYPE.decodeValue(parts[0]);
        // An empty part becomes NIL instead of being handed to the part's decoder.
        return valueOf(fill, parts[1].isEmpty() ? CornerRadii.NIL : CornerRadii.TYPE.decodeValue(parts[1]),
                parts[2].isEmpty() ? Padding.NIL : Padding.TYPE.decodeValue(parts[2]));
    }

    public @NotNull Paint getFill() {
        return fill;
    }

    public @NotNull CornerRadii getRadii() {
        return radii;
    }

    public @NotNull Padding getInsets() {
        return insets;
    }

    @Override
    public @NotNull ValueDataType<BackgroundFill> getDataType() {
        return TYPE;
    }

    @Override
    public @NotNull String encodeValue() {
        // The cast works because both Paint implementations, Color and ColorGradient, extend
        // ValueData.
        return ((ValueData<?>) fill).encodeValue() + "|" + CornerRadii.TYPE.encode(radii) + "|" + Padding.TYPE.encode(insets);
    }
}
