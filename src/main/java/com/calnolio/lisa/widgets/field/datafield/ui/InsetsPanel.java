/*
 * Edits an insets value with four number fields placed around a JavaFX preview that draws a border
 * at those insets. The constructor builds the fields and layout, queues the preview scene on the
 * JavaFX thread, and redraws the preview whenever a field's "value" property changes. setInsets
 * loads values into the fields, and subclasses read them back through the getters to build their
 * own insets type.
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
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.StackPane;

import jvm.ui_node.uinode.fx.transform.FXTransformFacade;

import ln.base_data.num.Int32;
import ln.ui_data.Border;
import ln.ui_data.BorderStroke;
import ln.ui_data.Color;
import ln.ui_data.CornerRadii;
import ln.ui_data.geom.AbstractInsets;
import ln.ui_data.geom.BorderInsets;

/**
 * An InsetsPanel displays the four values of an insets object in a form,
 * together with a preview of the resulting border.
 *
 */
@SuppressWarnings("serial")
abstract class InsetsPanel<T extends AbstractInsets<T>> extends InnerFormPanel {
		
	private final FormattedNumberField topField;
	private final FormattedNumberField leftField;
	private final FormattedNumberField bottomField;
	private final FormattedNumberField rightField;
	
	private final JFXPanel jfxPanel;
	private final StackPane borderPane;
	
	
	/**
	 * Constructs a new {@code InsetsPanel}.
	 */
	public InsetsPanel()  {
		topField = new FormattedNumberField(new FormattedNumber(0L, 2, true), -20.0, Double.MAX_VALUE);
		leftField = new FormattedNumberField(new FormattedNumber(0L, 2, true), -20.0, Double.MAX_VALUE);
		bottomField = new FormattedNumberField(new FormattedNumber(0L, 2, true), -20.0, Double.MAX_VALUE);
		rightField = new FormattedNumberField(new FormattedNumber(0L, 2, true), -20.0, Double.MAX_VALUE);
		
		jfxPanel = new JFXPanel();
		borderPane = new StackPane();
		
		// Both calls queue JavaFX tasks, which run in the order they were submitted, so the scene
		// exists before the first border is set.
		buildLayout();
		updateBorder();
		
		// Registered after the first updateBorder call, which draws the starting zero values.
		PropertyChangeListener changeHandler = e -> updateBorder();
		
		topField.addPropertyChangeListener("value", changeHandler);
		leftField.addPropertyChangeListener("value", changeHandler);
		bottomField.addPropertyChangeListener("value", changeHandler);
		rightField.addPropertyChangeListener("value", changeHandler);
	}
	
	
	abstract T getInsetsValue();
	
	/**
	 * Reads top, left, bottom and right from any insets type and redraws the preview once, after
	 * all four fields are set.
	 */
	final void setInsets(AbstractInsets<?> insets) {
		topField.setFormattedNumber(new FormattedNumber(insets.top, 2, true));
		leftField.setFormattedNumber(new FormattedNumber(insets.left, 2, true));
		bottomField.setFormattedNumber(new FormattedNumber(insets.bottom, 2, true));
		rightField.setFormattedNumber(new FormattedNumber(insets.right, 2, true));
		
		updateBorder();
	}
	
	
	/**
	 * The listener is attached to each field, so it hears one event per field that changes;
	 * removal needs the same instance.
	 */
	final void addChangeListener(PropertyChangeListener listener) {
		topField.addPropertyChangeListener("value", listener);
		leftField.addPropertyChangeListener("value", listener);
		bottomField.addPropertyChangeListener("value", listener);
		rightField.addPropertyChangeListener("value", listener);
	}
	
	final void removeChangeListener(PropertyChangeListener listener) {
		topField.removePropertyChangeListener("value", listener);
		leftField.removePropertyChangeListener("value", listener);
		bottomField.removePropertyChangeListener("value", listener);
		rightField.removePropertyChangeListener("value", listener);
	}
	
	
	FormattedNumberField getTopField() {
		return topField;
	}
	
	FormattedNumberField getLeftField() {
		return leftField;
	}
	
	FormattedNumberField getBottomField() {
		return bottomField;
	}
	
	FormattedNumberField getRightField() {
		return rightField;
	}
	
	
	private void updateBorder() {
		// Queued twice on the JavaFX thread. The values are read inside the inner task, so they
		// are the ones current when it runs. BorderInsets takes top, right, bottom, left, not the
		// fields' top, left, bottom, right order.
		Platform.runLater(() -> Platform.runLater(() -> {
			borderPane.setBorder(FXTransformFacade.toFXBorder(
				Border.valueOf(new BorderStroke[] { BorderStroke.valueOf(Color.valueOf(0, 0, 200), BorderStroke.Style.LINE, 
					Int32.ONE, BorderInsets.valueOf(str(topField.getValue()), str(rightField.getValue()), str(bottomField.getValue()), str(leftField.getValue())),
					CornerRadii.NONE) })
			));
		}));
	}
	
	/**
	 * Truncates toward zero, so 3.9 previews as 3 and -2.5 as -2. A null or non-Number value
	 * throws.
	 */
	private int str(Object o) {
		return ((Number) o).intValue();
	}
	
	private void buildLayout() {
		// A 3x3 grid with the preview in cell (1,1) and each field on its matching side.
		FormLayout forml = FormLayout.createEmbeddedDefault(this);
		forml.add(1, 0, topField);
		forml.add(0, 1, leftField);
		forml.add(2, 1, rightField);
		forml.add(1, 2, bottomField);
		forml.add(1, 1, jfxPanel, FormAlignment.BOTH_FILL);
		
		// An outer pane with a solid black frame wraps borderPane, which gives the preview a fixed
		// outline.
		Platform.runLater(() -> {
			StackPane p = new StackPane();
			p.setBorder(new javafx.scene.layout.Border(new javafx.scene.layout.BorderStroke(javafx.scene.paint.Color.BLACK, BorderStrokeStyle.SOLID, javafx.scene.layout.CornerRadii.EMPTY, BorderWidths.DEFAULT)));
			p.getChildren().add(borderPane);
			Scene scene = new Scene(p);
			jfxPanel.setScene(scene);
		});
	}
	
}
