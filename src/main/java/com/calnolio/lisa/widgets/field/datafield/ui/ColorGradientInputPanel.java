/*
 * Lets the user edit a ColorGradient: a direction from two grouped radio buttons, a list of color
 * stops (color plus fraction) in a two-column list editor, and a proportional mode with a gradient
 * length field. The stops live in the shared colorStops list, which the inner list model reads and
 * writes directly and which setGradient rebuilds from a given gradient. buildGradient turns the
 * current widget state back into a ColorGradient, and updatePreview queues that gradient as the
 * fill of a JavaFX rectangle. Each call to the model's fireModelChanged refreshes the preview,
 * while check box and direction changes do so only after addListeners has registered their
 * listeners.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.base.collection.list.IListBuilder;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.button.LNRadioButton;
import com.calnolio.lisa.widgets.field.FormattedNumberField;
import com.calnolio.lisa.widgets.field.datafield.DataFieldCellFormatFactory;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.listeditor.AbstractListEditorModel;
import com.calnolio.lisa.widgets.listeditor.ListEditor;
import com.calnolio.lisa.widgets.listeditor.ListEditorModelListener;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;

import jvm.ui_node.uinode.fx.transform.FXTransformFacade;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.ui_data.Color;
import ln.ui_data.ColorGradient;
import ln.ui_data.Paint;

import org.jetbrains.annotations.NotNull;

public class ColorGradientInputPanel extends InnerFormPanel {

    // button which accepts top to bottom gradient input
    private final LNRadioButton topToBottomButton = new LNRadioButton(UIText.DE("Von oben nach unten"));
    // button which accepts left to right gradient input
    private final LNRadioButton leftToRightButton = new LNRadioButton(UIText.DE("Von links nach rechts"));
    // checkbox which if checked limits the gradient to two colors with a given gradient length
    private final LNCheckBox proportionalCheckBox = new LNCheckBox(UIText.DE("proportional"));
    // accepts length of gradient
    private final FormattedNumberField gradientLengthField = new FormattedNumberField(new FormattedNumber(0L, 2, true), 0d, Double.MAX_VALUE);
    // accepts input of colors
    private final ListEditor colorListEditor = new ListEditor();
    // rendered on screen to show preview of created gradient
    private final JFXPanel previewPanel = new JFXPanel();
    // shows a preview visualization of the created gradient
    private final Rectangle previewRectangle = new Rectangle(50d, 50d);

    // list data model which provides colors and fractions
    private final ColorStopListModel listModel;
    // list of wrappers for colors and fractions
    private final List<ColorStop> colorStops = new ArrayList<>();

    /**
     * The model is created before setModel so the editor reads colorStops from the start, and
     * proportionalListener is assigned here because it captures listModel, which only exists once
     * this constructor has set it.
     */
    public ColorGradientInputPanel(UIContext context) {
        this.listModel = new ColorStopListModel(context);
        this.colorListEditor.setModel(listModel);
        // Checking proportional trims the stops to the first two by removing from the end, e.g.
        // four stops become stops 0 and 1. Unchecking keeps the stops and only hides the length
        // field and refreshes the list and preview.
        this.proportionalListener = evt -> {
            if (proportionalCheckBox.isSelected()) {
                while (colorStops.size() > 2) {
                    colorStops.remove(colorStops.size()-1);
                }
            }
            listModel.fireModelChanged();
            updateLengthVisibility();
            updatePreview();
        };
        this.initLayout();
    }

    /**
     * Keeps the preview square at a base size of 50, the same as the rectangle's unscaled width
     * and height, scaled to the current UI scale.
     */
    @Override
    public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
        super.uiScaleContextChanged(uiScaleContext);
        // update preview panel size depending on scaling ratio
        int size = uiScaleContext.scaleValue(50);
        previewPanel.setMinimumSize(new Dimension(size, size));
        previewPanel.setPreferredSize(new Dimension(size, size));
    }

    /**
     * Two output forms exist. Example: proportional checked with exactly two stops, red and blue,
     * and length 0.5 gives the two-color gradient with length 0.5. Proportional unchecked, or any
     * stop count other than two, gives the list form built from every stop's color and fraction in
     * list order, and the length field is ignored.
     */
    ColorGradient buildGradient() {
        if(!proportionalCheckBox.isSelected() || colorStops.size() != 2) {
            IListBuilder<Color> colors = IListBuilder.ofInitialCapacity(colorStops.size());
            IListBuilder<Float> fractions = IListBuilder.of();
            for(ColorStop colorStop : colorStops) {
                colors.inject(colorStop.getColor());
                fractions.inject(colorStop.getFraction());
            }
            return ColorGradient.valueOf(colors.build(), fractions.build(), topToBottomButton.isSelected() ? Paint.Direction.TOP_TO_DOWN : Paint.Direction.LEFT_TO_RIGHT);
        }
        // Reached only with exactly two stops, so indexes 0 and 1 exist.
        return ColorGradient.valueOf(colorStops.get(0).getColor(), colorStops.get(1).getColor(),
                topToBottomButton.isSelected() ? Paint.Direction.TOP_TO_DOWN : Paint.Direction.LEFT_TO_RIGHT, gradientLengthField.getFormattedNumber().floatValue());
    }

    /**
     * Rebuilds all widget state from the given gradient: direction, length, proportional flag and
     * the stop list, then refreshes the editor, the length field visibility and the preview.
     */
    void setGradient(ColorGradient colorGradient) {
        if (colorGradient.getDirection() == Paint.Direction.TOP_TO_DOWN) {
            // A button is only selected when it is not already, so an unchanged direction fires no
            // selection change.
            if (!topToBottomButton.isSelected()) {
                topToBottomButton.setSelected(true);
            }
        }
        else {
            if (!leftToRightButton.isSelected()) {
                leftToRightButton.setSelected(true);
            }
        }

        // Example: a length of 0.5 checks proportional and shows 0.5 in the field, while a length
        // of 1 unchecks it and the field is hidden.
        this.gradientLengthField.setFormattedNumber(new FormattedNumber(colorGradient.getGradientLength(), 2, true));
        // Only a proportional gradient has a length other than 1.
        this.proportionalCheckBox.setSelected(colorGradient.getGradientLength() != 1f);
        // Old stops are dropped first; each new stop takes the gradient's color and fraction at
        // the same index, so the count matches getColorCount.
        this.colorStops.clear();
        for (int index = 0; index < colorGradient.getColorCount(); index++) {
            ColorStop colorStop = new ColorStop(colorGradient.getColorAt(index));
            colorStop.setFraction(colorGradient.getFractionAt(index));
            colorStops.add(colorStop);
        }
        this.listModel.fireModelChanged();
        updateLengthVisibility();
        updatePreview();
    }

    /**
     * The caller's listeners hear length, direction and stop list changes. The panel's own
     * proportional and direction listeners are also registered only here, so before this call
     * toggling them neither trims stops nor refreshes the preview. removeListeners must get the
     * same two listener instances to undo this.
     */
    void addListeners(PropertyChangeListener changeListener, ListEditorModelListener modelListener) {
        gradientLengthField.addPropertyChangeListener("value", changeListener);
        topToBottomButton.getPropertyChangeFacade().addPropertyChangeListener("property/selection", changeListener);
        leftToRightButton.getPropertyChangeFacade().addPropertyChangeListener("property/selection", changeListener);
        listModel.addModelListener(modelListener);
        proportionalCheckBox.getPropertyChangeFacade().addPropertyChangeListener("property/selected", proportionalListener);
        topToBottomButton.getPropertyChangeFacade().addPropertyChangeListener("property/selection", directionListener);
        leftToRightButton.getPropertyChangeFacade().addPropertyChangeListener("property/selection", directionListener);
    }

    void removeListeners(PropertyChangeListener changeListener, ListEditorModelListener modelListener) {
        gradientLengthField.removePropertyChangeListener("value", changeListener);
        topToBottomButton.getPropertyChangeFacade().removePropertyChangeListener("property/selection", changeListener);
        leftToRightButton.getPropertyChangeFacade().removePropertyChangeListener("property/selection", changeListener);
        listModel.removeModelListener(modelListener);
        proportionalCheckBox.getPropertyChangeFacade().removePropertyChangeListener("property/selected", proportionalListener);
        topToBottomButton.getPropertyChangeFacade().removePropertyChangeListener("property/selection", directionListener);
        leftToRightButton.getPropertyChangeFacade().removePropertyChangeListener("property/selection", directionListener);
    }

    // listens to checkbox switch (proportional: true/false)
    private final PropertyChangeListener proportionalListener;

    // listens to radiogroup switch (direction: top-to-bottom/left-to-right)
    private final PropertyChangeListener directionListener = evt -> {
        // Both radio buttons report here; only the one becoming selected refreshes, so a switch
        // from top-to-bottom to left-to-right, which fires false on one button and true on the
        // other, refreshes once.
        if ((Boolean)evt.getNewValue()) {
            updatePreview();
        }
    };

    // sets the layout of the form
    private void initLayout() {
        // Column 0 holds the direction row, the proportional row and the stop editor in rows 0 to
        // 2; column 1 holds the preview spanning those three rows.
        FormLayout formLayout = FormLayout.createEmbeddedDefault(this);
        // add radiogroup
        LNSwingUtilities.groupRadioButtons(topToBottomButton, leftToRightButton);
        createWithHorizontalEmbeddedDefault(topToBottomButton, leftToRightButton);
        formLayout.add(0, 0, createWithHorizontalRadioButtonsLayout(topToBottomButton, leftToRightButton));
        // add switch proportional and length of gradient
        formLayout.add(0, 1, createWithHorizontalEmbeddedDefault(proportionalCheckBox, gradientLengthField));
        // add color input list editor
        formLayout.add(0, 2, colorListEditor);
        // add preview image
        formLayout.add(1, 0, 1, 3, previewPanel, FormAlignment.NORTHWEST);
        // The scene is built inside Platform.runLater so it is created on the JavaFX application
        // thread; preview fills queued later run after the rectangle has been placed.
        Platform.runLater(() -> {
            StackPane stackPane = new StackPane();
            stackPane.getChildren().add(previewRectangle);
            Scene scene = new Scene(stackPane);
            previewPanel.setScene(scene);
        });
        // Top-to-bottom is the starting direction; as no listeners are registered yet, this
        // triggers no preview refresh.
        topToBottomButton.setSelected(true);
    }

    /**
     * The length only applies in proportional mode, so the field is shown exactly when the check
     * box is checked.
     */
    private void updateLengthVisibility() {
        gradientLengthField.setVisible(proportionalCheckBox.isSelected());
    }

    private void updatePreview() {
        // buildGradient runs when the queued task runs on the JavaFX application thread, so the
        // fill reflects the widget state at that moment, not at the call.
        Platform.runLater(() -> previewRectangle.setFill(FXTransformFacade.toFXPaint(buildGradient())));
    }

    /**
     * Serves the stops as two columns, 0 for the color and 1 for the fraction, over the outer
     * colorStops list, so edits here change the state buildGradient reads.
     */
    private class ColorStopListModel extends AbstractListEditorModel<ColorStop> {

        private final LNCellFormat colorCellFormat;
        private final LNCellFormat fractionCellFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();

        public ColorStopListModel(UIContext uiContext) {
            super(0, 2, null);
            this.colorCellFormat = DataFieldCellFormatFactory.getCellFormat(uiContext, Color.TYPE);
            fractionCellCellEditorSetup();
        }

        /**
         * Fractions are edited in a number field bounded to 0 to 1, unlike the length field, which
         * allows up to Double.MAX_VALUE.
         */
        private void fractionCellCellEditorSetup() {
            //set cell editor component
            this.fractionCellFormat.setCellEditor(new FormattedNumberField(new FormattedNumber(0L, 2, true), 0d, 1d));
        }

        @Override
        protected List<ColorStop> getList() {
            return colorStops;
        }

        /**
         * Only non-NIL colors are added; any other value is ignored without a model event. The
         * index follows List.add, so it must lie between 0 and the current size.
         */
        @Override
        public void insertRow(int index, Object value) {
            if (!(value instanceof Color)) {
                return;
            }
            Color color = (Color)value;
            if (color.isNIL()) {
                return;
            }
            // A new stop starts with fraction 0 until the user edits column 1.
            colorStops.add(index, new ColorStop(color));
            fireModelChanged();
        }

        @Override
        public Object getValue(int rowIndex, int columnIndex) {
            ColorStop colorStop = colorStops.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return colorStop.getColor();
                case 1:
                    // The float fraction is wrapped for display in the fraction column's number
                    // format.
                    return new FormattedNumber(colorStop.getFraction(), 2, true);
            }
            throw new IllegalArgumentException("invalid column index: " + columnIndex + "!");
        }

        @Override
        public void setValue(int rowIndex, int columnIndex, Object value) {
            ColorStop colorStop = colorStops.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    if (!(value instanceof Color)) {
                        return;
                    }
                    colorStop.setColor((Color)value);
                    fireModelChanged();
                    break;
                case 1:
                    if (!(value instanceof Number)) {
                        return;
                    }
                    // Any Number is accepted and narrowed to float; other values leave the stop
                    // unchanged and fire nothing.
                    colorStop.setFraction(((Number)value).floatValue());
                    fireModelChanged();
                    break;
                default:
                    throw new IllegalArgumentException("invalid column index: " + columnIndex + "!");
            }
        }

        @Override
        public LNCellFormat getCellFormat(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return colorCellFormat;
                case 1:
                    return fractionCellFormat;
            }
            throw new IllegalArgumentException("invalid column index: " + columnIndex + "!");
        }

        @Override
        public @NotNull Data getColumnLabel(int column, int row) {
            switch (column) {
                case 0: return UIText.DE("Farbe");
                case 1: return UIText.DE("Anteil");
            }
            throw new IllegalArgumentException("invalid column index: " + column + "!");
        }

        @Override
        public LNCellFormat getCellFormatForMasterColumnInEmptyRow() {
            return colorCellFormat;
        }

        /**
         * Every model change, from this class or its superclass, also refreshes the preview.
         */
        @Override
        protected void fireModelChanged() {
            super.fireModelChanged();
            updatePreview();
        }
    }

    /**
     * Mutable holder for one gradient stop; the list model updates it in place, so no reinsertion
     * is needed after an edit.
     */
    private static class ColorStop {
        private Color color;
        /**
         * Defaults to 0 for stops created without setFraction.
         */
        private float fraction;

        public ColorStop(Color color) {
            this.color = color;
        }

        public Color getColor() {
            return this.color;
        }

        public float getFraction() {
            return this.fraction;
        }

        public void setColor(Color color) {
            this.color = color;
        }

        public void setFraction(float fraction) {
            this.fraction = fraction;
        }
    }

}
