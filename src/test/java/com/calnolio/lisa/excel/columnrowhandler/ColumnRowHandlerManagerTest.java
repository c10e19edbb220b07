/*
 * Checks that the handler manager drops all-zero rows and columns from a sheet and rewrites the
 * formulas that point across them. Values are registered cell by cell before
 * deleteRowsAndOrColumnsIfNecessary runs. The first test builds the sheet in memory; the second
 * loads a file written with POI that has a name scoped to its sheet.
 */
package com.calnolio.lisa.excel.columnrowhandler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import calnolio.plaf.jre.service.excel.JREExcelUtil;
import calnolio.service.excel.ExcelHandler;
import calnolio.service.excel.ExcelSheet;
import calnolio.service.excel.ExcelVersion;
import calnolio.service.excel.ExcelWorkbook;

import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ColumnRowHandlerManagerTest {

	/**
	 * A block of branches (rows) and months (columns) with row and column sums; the third branch
	 * and the second month are all zero and are dropped, the sums follow once.
	 */
	@Test
	void allZeroRowAndColumnAreDroppedAndTheSumsFollow() throws Exception {
		// Branch 2 (values[1]) and month 2 (column index 1) are all zero.
		double[][] values = { { 1, 0, 2, 3 }, { 0, 0, 0, 0 }, { 4, 0, 5, 6 }, { 7, 0, 8, 9 } };
		ExcelWorkbook workbook = ExcelHandler.get().createWorkbook(ExcelVersion.EXCEL_2007);
		ExcelSheet sheet = workbook.appendSheet("Daten");
		// Row 0 holds the headers, rows 1 to 4 the branches and row 5 the sums; column 0 holds the
		// names, columns 1 to 4 the months and column 5 the sums.
		sheet.insertRows(0, 6, false);
		sheet.getOrCreateCell(0, 0).setValue("Filiale", false);
		for (int i = 0; i < 4; i++) {
			sheet.getOrCreateCell(0, i + 1).setValue("Monat " + (i + 1), false);
			sheet.getOrCreateCell(i + 1, 0).setValue("Filiale " + (i + 1), false);
			for (int j = 0; j < 4; j++)
				sheet.getOrCreateCell(i + 1, j + 1).setValue(values[i][j], false);
			// Row sum of the branch, e.g. i=0 gives "=SUM(B2:E2)".
			sheet.getOrCreateCell(i + 1, 5).setValue("=SUM(B" + (i + 2) + ":E" + (i + 2) + ")", false);
			// Column sum of the month, e.g. i=0 gives "=SUM(B2:B5)".
			sheet.getOrCreateCell(5, i + 1).setValue("=SUM(" + (char) ('B' + i) + "2:" + (char) ('B' + i) + "5)", false);
		}
		sheet.getOrCreateCell(5, 5).setValue("=SUM(F2:F5)", false);
		ColumnRowHandlerManager manager = new ColumnRowHandlerManager();
		manager.addRowHandler(sheet.getOrCreateCell(4, 1), 4);
		manager.addColumnHandler(sheet.getOrCreateCell(0, 1), 4);
		// Every value is registered, so the manager can tell which rows and columns are all zero.
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				manager.addValue(sheet.getOrCreateCell(i + 1, j + 1), values[i][j]);

		manager.deleteRowsAndOrColumnsIfNecessary();

		// With row 2 gone, Filiale 4 moves up from row 4 to row 3; with column 2 gone, Monat 4
		// moves left from column 4 to column 3.
		assertEquals("Filiale 4", sheet.getOrCreateCell(3, 0).getStringValue());
		assertEquals("Monat 4", sheet.getOrCreateCell(0, 3).getStringValue());
		// The sum of Filiale 3 was SUM(B4:E4), and it loses a row and a column: 4+5+6 = 15.
		assertEquals("SUM(B3:D3)", sheet.getOrCreateCell(2, 4).getFormulaString());
		// The sum of Monat 3 was SUM(D2:D5): 2+0+5+8 = 15.
		assertEquals("SUM(C2:C4)", sheet.getOrCreateCell(4, 2).getFormulaString());
		// The grand total was SUM(F2:F5): the row sums 6+15+24 = 45.
		assertEquals("SUM(E2:E4)", sheet.getOrCreateCell(4, 4).getFormulaString());
		assertEquals("15.0", workbook.evaluateFormula(sheet.getOrCreateCell(2, 4)));
		assertEquals("15.0", workbook.evaluateFormula(sheet.getOrCreateCell(4, 2)));
		assertEquals("45.0", workbook.evaluateFormula(sheet.getOrCreateCell(4, 4)));
	}

	/**
	 * A workbook whose sum uses a name defined for its sheet only: the all-zero row is dropped and
	 * the sum follows.
	 */
	@Test
	void formulaWithANameOfItsSheetFollowsTheDroppedRow(@TempDir Path dir) throws Exception {
		// A2 is zero, so row 2 is the one to drop.
		double[] values = { 1, 0, 4 };
		File file = dir.resolve("vorlage.xlsx").toFile();
		try (XSSFWorkbook template = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			XSSFSheet data = template.createSheet("Daten");
			for (int i = 0; i < values.length; i++)
				data.createRow(i).createCell(0).setCellValue(values[i]);
			// H1 holds the factor 2 and sits in row 1, which stays.
			data.getRow(0).createCell(7).setCellValue(2);
			Name factor = template.createName();
			factor.setNameName("Faktor");
			// A sheet index makes the name local to the sheet "Daten".
			factor.setSheetIndex(0);
			factor.setRefersToFormula("Daten!$H$1");
			data.createRow(3).createCell(0).setCellFormula("SUM(A1:A3)*Faktor");
			template.write(out);
		}
		ExcelWorkbook workbook = ExcelHandler.get().createWorkbook(JREExcelUtil.getFileURI(file));
		ExcelSheet sheet = workbook.getSheet("Daten");
		ColumnRowHandlerManager manager = new ColumnRowHandlerManager();
		// The sum cell sits in row 4 of the file; after A2 is dropped it is read back from row
		// index 2.
		manager.addRowHandler(sheet.getOrCreateCell(2, 0), 3);
		for (int i = 0; i < values.length; i++)
			manager.addValue(sheet.getOrCreateCell(i, 0), values[i]);

		manager.deleteRowsAndOrColumnsIfNecessary();

		assertEquals("SUM(A1:A2)*Faktor", sheet.getOrCreateCell(2, 0).getFormulaString());
		// (1 + 4) × 2 = 10, so the name still refers to H1.
		assertEquals("10.0", workbook.evaluateFormula(sheet.getOrCreateCell(2, 0)));
	}
}
