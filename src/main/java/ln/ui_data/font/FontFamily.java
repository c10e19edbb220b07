/*
 * Wraps a font family name as a style value whose string form is the name itself; a blank name
 * stands for NIL. Reading a stored value goes through valueOf, so the text gets the same trimming
 * and blank check.
 */
package ln.ui_data.font;

import ln.base_data.i18n.UIName;
import ln.ui_data.ValueData;
import ln.ui_data.ValueDataType;

import org.jetbrains.annotations.NotNull;

/**
 * The name of a font family; NIL stands for none.
 */
public final class FontFamily extends ValueData<FontFamily> {
    private static final long serialVersionUID = 1L;

    public static final FontFamily NIL = new FontFamily();
    /**
     * NIL must be set before TYPE, because static fields start in order and TYPE takes NIL.
     */
    public static final ValueDataType<FontFamily> TYPE = new ValueDataType<>(620, NIL, UIName.DE("Schriftart"), FontFamily::valueOf);
    public static final FontFamily SEGOE_UI = new FontFamily("Segoe UI");
    public static final FontFamily TAHOMA = new FontFamily("Tahoma");
    public static final FontFamily MONOSPACED = new FontFamily("Monospaced");

    private final String family;

    private FontFamily() {
        // NIL's name is the empty string, so getFamily on NIL gives "" rather than null.
        super(NIL_INSTANCE);
        this.family = "";
    }

    private FontFamily(@NotNull String family) {
        this.family = family;
    }

    /**
     * @return the family of the given name; NIL for an empty name
     */
    public static @NotNull FontFamily valueOf(@NotNull String family) {
        // For example, "  Arial " gives a family named "Arial" and "   " gives NIL. Every other
        // name gets a new object.
        return family.isBlank() ? NIL : new FontFamily(family.trim());
    }

    public @NotNull String getFamily() {
        return family;
    }

    @Override
    public @NotNull ValueDataType<FontFamily> getDataType() {
        return TYPE;
    }

    @Override
    public @NotNull String encodeValue() {
        return family;
    }
}
