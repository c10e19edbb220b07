/*
 * Checks the Apache POI based Excel handler for every ExcelVersion. A workbook with formulas and a
 * print area is written, reopened from its file URI, and then rows and columns are inserted so
 * that formulas on the same sheet and on another sheet move with the cells. Further tests insert
 * cells within a row, keep outline groups when rows shift in an .xls file written directly with
 * POI, and probe the old format's limits on sheet names, row and column counts and streaming.
 * Cells are addressed by row, then column, both counted from zero.
 */
package calnolio.plaf.jre.service.excel.poi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import calnolio.plaf.jre.service.excel.JREExcelUtil;
import calnolio.service.excel.CellType;
import calnolio.service.excel.ExcelHandler;
import calnolio.service.excel.ExcelSheet;
import calnolio.service.excel.ExcelVersion;
import calnolio.service.excel.ExcelWorkbook;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;
import org.junit.jupiter.api.Test;

class POIExcelHandlerTest {

	/**
	 * A workbook is written with its print area, opened again, and rows and columns are
	 * inserted with the formulas following, on the sheet and from another sheet.
	 */
	@ParameterizedTest
	@EnumSource(ExcelVersion.class)
	void writesReopensAndShiftsFormulas(ExcelVersion version, @TempDir Path dir) throws Exception {
		ExcelHandler handler = ExcelHandler.get();
		ExcelWorkbook workbook = handler.createWorkbook(version);
		ExcelSheet data = workbook.appendSheet("Daten");
		ExcelSheet total = workbook.appendSheet("Summe");
		// a sheet gets its rows by inserting them
		data.insertRows(0, 3, false);
		// Row then column: these calls fill A1, A2, A3 and B1.
		data.getOrCreateCell(0, 0).setValue(1.0, false);
		data.getOrCreateCell(1, 0).setValue(2.0, false);
		// A value starting with = is stored as a formula; A3 sums A1 and A2 to 3.
		data.getOrCreateCell(2, 0).setValue("=SUM(A1:A2)", false);
		data.getOrCreateCell(0, 1).setValue("Menge", false);
		// A formula on the other sheet refers to Daten!A2, so the test can later check that
		// cross-sheet references are updated.
		total.getOrCreateCell(0, 0).setValue("=Daten!A2*2", false);
		// These arguments produce the area A1 to B4, so they read as first column, last column,
		// first row, last row.
		data.getOrCreatePrintSetup().setPrintArea(0, 1, 0, 3);
		File file = dir.resolve("report." + version.getFileExtension()).toFile();
		handler.writeTo(workbook, JREExcelUtil.getFileURI(file));
		// The file is opened with POI directly, so what was written is checked without going
		// through the handler.
		try (Workbook written = WorkbookFactory.create(file)) {
			assertEquals("Daten!$A$1:$B$4", written.getPrintArea(0));
		}

		ExcelWorkbook reopened = handler.createWorkbook(JREExcelUtil.getFileURI(file));
		ExcelSheet sheet = reopened.getSheet("Daten");
		assertEquals(CellType.CELL_TYPE_NUMBER_FORMULA, sheet.getOrCreateCell(2, 0).getCellType());
		// Evaluation returns the text 3.0, which is 1 + 2 as a double.
		assertEquals("3.0", reopened.evaluateFormula(sheet.getOrCreateCell(2, 0)));
		assertEquals("Menge", sheet.getOrCreateCell(0, 1).getStringValue());

		// One row inserted before index 1 pushes A2 and A3 down. The formula moves to row index 3
		// and its range grows to A1:A3, and the other sheet's reference follows A2 to A3. The
		// replace strips any quotes around the sheet name so both formats compare alike.
		sheet.insertRows(1, 1, true);
		assertEquals("SUM(A1:A3)", sheet.getOrCreateCell(3, 0).getFormulaString());
		assertEquals("Daten!A3*2", reopened.getSheet("Summe").getOrCreateCell(0, 0).getFormulaString().replace("'", ""));

		// A column inserted at 0 moves every reference one column to the right, from A to B, and
		// leaves the old position of the formula empty.
		sheet.insertColumns(0, 1, true);
		assertEquals("SUM(B1:B3)", sheet.getOrCreateCell(3, 1).getFormulaString());
		assertEquals("Daten!B3*2", reopened.getSheet("Summe").getOrCreateCell(0, 0).getFormulaString().replace("'", ""));
		assertTrue(sheet.getOrCreateCell(3, 0).isEmpty());
	}

	/**
	 * Cells inserted in the middle of a row move the cells to their right by just their number.
	 */
	@ParameterizedTest
	@EnumSource(ExcelVersion.class)
	void cellsInsertedInTheMiddleOfARowShiftTheRest(ExcelVersion version) throws Exception {
		ExcelSheet sheet = ExcelHandler.get().createWorkbook(version).appendSheet("Daten");
		sheet.insertRows(0, 1, false);
		sheet.getOrCreateCell(0, 0).setValue("A", false);
		sheet.getOrCreateCell(0, 1).setValue("B", false);
		sheet.getOrCreateCell(0, 2).setValue("C", false);
		POIRow row = (POIRow) sheet.getOrCreateRow(0);
		// Two cells inserted at index 1 move B and C from columns 1 and 2 to columns 3 and 4. The
		// row then has 5 columns: A, two empty cells, B, C.
		row.insertCells(1, 2);
		assertEquals(5, row.getColumnCount());
		assertEquals("A", sheet.getOrCreateCell(0, 0).getStringValue());
		assertEquals("B", sheet.getOrCreateCell(0, 3).getStringValue());
		assertEquals("C", sheet.getOrCreateCell(0, 4).getStringValue());
	}

	/**
	 * Rows inserted into an old-format sheet leave the rows below in their outline group, the last
	 * row too.
	 */
	@Test
	void rowsInsertedAboveAGroupKeepItsLastRowGrouped(@TempDir Path dir) throws Exception {
		File file = dir.resolve("grouped.xls").toFile();
		// Rows 1 and 2 form one outline group at level 1, and row 0 stays ungrouped.
		try (Workbook grouped = new HSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			Sheet sheet = grouped.createSheet("Daten");
			for (int i = 0; i < 3; i++) {
				sheet.createRow(i).createCell(0).setCellValue(i);
			}
			sheet.groupRow(1, 2);
			grouped.write(out);
		}
		ExcelWorkbook workbook = ExcelHandler.get().createWorkbook(JREExcelUtil.getFileURI(file));
		// One row inserted at 0 shifts all three rows down by one: the ungrouped row moves to 1
		// and the group to 2 and 3. The last grouped row must keep level 1.
		workbook.getSheet("Daten").insertRows(0, 1, false);
		// The test reaches the underlying POI sheet to read outline levels.
		Sheet shifted = ((POIWorkbook) workbook).getWorkbook().getSheetAt(0);
		assertEquals(0, shifted.getRow(1).getOutlineLevel());
		assertEquals(1, shifted.getRow(2).getOutlineLevel());
		assertEquals(1, shifted.getRow(3).getOutlineLevel());
	}

	@Test
	void limitsOfTheFormat() throws Exception {
		ExcelWorkbook workbook = ExcelHandler.get().createWorkbook(ExcelVersion.EXCEL_2003);
		// Slash and colon are not allowed in Excel sheet names; they are replaced by - and . here,
		// and a second sheet with the same name gets the suffix (1).
		ExcelSheet sheet = workbook.appendSheet("a/b:c");
		assertEquals("a-b.c", sheet.getName());
		assertEquals("a-b.c(1)", workbook.appendSheet("a/b:c").getName());
		// Old-format limits: this format has 65536 rows, indexes 0 to 65535, so 65536 is past the
		// end. Two cells inserted at 255 would exceed the 256 columns, and streaming workbooks are
		// refused for this version.
		assertThrows(IllegalArgumentException.class, () -> sheet.insertRows(65536, 1, true));
		assertThrows(IllegalArgumentException.class, () -> sheet.getOrCreateRow(0).insertCells(255, 2));
		assertThrows(IllegalArgumentException.class, () -> ExcelHandler.get().createStreamingWorkbook(ExcelVersion.EXCEL_2003));
	}
}
