/*
 * Holds the four fixed text alignments plus NIL as shared constants, and reads them back from
 * their names. Encoding gives the name. Decoding goes through TYPE and looks the name up among the
 * four constants, so a stored value comes back as the same shared object.
 */
package ln.ui_data;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * How the lines of a text are aligned; NIL stands for not given.
 */
public final class TextAlignment extends ValueData<TextAlignment> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL must come before TYPE, because static fields start in order and TYPE is built with NIL.
     */
    public static final TextAlignment NIL = new TextAlignment(null);
    public static final ValueDataType<TextAlignment> TYPE = new ValueDataType<>(603, NIL, UIName.DE("Textausrichtung"), TextAlignment::decode);
    public static final TextAlignment LEFT = new TextAlignment("LEFT");
    public static final TextAlignment RIGHT = new TextAlignment("RIGHT");
    public static final TextAlignment CENTER = new TextAlignment("CENTER");
    public static final TextAlignment JUSTIFY = new TextAlignment("JUSTIFY");

    private final String name;

    private TextAlignment(String name) {
        // Only NIL hands the inherited NIL_INSTANCE marker to the base; each named alignment gets
        // its own fresh marker.
        super(name == null ? NIL_INSTANCE : new Object());
        this.name = name;
    }

    private static @NotNull TextAlignment decode(@NotNull String data) {
        // NIL is left out of the list because its name is null. The match is exact and
        // case-sensitive, so "left" throws, and TYPE turns that into InvalidDataException.
        for (TextAlignment alignment : new TextAlignment[] {LEFT, RIGHT, CENTER, JUSTIFY}) {
            if (alignment.name.equals(data)) {
                return alignment;
            }
        }
        throw new IllegalArgumentException(data);
    }

    @Override
    public @NotNull ValueDataType<TextAlignment> getDataType() {
        return TYPE;
    }

    @Override
    public @NotNull String encodeValue() {
        // Under the ValueData contract this is not called on NIL, whose name is null.
        return name;
    }
}
