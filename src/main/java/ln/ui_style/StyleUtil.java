package ln.ui_style;

import ln.base_data.text.Identifier;
import ln.ui_data.Background;
import ln.ui_data.BackgroundFill;
import ln.ui_data.CornerRadii;
import ln.ui_data.Paint;
import ln.ui_data.geom.Padding;
import ln.ui_style.stylesheet.rules.ElementSelector;
import ln.ui_style.styleworld.StyleWorld;

import org.jetbrains.annotations.NotNull;

/**
 * Short ways to make the parts of style rules.
 */
public final class StyleUtil {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private StyleUtil() {
    }

    /** @return a selector of the elements of the given type */
    public static @NotNull ElementSelector createSimpleElementSelector(@NotNull StyleWorld styleWorld, @NotNull Identifier elementType) {
        return new ElementSelector(elementType);
    }

    /** @return a background filled with the paint, without radii and insets */
    public static @NotNull Background createBackground(@NotNull Paint paint) {
        // Without radii and insets, the fill covers the element's whole background with square
        // corners.
        return Background.valueOf(BackgroundFill.valueOf(paint, CornerRadii.NIL, Padding.NIL));
    }
}
