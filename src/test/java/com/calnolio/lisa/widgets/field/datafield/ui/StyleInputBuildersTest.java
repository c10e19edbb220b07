/*
 * Builds style data fields for corner radii, border strokes and colour gradients. Each field is
 * placed in a frame on the Swing event thread. The test finds the inputs the field has built, by
 * their type or their shown German text, types values, commits them and compares the field's data.
 * The JavaFX preview is read on the JavaFX thread through Platform.runLater and a future. Every
 * frame that is shown is disposed at the end of its test.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.text.ParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.layout.Region;

import com.calnolio.lisa.ui.DefaultUIContext;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.field.AbstractNumberField;
import com.calnolio.lisa.widgets.field.FormattedNumberField;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.sheet.SheetTable;

import ln.base_data.num.Int32;
import ln.ui_data.BorderStroke;
import ln.ui_data.Color;
import ln.ui_data.ColorGradient;
import ln.ui_data.CornerRadii;
import ln.ui_data.Paint;
import ln.ui_data.geom.BorderInsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Style data fields with a JavaFX preview. Corner radii are shown in hundredths, as the fields are built;
 * typed radii come back, a negative one is set to 0.
 */
class StyleInputBuildersTest {

	@BeforeAll
	static void startInGerman() {
		Shown.startInGerman();
		Platform.setImplicitExit(false); // as the client: the JavaFX runtime outlives these previews
	}

	@Test
	@Timeout(60)
	void typedRadiiComeBackWithAPreview() throws Exception {
		JFrame frame = new JFrame();
		DataField field = new DataField(new DefaultUIContext(null, null), CornerRadii.TYPE);
		// Data are set and the frame is shown on the event thread; the field itself is built on
		// the test thread.
		SwingUtilities.invokeAndWait(() -> {
			// Radii are held in hundredths, so 1 is shown as "0,01" and 2 as "0,02" with the
			// German decimal comma.
			field.setData(CornerRadii.valueOf(1, 2, 3, 4, 5, 6, 7, 8));
			frame.add(field);
			frame.pack();
			frame.setVisible(true);
		});
		// The first two radii are told apart by their shown text alone: 1 gives "0,01" and 2 gives
		// "0,02".
		FormattedNumberField topLeftHorizontal = Shown.find(FormattedNumberField.class, f -> "0,01".equals(f.getText()));
		FormattedNumberField topLeftVertical = Shown.find(FormattedNumberField.class, f -> "0,02".equals(f.getText()));
		SwingUtilities.invokeAndWait(() -> {
			try {
				// "0,12" comes back as 12, because 0.12 × 100 = 12.
				topLeftHorizontal.setText("0,12");
				topLeftHorizontal.commitEdit();
				// A negative radius is set to 0, not kept as -400.
				topLeftVertical.setText("-4");
				topLeftVertical.commitEdit();
			} catch (ParseException e) {
				// The Runnable cannot throw a checked ParseException, so the exception is wrapped
				// to fail the test.
				throw new AssertionError(e);
			}
		});
		// Only the first two values change, to 12 and 0; the other six stay at 3 through 8.
		assertEquals(CornerRadii.valueOf(12, 0, 3, 4, 5, 6, 7, 8), field.getData());

		JFXPanel preview = Shown.find(JFXPanel.class);
		CompletableFuture<Object> border = new CompletableFuture<>();
		// The scene and its border are read on the JavaFX thread, and the future carries the
		// border back.
		Platform.runLater(() -> border.complete(((Region) preview.getScene().getRoot()).getBorder()));
		assertNotNull(border.get(10, TimeUnit.SECONDS), "the preview shows the radii as a border");
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	/** The stroke width is typed as a number from 0 up; a negative width is set to 0. */
	@Test
	@Timeout(60)
	void borderStrokeTakesTypedWidth() throws Exception {
		JFrame frame = new JFrame();
		DataField field = new DataField(new DefaultUIContext(null, null), BorderStroke.TYPE);
		SwingUtilities.invokeAndWait(() -> {
			// The stroke starts with width 2 and all radii at 0.
			field.setData(BorderStroke.valueOf(Color.valueOf(0, 0, 200), BorderStroke.Style.LINE, Int32.TWO, BorderInsets.NIL, CornerRadii.valueOf(0, 0, 0, 0, 0, 0, 0, 0)));
			frame.add(field);
			frame.pack();
			frame.setVisible(true);
		});
		// The width input is the number field that is not a FormattedNumberField, the type the
		// radius inputs have in the first test.
		AbstractNumberField width = Shown.find(AbstractNumberField.class, f -> !(f instanceof FormattedNumberField));
		assertEquals(Int32.TWO, ((BorderStroke) field.getData()).getWidth());
		SwingUtilities.invokeAndWait(() -> width.setText("-3"));
		// Committing a negative width does not throw; the width is set to 0 instead.
		SwingUtilities.invokeAndWait(() -> assertDoesNotThrow(width::commitEdit));
		assertEquals(Int32.ZERO, ((BorderStroke) field.getData()).getWidth());
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	/** A paint set in a side sheet of the stroke is reported as a change of the field. */
	@Test
	@Timeout(60)
	void borderStrokeReportsASidePaint() throws Exception {
		JFrame frame = new JFrame();
		DataField field = new DataField(new DefaultUIContext(null, null), BorderStroke.TYPE);
		List<Object> changes = new ArrayList<>();
		// Each "dataChanged" event adds its new value, so the list shows both how many events came
		// and what they carried.
		field.addPropertyChangeListener("dataChanged", e -> changes.add(e.getNewValue()));
		SwingUtilities.invokeAndWait(() -> {
			frame.add(field);
			frame.pack();
			frame.setVisible(true);
		});
		SheetTable side = Shown.find(SheetTable.class);
		ColorGradient green = Color.valueOf(0, 200, 0).toColorGradient(Paint.Direction.TOP_TO_DOWN);
		// The first cell of the side sheet is given a green gradient running top to bottom.
		SwingUtilities.invokeAndWait(() -> side.getSheet().getCell(0, 0).setValue(green));
		// Exactly one event is expected, and it carries the field's current data.
		assertEquals(List.of(field.getData()), changes);
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	/** A proportional gradient comes back with its length. */
	@Test
	@Timeout(60)
	void proportionalGradientComesBack() throws Exception {
		DataField field = new DataField(new DefaultUIContext(null, null), ColorGradient.TYPE);
		// 0.5f is the proportional length that must survive the round trip through the field.
		ColorGradient gradient = ColorGradient.valueOf(Color.valueOf(200, 0, 0), Color.valueOf(0, 0, 200), Paint.Direction.TOP_TO_DOWN, 0.5f);
		SwingUtilities.invokeAndWait(() -> field.setData(gradient));
		assertEquals(gradient, field.getData());
	}
}
