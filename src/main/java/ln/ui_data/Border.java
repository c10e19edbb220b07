/*
 * A Border holds an immutable, ordered list of strokes. It turns into text as one stroke per line
 * and is read back the same way. The value type registered as 605 ties this class to its NIL
 * value, its display name and the decoder.
 */
package ln.ui_data;

import java.util.Arrays;
import java.util.List;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * The border of an element: strokes drawn one over the other, the first at the bottom.
 */
public final class Border extends ValueData<Border> {
    private static final long serialVersionUID = 1L;

    public static final Border NIL = new Border();
    /**
     * The decoder splits the text at line breaks and decodes each line as one BorderStroke,
     * keeping the line order as the drawing order.
     */
    public static final ValueDataType<Border> TYPE = new ValueDataType<>(605, NIL, UIName.DE("Rahmen"),
            data -> valueOf(Arrays.stream(data.split("\n")).map(BorderStroke.TYPE::decodeValue).toArray(BorderStroke[]::new)));

    private final List<BorderStroke> strokes;

    /**
     * NIL has no strokes and is marked through the NIL_INSTANCE super constructor.
     */
    private Border() {
        super(NIL_INSTANCE);
        this.strokes = List.of();
    }

    private Border(@NotNull List<BorderStroke> strokes) {
        this.strokes = strokes;
    }

    public static @NotNull Border valueOf(@NotNull BorderStroke... strokes) {
        // List.of copies the array and rejects null elements, so later changes to the caller's
        // array do not reach the border.
        return new Border(List.of(strokes));
    }

    public @NotNull List<BorderStroke> getStrokes() {
        return strokes;
    }

    @Override
    public @NotNull ValueDataType<Border> getDataType() {
        return TYPE;
    }

    @Override
    public @NotNull String encodeValue() {
        // The exact inverse of the decoder: one encoded stroke per line, with no trailing line
        // break.
        return String.join("\n", strokes.stream().map(BorderStroke::encodeValue).toList());
    }
}
