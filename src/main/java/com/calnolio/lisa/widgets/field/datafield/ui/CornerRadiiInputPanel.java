/*
 * Lets the user enter horizontal and vertical radii for four corners in eight numeric fields and
 * previews them as a black border in an embedded JavaFX pane. Any "value" change on any field
 * calls updatePreview, which reads all eight fields through getCornerRadii on the JavaFX thread
 * and restyles the pane. setCornerRadii loads a CornerRadii into the fields. Callers in the
 * package read the result with getCornerRadii and follow edits through addValueListener and
 * removeValueListener.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.field.FormattedNumberField;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.beans.PropertyChangeListener;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;

import jvm.ui_node.uinode.fx.transform.FXTransformFacade;

import ln.base_data.num.Int32;
import ln.ui_data.Border;
import ln.ui_data.BorderStroke;
import ln.ui_data.Color;
import ln.ui_data.CornerRadii;
import ln.ui_data.geom.BorderInsets;

/**
 * A panel that allows the user to edit the horizontal and vertical radii of all four {@link CornerRadii} corners.
 * 
 */
public class CornerRadiiInputPanel extends InnerFormPanel {
    /**
     * Each field starts from a FormattedNumber built on 0 with the same trailing arguments that
     * setCornerRadii uses, and is constructed with 0.0 and Double.MAX_VALUE as its range
     * arguments.
     */
    private final FormattedNumberField topLeftVerticalField = new FormattedNumberField(new FormattedNumber(0L, 2, true),
            0.0, Double.MAX_VALUE);
    private final FormattedNumberField topLeftHorizontalField = new FormattedNumberField(new FormattedNumber(0L, 2,
            true), 0.0, Double.MAX_VALUE);
    private final FormattedNumberField topRightVerticalField = new FormattedNumberField(new FormattedNumber(0L, 2, true),
            0.0, Double.MAX_VALUE);
    private final FormattedNumberField topRightHorizontalField = new FormattedNumberField(new FormattedNumber(0L, 2,
            true), 0.0, Double.MAX_VALUE);
    private final FormattedNumberField bottomLeftVerticalField = new FormattedNumberField(new FormattedNumber(0L, 2,
            true), 0.0, Double.MAX_VALUE);
    private final FormattedNumberField bottomLeftHorizontalField = new FormattedNumberField(new FormattedNumber(0L, 2,
            true), 0.0, Double.MAX_VALUE);
    private final FormattedNumberField bottomRightVerticalField = new FormattedNumberField(new FormattedNumber(0L, 2,
            true), 0.0, Double.MAX_VALUE);
    private final FormattedNumberField bottomRightHorizontalField = new FormattedNumberField(new FormattedNumber(0L, 2,
            true), 0.0, Double.MAX_VALUE);

    /**
     * Creating a JFXPanel starts the JavaFX runtime. As a field initializer this runs before the
     * constructor body, so the Platform.runLater calls in buildLayout and updatePreview have a
     * toolkit to post to.
     */
    private final JFXPanel fxPanel = new JFXPanel();

    private final StackPane previewPane = new StackPane();

    public CornerRadiiInputPanel() {
        // Layout comes first. The one preview listener is then shared by all eight fields, so an
        // edit in any of them redraws the whole border.
        buildLayout();

        PropertyChangeListener changeListener = event -> updatePreview();
        topLeftHorizontalField.addPropertyChangeListener("value", changeListener);
        topLeftVerticalField.addPropertyChangeListener("value", changeListener);
        topRightVerticalField.addPropertyChangeListener("value", changeListener);
        topRightHorizontalField.addPropertyChangeListener("value", changeListener);
        bottomLeftVerticalField.addPropertyChangeListener("value", changeListener);
        bottomLeftHorizontalField.addPropertyChangeListener("value", changeListener);
        bottomRightVerticalField.addPropertyChangeListener("value", changeListener);
        bottomRightHorizontalField.addPropertyChangeListener("value", changeListener);
    }

    /**
     * Returns the radii that are currently inserted in this panel's fields.
     * 
     * @return a non-null CornerRadii
     */
    CornerRadii getCornerRadii() {
        // Each value is cut to an int by Number.intValue, so a Double 2.75 becomes 2. Arguments go
        // top-left, top-right, bottom-left, bottom-right, with horizontal before vertical, so
        // top-left fields holding 4 and 6 give valueOf(4, 6, ...).
        return CornerRadii.valueOf(((Number) topLeftHorizontalField.getValue()).intValue(),
                ((Number) topLeftVerticalField.getValue()).intValue(),
                ((Number) topRightHorizontalField.getValue()).intValue(),
                ((Number) topRightVerticalField.getValue()).intValue(),
                ((Number) bottomLeftHorizontalField.getValue()).intValue(),
                ((Number) bottomLeftVerticalField.getValue()).intValue(),
                ((Number) bottomRightHorizontalField.getValue()).intValue(),
                ((Number) bottomRightVerticalField.getValue()).intValue());
    }

    /**
     * Sets the panel's values so that they show the given radii.
     * 
     * @param radii a non-null CornerRadii
     */
    void setCornerRadii(CornerRadii radii) {
        topLeftHorizontalField.setFormattedNumber(new FormattedNumber(radii.getTopLeftHorizontalRadius(), 2, true));
        topLeftVerticalField.setFormattedNumber(new FormattedNumber(radii.getTopLeftVerticalRadius(), 2, true));
        topRightHorizontalField.setFormattedNumber(new FormattedNumber(radii.getTopRightHorizontalRadius(), 2, true));
        topRightVerticalField.setFormattedNumber(new FormattedNumber(radii.getTopRightVerticalRadius(), 2, true));
        bottomLeftHorizontalField
                .setFormattedNumber(new FormattedNumber(radii.getBottomLeftHorizontalRadius(), 2, true));
        bottomLeftVerticalField.setFormattedNumber(new FormattedNumber(radii.getBottomLeftVerticalRadius(), 2, true));
        bottomRightHorizontalField
                .setFormattedNumber(new FormattedNumber(radii.getBottomRightHorizontalRadius(), 2, true));
        bottomRightVerticalField.setFormattedNumber(new FormattedNumber(radii.getBottomRightVerticalRadius(), 2, true));

        // One explicit refresh after all eight setters makes the preview show the new radii
        // whether or not the setters fire "value" events. Setters that do fire also queue their
        // own refresh, and each refresh reads the fields when it runs.
        updatePreview();
    }

    /**
     * Adds a {@link PropertyChangeListener} to all radius fields that gets fired whenever any field changes its value.
     *
     * @param listener the listener that should be added
     * @see #removeValueListener(PropertyChangeListener)
     */
    void addValueListener(PropertyChangeListener listener) {
        // Because the listener is attached to each field separately, it gets one event per changed
        // field, with that field as source, rather than one event for the panel; getCornerRadii
        // gives the full set. The constructor's preview listener is separate from this one.
        topLeftHorizontalField.addPropertyChangeListener("value", listener);
        topLeftVerticalField.addPropertyChangeListener("value", listener);
        topRightVerticalField.addPropertyChangeListener("value", listener);
        topRightHorizontalField.addPropertyChangeListener("value", listener);
        bottomLeftVerticalField.addPropertyChangeListener("value", listener);
        bottomLeftHorizontalField.addPropertyChangeListener("value", listener);
        bottomRightVerticalField.addPropertyChangeListener("value", listener);
        bottomRightHorizontalField.addPropertyChangeListener("value", listener);
    }

    /**
     * Removes a {@link PropertyChangeListener} from all radius fields.
     *
     * @param listener the listener that should be removed
     * @see #addValueListener(PropertyChangeListener)
     */
    void removeValueListener(PropertyChangeListener listener) {
        // Pass the same instance given to addValueListener. The preview listener stays attached.
        topLeftHorizontalField.removePropertyChangeListener("value", listener);
        topLeftVerticalField.removePropertyChangeListener("value", listener);
        topRightVerticalField.removePropertyChangeListener("value", listener);
        topRightHorizontalField.removePropertyChangeListener("value", listener);
        bottomLeftVerticalField.removePropertyChangeListener("value", listener);
        bottomLeftHorizontalField.removePropertyChangeListener("value", listener);
        bottomRightVerticalField.removePropertyChangeListener("value", listener);
        bottomRightHorizontalField.removePropertyChangeListener("value", listener);
    }

    /**
     * Updates this panel's preview to match the values that are currently inserted in the input fields.
     */
    private void updatePreview() {
        // JavaFX nodes are changed on the JavaFX application thread, so the work is posted there.
        // getCornerRadii runs inside the runnable, so the border reflects the fields as they are
        // when it runs, not when updatePreview was called.
        Platform.runLater(() -> previewPane.setBorder(FXTransformFacade.toFXBorder(
                Border.valueOf(BorderStroke.valueOf(Color.valueOf(0, 0, 0), BorderStroke.Style.LINE, Int32.TWO,
                        BorderInsets.NIL, CornerRadiiInputPanel.this.getCornerRadii())))));
    }

    /**
     * Constructs this panel's layout.
     */
    private void buildLayout() {
        FormLayout formLayout = FormLayout.createEmbeddedDefault(this);

        // The fields ring a 4-by-4 grid, each beside its corner: horizontal radii sit in the
        // middle columns of the top and bottom rows, and vertical radii in the outer columns of
        // the middle rows.
        formLayout.add(1, 0, topLeftHorizontalField);
        formLayout.add(2, 0, topRightHorizontalField);
        formLayout.add(0, 1, topLeftVerticalField);
        formLayout.add(3, 1, topRightVerticalField);
        formLayout.add(0, 2, bottomLeftVerticalField);
        formLayout.add(3, 2, bottomRightVerticalField);
        formLayout.add(1, 3, bottomLeftHorizontalField);
        formLayout.add(2, 3, bottomRightHorizontalField);

        // The preview fills the central 2-by-2 block inside that ring, stretching both ways.
        formLayout.add(1, 1, 2, 2, fxPanel, FormAlignment.BOTH_FILL);

        // The scene wrapping previewPane is created and attached on the JavaFX thread. Until this
        // runnable runs, the panel shows no preview.
        Platform.runLater(() -> {
            Scene scene = new Scene(previewPane);
            fxPanel.setScene(scene);
        });
    }

}
