package com.calnolio.lisa.excel.columnrowhandler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import calnolio.service.excel.ExcelHandler;
import calnolio.service.excel.ExcelSheet;
import calnolio.service.excel.ExcelVersion;
import calnolio.service.excel.ExcelWorkbook;

import org.junit.jupiter.api.Test;

class ColumnRowHandlerManagerTest {

	/**
	 * A block of branches (rows) and months (columns) with row and column sums; the third branch
	 * and the second month are all zero and are dropped, the sums follow once.
	 */
	@Test
	void allZeroRowAndColumnAreDroppedAndTheSumsFollow() throws Exception {
		double[][] values = { { 1, 0, 2, 3 }, { 0, 0, 0, 0 }, { 4, 0, 5, 6 }, { 7, 0, 8, 9 } };
		ExcelWorkbook workbook = ExcelHandler.get().createWorkbook(ExcelVersion.EXCEL_2007);
		ExcelSheet sheet = workbook.appendSheet("Daten");
		sheet.insertRows(0, 6, false);
		sheet.getOrCreateCell(0, 0).setValue("Filiale", false);
		for (int i = 0; i < 4; i++) {
			sheet.getOrCreateCell(0, i + 1).setValue("Monat " + (i + 1), false);
			sheet.getOrCreateCell(i + 1, 0).setValue("Filiale " + (i + 1), false);
			for (int j = 0; j < 4; j++)
				sheet.getOrCreateCell(i + 1, j + 1).setValue(values[i][j], false);
			sheet.getOrCreateCell(i + 1, 5).setValue("=SUM(B" + (i + 2) + ":E" + (i + 2) + ")", false);
			sheet.getOrCreateCell(5, i + 1).setValue("=SUM(" + (char) ('B' + i) + "2:" + (char) ('B' + i) + "5)", false);
		}
		sheet.getOrCreateCell(5, 5).setValue("=SUM(F2:F5)", false);
		ColumnRowHandlerManager manager = new ColumnRowHandlerManager();
		manager.addRowHandler(sheet.getOrCreateCell(4, 1), 4);
		manager.addColumnHandler(sheet.getOrCreateCell(0, 1), 4);
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				manager.addValue(sheet.getOrCreateCell(i + 1, j + 1), values[i][j]);

		manager.deleteRowsAndOrColumnsIfNecessary();

		assertEquals("Filiale 4", sheet.getOrCreateCell(3, 0).getStringValue());
		assertEquals("Monat 4", sheet.getOrCreateCell(0, 3).getStringValue());
		assertEquals("SUM(B3:D3)", sheet.getOrCreateCell(2, 4).getFormulaString());
		assertEquals("SUM(C2:C4)", sheet.getOrCreateCell(4, 2).getFormulaString());
		assertEquals("SUM(E2:E4)", sheet.getOrCreateCell(4, 4).getFormulaString());
		assertEquals("15.0", workbook.evaluateFormula(sheet.getOrCreateCell(2, 4)));
		assertEquals("15.0", workbook.evaluateFormula(sheet.getOrCreateCell(4, 2)));
		assertEquals("45.0", workbook.evaluateFormula(sheet.getOrCreateCell(4, 4)));
	}
}
