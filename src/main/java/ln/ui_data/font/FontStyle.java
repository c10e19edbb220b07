/*
 * Holds whether a font is upright or italic as a style value whose string form is the enum name,
 * "NORMAL" or "ITALIC". Reading a value back maps that name onto one of the two shared constants.
 */
package ln.ui_data.font;

import ln.base_data.i18n.UIName;
import ln.ui_data.ValueData;
import ln.ui_data.ValueDataType;

import org.jetbrains.annotations.NotNull;

/**
 * Whether a font is upright or italic; NIL stands for not given.
 */
public final class FontStyle extends ValueData<FontStyle> {
    private static final long serialVersionUID = 1L;

    /**
     * The styles of fonts.
     */
    public enum StyleType {
        NORMAL,
        ITALIC
    }

    public static final FontStyle NIL = new FontStyle(null);
    public static final ValueDataType<FontStyle> TYPE = new ValueDataType<>(621, NIL, UIName.DE("Schriftstil"),
            data -> StyleType.valueOf(data) == StyleType.ITALIC ? FontStyle.ITALIC : FontStyle.NORMAL);
    public static final FontStyle NORMAL = new FontStyle(StyleType.NORMAL);
    public static final FontStyle ITALIC = new FontStyle(StyleType.ITALIC);

    private final StyleType style;

    private FontStyle(StyleType style) {
        // Only NIL hands the inherited NIL_INSTANCE marker to the base; NORMAL and ITALIC each get
        // a fresh one.
        super(style == null ? NIL_INSTANCE : new Object());
        this.style = style;
    }

    /**
     * Not to be called on NIL.
     */
    public @NotNull StyleType getStyle() {
        // On NIL this returns null.
        return style;
    }

    @Override
    public @NotNull ValueDataType<FontStyle> getDataType() {
        return TYPE;
    }

    @Override
    public @NotNull String encodeValue() {
        // Must not be called on NIL either, because style is null there and name() would throw
        // NullPointerException.
        return style.name();
    }
}
