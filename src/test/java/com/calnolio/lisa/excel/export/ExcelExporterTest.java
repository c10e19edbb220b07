/*
 * Exports a small in-memory two-column table to an xlsx file in a temporary directory, then
 * reopens the file with Apache POI to check what ended up where. The nested table answers the
 * exporter's questions about size, labels, spans and cell contents from a fixed array. The test
 * reads column labels from the first sheet row and data from the rows below it.
 */
package com.calnolio.lisa.excel.export;

import static org.junit.jupiter.api.Assertions.assertEquals;

import calnolio.service.excel.ExcelVersion;

import com.calnolio.lisa.widgets.table.LNCellFormat;

import java.io.File;
import java.nio.file.Path;

import ln.base_data.Data;
import ln.base_data.num.Float64;
import ln.base_data.num.Int32;
import ln.base_data.text.Text;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExcelExporterTest {

	/** Two columns with a label row; the first data row spans both columns. */
	private static final class Table implements ExcelExportTable {
		/**
		 * Row 0 has null in its second cell because column 0 spans both columns there. Row 2 holds
		 * Int32.NIL, which the test expects to come out as a blank cell.
		 */
		private final Object[][] data = {{"Summe", null}, {"Nord", Float64.valueOf(12.5)}, {"Süd", Int32.NIL}};

		@Override public void prepareExport() { }
		@Override public Data getSheetName() { return Text.valueOf("Umsatz"); }
		@Override public int getColumnCount() { return 2; }
		@Override public int getRowCount() { return data.length; }
		@Override public int getRowLabelColumnCount() { return 0; }
		@Override public int getColumnLabelRowCount() { return 1; }
		/**
		 * Only data cell (0,0) spans two columns, which is the single merged region asserted
		 * below.
		 */
		@Override public int getColumnSpanning(int row, int column) { return row == 0 && column == 0 ? 2 : 1; }
		@Override public Object getDataItem(int row, int column) { return data[row][column]; }
		@Override public Object getColumnLabel(int row, int column) { return column == 0 ? "Filiale" : "Wert"; }
		@Override public Object getRowLabel(int row, int column) { return null; }
		@Override public LNCellFormat getCellFormat(int row, int column) { return null; }
		@Override public int getRowHeight(int row) { return 20; }
		@Override public int getColumnWidth(int column) { return 80; }
	}

	/** A table is exported to xlsx and read back with its labels, values (numbers as numbers) and merged cells. */
	@Test
	void exportsTableToWorkbookAndReadsItBack(@TempDir Path dir) throws Exception {
		File file = dir.resolve("umsatz.xlsx").toFile();
		ExcelExporter.createExporter(ExcelVersion.EXCEL_2007).execute(new Table(), file, false, false);

		try (Workbook workbook = WorkbookFactory.create(file)) {
			Sheet sheet = workbook.getSheet("Umsatz");
			assertEquals("Filiale", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Wert", sheet.getRow(0).getCell(1).getStringCellValue());
			// Sheet row 2 is data row 1. The one column-label row from getColumnLabelRowCount
			// shifts every data row down by one, so "Summe" sits in sheet row 1.
			assertEquals("Nord", sheet.getRow(2).getCell(0).getStringCellValue());
			// 12.5 comes back as a numeric cell value, so the Float64 was written as a number and
			// not as its text.
			assertEquals(12.5, sheet.getRow(2).getCell(1).getNumericCellValue());
			// Data row 2, column 1 holds Int32.NIL, which must export as an empty cell rather than
			// as a number or text.
			assertEquals(CellType.BLANK, sheet.getRow(3).getCell(1).getCellType());
			assertEquals(1, sheet.getNumMergedRegions());
		}
	}
}
