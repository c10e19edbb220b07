/*
 * A Background holds an immutable, ordered list of fills. It turns into text as one fill per line
 * and is read back the same way. The value type registered as 607 ties this class to its NIL
 * value, its display name and the decoder.
 */
package ln.ui_data;

import java.util.Arrays;
import java.util.List;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * The background of an element: fills painted one over the other, the first at the bottom.
 */
public final class Background extends ValueData<Background> {
    private static final long serialVersionUID = 1L;

    public static final Background NIL = new Background();
    /**
     * The decoder splits the text at line breaks and decodes each line as one BackgroundFill,
     * keeping the line order as the painting order.
     */
    public static final ValueDataType<Background> TYPE = new ValueDataType<>(607, NIL, UIName.DE("Hintergrund"),
            data -> valueOf(Arrays.stream(data.split("\n")).map(BackgroundFill.TYPE::decodeValue).toArray(BackgroundFill[]::new)));

    private final List<BackgroundFill> fills;

    /**
     * NIL has no fills and is marked through the NIL_INSTANCE super constructor.
     */
    private Background() {
        super(NIL_INSTANCE);
        this.fills = List.of();
    }

    private Background(@NotNull List<BackgroundFill> fills) {
        this.fills = fills;
    }

    public static @NotNull Background valueOf(@NotNull BackgroundFill... fills) {
        // List.of copies the array and rejects null elements, so later changes to the caller's
        // array do not reach the background.
        return new Background(List.of(fills));
    }

    public @NotNull List<BackgroundFill> getFills() {
        return fills;
    }

    @Override
    public @NotNull ValueDataType<Background> getDataType() {
        return TYPE;
    }

    @Override
    public @NotNull String encodeValue() {
        // The exact inverse of the decoder: one encoded fill per line, with no trailing line
        // break.
        return String.join("\n", fills.stream().map(BackgroundFill::encodeValue).toList());
    }
}
