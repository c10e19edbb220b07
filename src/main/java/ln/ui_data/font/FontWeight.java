/*
 * Holds whether a font is normal or bold as a style value written as the enum name, "NORMAL" or
 * "BOLD". Decoding maps the name back onto one of the two shared constants.
 */
package ln.ui_data.font;

import ln.base_data.i18n.UIName;
import ln.ui_data.ValueData;
import ln.ui_data.ValueDataType;

import org.jetbrains.annotations.NotNull;

/**
 * Whether a font is normal or bold; NIL stands for not given.
 */
public final class FontWeight extends ValueData<FontWeight> {
    private static final long serialVersionUID = 1L;

    /**
     * The weights of fonts.
     */
    public enum WeightType {
        NORMAL,
        BOLD
    }

    /**
     * NIL precedes TYPE because TYPE is built with it and static fields start in order.
     */
    public static final FontWeight NIL = new FontWeight(null);
    public static final ValueDataType<FontWeight> TYPE = new ValueDataType<>(622, NIL, UIName.DE("Schriftstärke"),
            data -> WeightType.valueOf(data) == WeightType.BOLD ? FontWeight.BOLD : FontWeight.NORMAL);
    public static final FontWeight NORMAL = new FontWeight(WeightType.NORMAL);
    public static final FontWeight BOLD = new FontWeight(WeightType.BOLD);

    private final WeightType weightType;

    private FontWeight(WeightType weightType) {
        // The NIL_INSTANCE marker goes to the base only for NIL; NORMAL and BOLD each get a fresh
        // one.
        super(weightType == null ? NIL_INSTANCE : new Object());
        this.weightType = weightType;
    }

    /**
     * Not to be called on NIL.
     */
    public @NotNull WeightType getWeightType() {
        return weightType;
    }

    @Override
    public @NotNull ValueDataType<FontWeight> getDataType() {
        return TYPE;
    }

    @Override
    public @NotNull String encodeValue() {
        // On NIL weightType is null, so this throws NullPointerException there.
        return weightType.name();
    }
}
