/*
 * Parses and commits typed period text against one monthly chooser shared by the class, and checks
 * what the chooser's state model then holds. Failing input must raise PeriodFormatException from
 * parse. On commit it must show a warning dialog while the selection stays unchanged. The last
 * test builds its own chooser restricted to a count of three months and drives its manipulator
 * directly.
 */
package com.calnolio.lisa.widgets.periodrangechooser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.time.CalendarYearPeriodModel;
import com.calnolio.lisa.time.DeviantYear;
import com.calnolio.lisa.time.Month;
import com.calnolio.lisa.time.MonthRange;
import com.calnolio.lisa.time.PeriodFactory;
import com.calnolio.lisa.time.Periodicity;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.Shown;

import java.awt.Dialog;

import javax.swing.SwingUtilities;

import ln.ui_x.frame.FrameBuilder;
import ln.ui_x.frame.XFrame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Text typed into a monthly chooser whose range is 2000 to 2004.
 */
class TextCommitterTest {

	/**
	 * Shared by the first two tests. The first commit changes its selection, so the second test
	 * reads its baseline from the chooser rather than assuming one.
	 */
	private static PeriodRangeChooser chooser;
	private static TextCommitter committer;

	@BeforeAll
	static void startInGerman() {
		Shown.startInGerman();
		chooser = new PeriodRangeChooser(CalendarYearPeriodModel.monthly, PeriodRangeChooserConfig.CONFIG_RIGHT_BUTTON_TYPE_NONE);
		committer = new TextCommitter(chooser);
	}

	private static MonthRange months(int year1, int month1, int year2, int month2) {
		return PeriodFactory.createMonthRange(Month.create(year1, month1), Month.create(year2, month2));
	}

	@Test
	void typedPeriodsAndRangesAreApplied() throws PeriodFormatException {
		// Surrounding spaces and a lower-case month name are accepted; "feb 00 - Jun 00" is
		// February to June 2000.
		assertEquals(months(2000, 2, 2000, 6), committer.parse(" feb 00 - Jun 00 "));
		// A reversed range is put in order, giving the same February to June 2000.
		assertEquals(months(2000, 2, 2000, 6), committer.parse("Jun 00-Feb 00"));
		// commit returns true and selects March 2001 alone, a range from that month to itself.
		assertTrue(committer.commit("Mär 01", false));
		assertEquals(months(2001, 3, 2001, 3), chooser.getStateChangeWrapperModel().getSelectedMonthRange());
	}

	@Test
	void emptyTextAndPeriodsOutsideTheRangeAreRefusedWithAWarning() throws Exception {
		// Blank text, a two-digit year outside 2000 to 2004, and a range with no end all fail to
		// parse.
		assertThrows(PeriodFormatException.class, () -> committer.parse("  "));
		assertThrows(PeriodFormatException.class, () -> committer.parse("Jan 99"));
		assertThrows(PeriodFormatException.class, () -> committer.parse("Jan 00 -"));

		RunningClient.frame(); // the warning shows its help topic through the client's help
		XFrame window = new FrameBuilder().setContent(chooser).create();
		SwingUtilities.invokeAndWait(window::show);
		MonthRange selected = chooser.getStateChangeWrapperModel().getSelectedMonthRange();
		// Queued with invokeLater because commit shows the warning; the test thread then finds the
		// dialog and clicks OK.
		SwingUtilities.invokeLater(() -> committer.commit("Xyz 05", false));
		Dialog warning = Shown.find(Dialog.class, d -> "Warnung".equals(d.getTitle()));
		// onEDT runs the lookups on the Swing thread, where the dialog's components are read.
		assertNotNull(Shown.onEDT(() -> Shown.in(warning, LNLabel.class, l -> l.getText().contains("\"Xyz 05\" ist kein gültiger Zeitraum."))));
		assertNotNull(Shown.onEDT(() -> Shown.in(warning, HTMLEditor.class, h -> h.getText().contains("Bindestrich"))), "the formats are listed");
		Shown.click("OK");
		// The refused text leaves the earlier selection as it was.
		assertEquals(selected, chooser.getStateChangeWrapperModel().getSelectedMonthRange());
		SwingUtilities.invokeAndWait(window::close);
	}

	/** Shrinking the start of a chooser fixed to three months keeps three months; a periodicity the model lacks steps to one it has. */
	@Test
	void shrinkingTheStartKeepsTheCountAndTheNextPeriodicityIsOneOfTheModel() {
		Periodicity months = DeviantYear.calendarYear.getMonthPeriodicity();
		// The count restriction fixes the range at three periods of the month periodicity.
		PeriodRangeChooser fixed = new PeriodRangeChooser(CalendarYearPeriodModel.monthly,
				PeriodRangeChooserConfig.createPeriodCountRestriction(3, months, PeriodRangeChooserConfig.RIGHT_BUTTON_TYPE_NONE));
		PeriodRangeChooserModel state = fixed.getStateChangeWrapperModel();
		state.setPeriodRangeChooserState(new PeriodRangeChooserModelState(state.getMaxMonthRange(), months(2001, 2, 2001, 4), months));
		// With the count fixed, shrinking the start drops no month, so February to April 2001
		// remains selected.
		fixed.manipulator.shrinkStart(false);
		assertEquals(months(2001, 2, 2001, 4), state.getSelectedMonthRange());

		state.setPeriodRangeChooserState(new PeriodRangeChooserModelState(state.getMaxMonthRange(), months(2001, 1, 2001, 3),
				DeviantYear.calendarYear.getQuarterPeriodicity()));
		// Starting from quarters, the next periodicity chosen is months.
		fixed.manipulator.nextPeriodicity(false);
		assertEquals(months, state.getPeriodicity());
	}
}
