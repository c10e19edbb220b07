/*
 * Shows a data field for SVG path data in a frame, selects one path element in its list and types
 * into that element's number field, checking the path text after each commit. The helper type sets
 * the text and commits it on the Swing thread, and turns a parse failure into a test failure.
 */
package com.calnolio.lisa.widgets.field.datafield.ui.svg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.calnolio.lisa.ui.DefaultUIContext;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.field.AbstractNumberField;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.listeditor.ListEditor;

import ln.ui_data.svg.SVGPathData;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A path data field lists the path's elements; the focused element's values are typed in its detail panel
 * (an emptied number counts as 0).
 */
class SVGPathDataInputBuilderTest {

	@BeforeAll
	static void startInGerman() {
		Shown.startInGerman();
	}

	/**
	 * Runs setText and commitEdit together in one Swing task, so the field's value is committed
	 * before the caller reads the data.
	 */
	private static void type(AbstractNumberField field, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			field.setText(text);
			try {
				field.commitEdit();
			} catch (java.text.ParseException e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	@Timeout(60)
	void typedPointChangesThePath() throws Exception {
		JFrame frame = new JFrame();
		DataField field = new DataField(new DefaultUIContext(null, null), SVGPathData.TYPE);
		SwingUtilities.invokeAndWait(() -> {
			field.setData(SVGPathData.TYPE.convert(ln.base_data.text.Text.valueOf("M 10 20 L 30 40")));
			frame.add(field);
			frame.pack();
			frame.setVisible(true);
		});
		ListEditor list = Shown.find(ListEditor.class);
		// Index 1 is the second element, "L 30 40"; its x value of 30 is how its number field is
		// found below.
		SwingUtilities.invokeAndWait(() -> list.setSelection(1));
		AbstractNumberField x = Shown.find(AbstractNumberField.class, f -> "30".equals(f.getText()));
		type(x, "35");
		assertEquals("M 10 20 L 35 40", ((SVGPathData) field.getData()).encodeValue());
		// An emptied field commits as 0, so "L 35 40" becomes "L 0 40".
		type(x, "");
		assertEquals("M 10 20 L 0 40", ((SVGPathData) field.getData()).encodeValue());
		SwingUtilities.invokeAndWait(frame::dispose);
	}
}
