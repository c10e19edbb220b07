/*
 * Checks a text table report three ways: as padded text, as filled from column values, and through
 * a Swing viewer that sorts it and hands it to an Excel exporter. A shared report() builder gives
 * two columns and two rows, one with a null amount, and three of the four tests use it. The viewer
 * tests first start the client through RunningClient.home(). They then build and drive the viewer
 * inside SwingUtilities.invokeAndWait, collect what it shows into a list, and check that list
 * after the event thread returns.
 */
package com.calnolio.lisa.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import calnolio.service.excel.ExcelVersion;

import com.calnolio.lisa.excel.export.ExcelExporter;
import com.calnolio.lisa.ui.RunningClient;

import java.io.File;
import java.nio.file.Path;

import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;

import ln.base_data.Data;
import ln.base_data.num.Int32;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimpleTableReportTest {

	/**
	 * Builds a fresh report on each call, so a test can change it without touching the others.
	 * Values go into a row in column order: the first lands in the left column Artikel and the
	 * second in the right column Menge.
	 */
	private static SimpleTableReport report() {
		SimpleTableReport report = new SimpleTableReport();
		report.addLeftColumn(Text.valueOf("Artikel"));
		report.addRightColumn(Text.valueOf("Menge"));
		SimpleTableReport.Row first = report.addRow();
		first.addValue("Schrauben");
		first.addValue(Int32.valueOf(12));
		SimpleTableReport.Row second = report.addRow();
		second.addValue("Mutter");
		// A null value leaves the cell empty, so in the text form it shows only as blanks.
		second.addValue(null);
		return report;
	}

	/** Header line and rows as text, every cell padded to the longest entry plus one space. */
	@Test
	void reportAsPaddedText() {
		// Schrauben is the longest entry with 9 characters, so every cell, including Menge and 12,
		// is padded to 10. The null cell of Mutter becomes ten spaces.
		assertEquals("Artikel   Menge     \n"
				+ "Schrauben 12        \n"
				+ "Mutter              \n", SimpleTableReportFormatter.formatSimpleTableReportAsText(report()));
	}

	/**
	 * Makes a left-aligned column value with the given header text, row key and cell value. The
	 * remaining constructor arguments are fixed by this helper. The filling test relies on a
	 * column that holds only null and has skipIfUnused set being left out.
	 */
	private static ColumnValue value(String header, String rowKey, Object value, boolean skipIfUnused) {
		return new ColumnValue(ColumnValue.LEFT, new Data[] {Text.valueOf(header)}, header, rowKey, skipIfUnused, value, Symbol.NIL, null, false);
	}

	/** A report filled from column values leaves out an empty column; a row without a cell for it keeps its values in their columns. */
	@Test
	void filledReportWithoutAnEmptyColumnKeepsTheValuesInTheirColumns() {
		ColumnValueHandler handler = new ColumnValueHandler();
		// Row 1 gives a null for Lager, and row 2 has no Lager cell at all.
		handler.addColumnValues(value("Artikel", "1", "Schrauben", false), value("Lager", "1", null, true), value("Menge", "1", "12", false));
		handler.addColumnValues(value("Artikel", "2", "Mutter", false), value("Menge", "2", "30", false));
		SimpleTableReport report = new SimpleTableReport();
		handler.fill(report, false);
		// Lager is dropped, so two columns remain. Menge sits at index 1 in both rows, although
		// row 1 listed it third.
		assertEquals(2, report.getColumnCount());
		assertEquals("12", report.getRow("1").getValue(1));
		assertEquals("30", report.getRow("2").getValue(1));
	}

	/** The viewer shows the rows of the report, sorts them by a column and exports them to Excel. */
	@Test
	void viewerShowsSortsAndExportsRows(@TempDir Path dir) throws Exception {
		// Starts the client once, in its temporary home, before any viewer is built.
		RunningClient.home();
		File file = dir.resolve("bericht.xlsx").toFile();
		List<Object> shown = new ArrayList<>();
		// The viewer is a Swing component, so it is created and used on the event thread. The
		// checked exception of the export is rethrown unchecked so that it reaches invokeAndWait
		// and fails the test.
		SwingUtilities.invokeAndWait(() -> {
			SimpleTableReportViewer viewer = new SimpleTableReportViewer();
			viewer.setSimpleTable(report());
			// With this flag the text column comes out in alphabetical order, Mutter before
			// Schrauben, as asserted below.
			viewer.sort(0, false);
			for (int row = 0; row < viewer.getRowCount(); row++) {
				shown.add(viewer.getDataItem(row, 0));
			}
			try {
				ExcelExporter.createExporter(ExcelVersion.EXCEL_2007).execute(viewer.getExcelExportObject(), file, false, false);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertEquals(List.of("Mutter", "Schrauben"), shown);
		try (Workbook workbook = WorkbookFactory.create(file)) {
			Sheet sheet = workbook.getSheetAt(0);
			// Row 0 holds the header. Schrauben is read at row 2, and its Int32 amount arrives as
			// a numeric cell rather than as text.
			assertEquals("Artikel", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Schrauben", sheet.getRow(2).getCell(0).getStringCellValue());
			assertEquals(12, sheet.getRow(2).getCell(1).getNumericCellValue());
		}
	}

	/** A sorted viewer is given a report with fewer columns; the sort column is gone, so the rows show in the report's order. */
	@Test
	void viewerSortedByALateColumnTakesAReportWithFewerColumns() throws Exception {
		RunningClient.home();
		List<Object> shown = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			SimpleTableReport wide = new SimpleTableReport();
			wide.addLeftColumn(Text.valueOf("Artikel"));
			wide.addRightColumn(Text.valueOf("Menge"));
			wide.addRightColumn(Text.valueOf("Preis"));
			SimpleTableReport.Row first = wide.addRow();
			first.addValue("Schrauben");
			first.addValue(Int32.valueOf(12));
			first.addValue(Int32.valueOf(3));
			SimpleTableReport.Row second = wide.addRow();
			second.addValue("Mutter");
			second.addValue(Int32.valueOf(30));
			second.addValue(Int32.valueOf(1));
			SimpleTableReportViewer viewer = new SimpleTableReportViewer();
			viewer.setSimpleTable(wide);
			// Sorts the three-column report by its third column, Preis, which the next report does
			// not have.
			viewer.sort(2, false);
			// Swapping in the two-column report drops a sort on a column index beyond the new
			// column count. The rows then keep the order they were added in, Schrauben first,
			// unlike the sorted order in the first viewer test.
			viewer.setSimpleTable(report());
			for (int row = 0; row < viewer.getRowCount(); row++) {
				shown.add(viewer.getDataItem(row, 0));
			}
		});
		assertEquals(List.of("Schrauben", "Mutter"), shown);
	}
}
