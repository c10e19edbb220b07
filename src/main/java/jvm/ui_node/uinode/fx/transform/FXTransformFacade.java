/*
 * Static conversions from the program's style values into JavaFX ones. Paints become colors or
 * linear gradients, and borders and backgrounds are rebuilt stroke by stroke and fill by fill in
 * their given order. All paints go through toFXPaint and all colors through toFXColor. NIL radii,
 * widths and insets map to JavaFX's empty or default constants.
 */
package jvm.ui_node.uinode.fx.transform;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;

import ln.ui_data.Background;
import ln.ui_data.BackgroundFill;
import ln.ui_data.Border;
import ln.ui_data.BorderStroke;
import ln.ui_data.Color;
import ln.ui_data.ColorGradient;
import ln.ui_data.Paint;
import ln.ui_data.geom.BorderInsets;
import ln.ui_data.geom.Padding;

import org.jetbrains.annotations.NotNull;

/**
 * Turns the style values of the program into their JavaFX counterparts.
 */
public final class FXTransformFacade {
    private FXTransformFacade() {
    }

    /**
     * @return the JavaFX paint of a color or a color gradient; a gradient runs over its length of the filled extent
     */
    public static @NotNull javafx.scene.paint.Paint toFXPaint(@NotNull Paint paint) {
        // Any paint that is not a Color is cast to ColorGradient, so any other type throws
        // ClassCastException.
        if (paint instanceof Color) {
            return toFXColor((Color) paint);
        }
        ColorGradient gradient = (ColorGradient) paint;
        List<Stop> stops = new ArrayList<>();
        for (int i = 0; i < gradient.getColorCount(); i++) {
            // Each stop keeps its fraction and color, in the gradient's order.
            stops.add(new Stop(gradient.getFractionAt(i), toFXColor(gradient.getColorAt(i))));
        }
        boolean down = gradient.getDirection() == Paint.Direction.TOP_TO_DOWN;
        float length = gradient.getGradientLength();
        // Proportional coordinates are fractions of the filled area. TOP_TO_DOWN with length 0.5
        // runs from the top to half the height; every other direction runs left to right. NO_CYCLE
        // extends the end colors past the stops.
        return new LinearGradient(0, 0, down ? 0 : length, down ? length : 0, true, CycleMethod.NO_CYCLE, stops);
    }

    /**
     * @return the JavaFX border of the given strokes; NIL widths, insets and radii are JavaFX's defaults
     */
    public static @NotNull javafx.scene.layout.Border toFXBorder(@NotNull Border border) {
        List<javafx.scene.layout.BorderStroke> strokes = new ArrayList<>();
        for (BorderStroke stroke : border.getStrokes()) {
            ln.ui_data.CornerRadii radii = stroke.getCornerRadii();
            BorderInsets insets = stroke.getInsets();
            // JavaFX takes the paints and the styles in the order top, right, bottom, left.
            strokes.add(new javafx.scene.layout.BorderStroke(toFXPaint(stroke.getTopPaint()), toFXPaint(stroke.getRightPaint()),
                    toFXPaint(stroke.getBottomPaint()), toFXPaint(stroke.getLeftPaint()), toFXStyle(stroke.getTopStyle()),
                    toFXStyle(stroke.getRightStyle()), toFXStyle(stroke.getBottomStyle()), toFXStyle(stroke.getLeftStyle()),
                    radii.isNIL() ? CornerRadii.EMPTY : new CornerRadii(radii.getTopLeftHorizontalRadius(), radii.getTopLeftVerticalRadius(),
                            radii.getTopRightVerticalRadius(), radii.getTopRightHorizontalRadius(), radii.getBottomRightHorizontalRadius(),
                            radii.getBottomRightVerticalRadius(), radii.getBottomLeftVerticalRadius(), radii.getBottomLeftHorizontalRadius(),
                            false, false, false, false, false, false, false, false),
                    stroke.getWidth().isNIL() ? BorderWidths.DEFAULT : new BorderWidths(stroke.getWidth().intValue()),
                    insets.isNIL() ? Insets.EMPTY : new Insets(insets.top, insets.right, insets.bottom, insets.left)));
        }
        return new javafx.scene.layout.Border(strokes.toArray(new javafx.scene.layout.BorderStroke[0]));
    }

    /**
     * @return the JavaFX background of the given fills; NIL radii and insets are none
     */
    public static @NotNull javafx.scene.layout.Background toFXBackground(@NotNull Background background) {
        List<javafx.scene.layout.BackgroundFill> fills = new ArrayList<>();
        for (BackgroundFill fill : background.getFills()) {
            ln.ui_data.CornerRadii radii = fill.getRadii();
            Padding insets = fill.getInsets();
            fills.add(new javafx.scene.layout.BackgroundFill(toFXPaint(fill.getFill()),
                    radii.isNIL() ? CornerRadii.EMPTY : new CornerRadii(radii.getTopLeftHorizontalRadius(), radii.getTopRightHorizontalRadius(),
                            radii.getBottomRightHorizontalRadius(), radii.getBottomLeftHorizontalRadius(), false),
                    insets.isNIL() ? Insets.EMPTY : new Insets(insets.top, insets.right, insets.bottom, insets.left)));
        }
        return new javafx.scene.layout.Background(fills.toArray(new javafx.scene.layout.BackgroundFill[0]));
    }

    private static @NotNull javafx.scene.paint.Color toFXColor(@NotNull Color color) {
        // Alpha 0 to 255 maps to 0 to 1, so 128 becomes about 0.502. Color.rgb throws
        // IllegalArgumentException for channel values outside 0 to 255.
        return javafx.scene.paint.Color.rgb(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha() / 255.0);
    }

    private static @NotNull BorderStrokeStyle toFXStyle(@NotNull BorderStroke.Style style) {
        // Every style other than NONE becomes SOLID.
        return style == BorderStroke.Style.NONE ? BorderStrokeStyle.NONE : BorderStrokeStyle.SOLID;
    }
}
