/*
 * Keeps an immutable gradient as parallel lists of colors and fractions, plus a direction and a
 * length. The private constructor is the single check point: it requires at least one color and
 * exactly one fraction per color, and it copies both lists. The text form is
 * "DIRECTION;length;stops", where each stop is an encoded color, ":" and a fraction, and stops are
 * separated by ",". encodeValue produces the text that decode reads back, and every non-NIL
 * instance passes through the checking constructor.
 */
package ln.ui_data;

import java.util.ArrayList;
import java.util.List;

import com.calnolio.base.collection.list.IList;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * Colors that blend into each other in a direction. Each color has its fraction of the way (0 to 1); the gradient
 * runs over the given length, 1 being the whole extent of what it fills.
 */
public final class ColorGradient extends ValueData<ColorGradient> implements Paint {
    private static final long serialVersionUID = 1L;

    /**
     * NIL has no colors, runs TOP_TO_DOWN over length 1 and skips the checking constructor.
     */
    public static final ColorGradient NIL = new ColorGradient();
    public static final ValueDataType<ColorGradient> TYPE = new ValueDataType<>(601, NIL, UIName.DE("Farbverlauf"), ColorGradient::decode);

    private final List<Color> colors;
    private final List<Float> fractions;
    private final Direction direction;
    private final float gradientLength;

    private ColorGradient() {
        super(NIL_INSTANCE);
        this.colors = List.of();
        this.fractions = List.of();
        this.direction = Direction.TOP_TO_DOWN;
        this.gradientLength = 1f;
    }

    private ColorGradient(@NotNull List<Color> colors, @NotNull List<Float> fractions, @NotNull Direction direction, float gradientLength) {
        // Rejects gradients without colors, and lists of unequal size such as 3 colors with 2
        // fractions.
        if (colors.isEmpty() || colors.size() != fractions.size()) {
            throw new IllegalArgumentException("one fraction for each of one or more colors expected");
        }
        // List.copyOf makes an unmodifiable copy and rejects null elements, so the caller's lists
        // cannot change the gradient later.
        this.colors = List.copyOf(colors);
        this.fractions = List.copyOf(fractions);
        this.direction = direction;
        this.gradientLength = gradientLength;
    }

    /**
     * @return the gradient from the first color to the second over the given length
     */
    public static @NotNull ColorGradient valueOf(@NotNull Color from, @NotNull Color to, @NotNull Direction direction, float gradientLength) {
        // Two stops at fractions 0 and 1; Color.toColorGradient passes the same color twice to get
        // a single-color gradient.
        return new ColorGradient(List.of(from, to), List.of(0f, 1f), direction, gradientLength);
    }

    /**
     * @return the gradient through the given colors at the given fractions over the whole extent; NIL without colors
     */
    public static @NotNull ColorGradient valueOf(@NotNull IList<Color> colors, @NotNull IList<Float> fractions, @NotNull Direction direction) {
        // Only the case where both lists are empty yields NIL; if just one list is empty, the
        // constructor rejects the gradient.
        if (colors.size() == 0 && fractions.size() == 0) return NIL;
        List<Color> colorList = new ArrayList<>();
        List<Float> fractionList = new ArrayList<>();
        // Copies the IList elements into standard lists, which the constructor then copies again
        // into unmodifiable ones.
        for (int i = 0; i < colors.size(); i++) {
            colorList.add(colors.get(i));
        }
        for (int i = 0; i < fractions.size(); i++) {
            fractionList.add(fractions.get(i));
        }
        return new ColorGradient(colorList, fractionList, direction, 1f);
    }

    /**
     * Reads "DIRECTION;length;#color:fraction,#color:fraction...".
     */
    private static @NotNull ColorGradient decode(@NotNull String data) {
        // Extra or missing ";" sections make this length check fail with the input text as the
        // message.
        String[] parts = data.split(";");
        if (parts.length != 3) {
            throw new IllegalArgumentException(data);
        }
        List<Color> colors = new ArrayList<>();
        List<Float> fractions = new ArrayList<>();
        for (String stop : parts[2].split(",")) {
            // A stop without ":" has no second element and fails here with an index error.
            String[] colorAndFraction = stop.split(":");
            colors.add(Color.TYPE.decodeValue(colorAndFraction[0]));
            fractions.add(Float.parseFloat(colorAndFraction[1]));
        }
        // Direction.valueOf and Float.parseFloat throw on an unknown direction name or a length
        // that is not a number.
        return new ColorGradient(colors, fractions, Direction.valueOf(parts[0]), Float.parseFloat(parts[1]));
    }

    public int getColorCount() {
        return colors.size();
    }

    public @NotNull Color getColorAt(int index) {
        return colors.get(index);
    }

    public float getFractionAt(int index) {
        // Unboxes the stored Float; index ranges follow the color list, since both lists have the
        // same size.
        return fractions.get(index);
    }

    public @NotNull Direction getDirection() {
        return direction;
    }

    public float getGradientLength() {
        return gradientLength;
    }

    @Override
    public @NotNull ValueDataType<ColorGradient> getDataType() {
        return TYPE;
    }

    @Override
    public @NotNull String encodeValue() {
        StringBuilder stops = new StringBuilder();
        for (int i = 0; i < colors.size(); i++) {
            // For example, red to blue yields "#ffff0000:0.0,#ff0000ff:1.0" as the stops, with
            // fractions written by Float's own text form.
            stops.append(i == 0 ? "" : ",").append(colors.get(i).encodeValue()).append(':').append(fractions.get(i));
        }
        // The direction text, the length and the stops go into the three ";" parts that decode
        // expects.
        return direction + ";" + gradientLength + ";" + stops;
    }
}
