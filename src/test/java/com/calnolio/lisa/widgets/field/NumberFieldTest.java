package com.calnolio.lisa.widgets.field;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.PercentageNumber;
import com.calnolio.lisa.util.formula.input.ConstantOperandHandler;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.Shown;

import ln.base_data.other.Binary;
import ln.base_data.time.period.Time;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.TimeOfDay;
import ln.expression.formula.Formula;
import ln.expression.formula.OperandHandler;
import ln.ui_x.dialog.DialogBuilder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Typed text is read in the German format; values beyond the field's range are set to its bound.
 */
class NumberFieldTest {

	/**
	 * The texts typed below use German separators (comma for decimals, dot for grouping), so every
	 * test here relies on this running first.
	 */
	@BeforeAll
	static void startInGerman() {
		Shown.startInGerman();
	}

	/**
	 * Commits the text the way leaving the field would. An unreadable text makes commitEdit throw
	 * ParseException before the value is read.
	 */
	private static double typed(AbstractNumberField field, String text) throws ParseException {
		field.setText(text);
		field.commitEdit();
		return ((Number) field.getValue()).doubleValue();
	}

	@Test
	void doubleFieldReadsTypedNumbersWithinItsRange() throws ParseException {
		DoubleNumberField field = new DoubleNumberField(null, 0, 100);
		// Spaces around the number are allowed, and the comma is the decimal separator.
		assertEquals(12.5, typed(field, " 12,5 "));
		// 120 is above the bound 100, so it is set to 100. Likewise -3 below 0 becomes 0.
		assertEquals(100, typed(field, "120"));
		assertEquals(0, typed(field, "-3"));
		// An empty text gives 0, which here is also the lower bound.
		assertEquals(0, typed(field, ""));
		assertThrows(ParseException.class, () -> typed(field, "abc"));
	}

	/** With fixed decimals a new field keeps whole percents; otherwise the typed decimals are kept. */
	@Test
	void percentageFieldReadsPercentsAsFractions() throws ParseException {
		PercentageNumberField fixed = new PercentageNumberField(0, 1);
		// 12,5 % is kept as whole percents, rounded to 13 %, so 0.13 rather than 0.125.
		assertEquals(0.13, typed(fixed, "12,5 %"), 1e-9);
		// A number without a % sign still counts as percent: 150 % is 1.5, above the bound 1, so
		// 1.
		assertEquals(1, typed(fixed, "150"));
		PercentageNumberField variable = new PercentageNumberField(null, 0, 1, false);
		assertEquals(0.125, typed(variable, "12,5 %"), 1e-9);
	}

	/** An image display placed away from its parent's corner draws the image at its own corner. */
	@Test
	void imageDisplayDrawsAtItsOwnCorner() throws Exception {
		// A plain red PNG, so any red pixel can only come from the image.
		BufferedImage red = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics g = red.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 10, 10);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(red, "png", png);
		BinaryField.ImageDisplay display = new BinaryField.ImageDisplay();
		display.setData(Binary.valueOf(png.toByteArray()));
		// The display sits at 50,50 in its parent but paints into a graphics of its own. Red at
		// pixel 0,0 means the image is drawn at the display's corner, not shifted by its bounds.
		display.setBounds(50, 50, 100, 100);
		BufferedImage painted = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		display.paint(painted.getGraphics());
		assertEquals(Color.RED.getRGB(), painted.getRGB(0, 0));
	}

	/** @return the text the field shows after the text is typed into it in an open dialog and Tab leaves it */
	private static String typedInDialog(LNFormattedTextField field, String text) throws Exception {
		FormPanel panel = new FormPanel(false);
		panel.add(0, 0, field);
		UIContext context = RunningClient.frame().getUIContext();
		// The dialog is shown later on the event thread, so this thread is free to wait for the
		// field's focus.
		SwingUtilities.invokeLater(() -> DialogBuilder.forOKCancel(context).owner(context).content(panel).focusedComponentOnShow(field).create().show());
		Shown.waitFor(field::hasFocus);
		SwingUtilities.invokeAndWait(() -> {
			field.setText(text);
			// Moving the focus on acts like Tab and commits or refuses the typed text.
			field.transferFocus();
		});
		Shown.waitFor(() -> !field.hasFocus());
		String shown = Shown.onEDT(field::getText);
		// Cancelling closes the dialog, so the next call can open a fresh one. The button has its
		// German label.
		Shown.clickLater(field, "Abbrechen");
		return shown;
	}

	/** Numbers are read with the grouping separator of 1.234.567,89; texts that are no number stay refused. */
	@Test
	void typedNumbersMayGroupTheirDigits() throws Exception {
		FormattedNumberField whole = new FormattedNumberField(new FormattedNumber(0.0, 0, true));
		// The dot is read as grouping, so 1.234 is the number 1234.
		assertEquals("1.234", typedInDialog(whole, "1.234"));
		assertEquals(1234, whole.getFormattedNumber().doubleValue());
		// A date-like text is no number. It is refused and the field keeps showing 1.234.
		assertEquals("1.234", typedInDialog(whole, "31.02.2026"));
		DoubleNumberField decimal = new DoubleNumberField();
		typedInDialog(decimal, "1.234,56");
		assertEquals(1234.56, decimal.getDoubleNumber().doubleValue());
	}

	@Test
	void percentageFieldShowsTheTypedDecimals() throws Exception {
		PercentageNumberField field = new PercentageNumberField(new PercentageNumber(0.0, 4, true), 0, 1);
		// 12,5 is read as percent (0.125) and shown with two decimals.
		assertEquals("12,50%", typedInDialog(field, "12,5"));
		assertEquals(0.125, field.getPercentageNumber().doubleValue());
	}

	@Test
	void timeFieldShowsTheDurationAsTyped() throws Exception {
		TimeField field = new TimeField(false);
		assertEquals("1:30", typedInDialog(field, "1:30"));
		// 1:30 reads as hours and minutes, the same duration as 90 minutes.
		assertEquals(Time.valueOf(0, 90, 0), field.getTimeValue());
		// The refused text leaves the last good duration shown.
		assertEquals("1:30", typedInDialog(field, "abc"));
	}

	/** A time of day typed without a date is that time today. */
	@Test
	void dayTimeFieldReadsATimeWithoutADate() throws ParseException {
		DayTimeField field = new DayTimeField();
		field.setText("14:30");
		field.commitEdit();
		assertEquals(DateTime.valueOf(Date.today(), TimeOfDay.valueOf(14, 30, 0)), field.getValue());
	}

	/** A valid formula set as text is kept as that formula. */
	@Test
	void formulaFieldKeepsAFormulaSetAsText() {
		FormulaStringField field = new FormulaStringField(new FormulaStringField.Handler() {
			@Override
			public OperandHandler<Formula> getOperandHandler() {
				// Constant operands are enough for 1+2; startParsing has nothing to prepare here.
				return new ConstantOperandHandler();
			}

			@Override
			public void startParsing() {
			}
		});
		field.setValue("1+2");
		assertTrue(field.isValidFormula());
	}
}
