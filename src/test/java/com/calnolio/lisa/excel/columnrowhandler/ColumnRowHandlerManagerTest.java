package com.calnolio.lisa.excel.columnrowhandler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import calnolio.plaf.jre.service.excel.poi.POIExcelHandler;
import calnolio.service.excel.ExcelCell;
import calnolio.service.excel.ExcelSheet;
import calnolio.service.excel.ExcelWorkbook;

import com.calnolio.base.io.JdkIoBridge;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import org.junit.jupiter.api.Test;

class ColumnRowHandlerManagerTest {

	/** A filled sheet (.xlsx, as the export writes it) as the handlers get it: a title row, one row per branch, a sum row. */
	private static ExcelWorkbook open(String[] names, double[] values) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (XSSFWorkbook filled = new XSSFWorkbook()) {
			Sheet sheet = filled.createSheet("Daten");
			sheet.createRow(0).createCell(0).setCellValue("Filiale");
			for (int i = 0; i < names.length; i++) {
				Row row = sheet.createRow(i + 1);
				row.createCell(0).setCellValue(names[i]);
				row.createCell(1).setCellValue(values[i]);
			}
			sheet.createRow(names.length + 1).createCell(1).setCellFormula("SUM(B2:B4)");
			filled.write(bytes);
		}
		return new POIExcelHandler().createWorkbook(
				JdkIoBridge.asYdkRByteTunnel(new ByteArrayInputStream(bytes.toByteArray()), "Daten.xlsx"), "Daten.xlsx");
	}

	@Test
	void allZeroRowIsDroppedAndTheSumBelowFollows() throws Exception {
		double[] values = { 10, 0, 30 };
		ExcelWorkbook workbook = open(new String[] { "Nord", "Süd", "West" }, values);
		ExcelSheet sheet = workbook.getSheet(0);
		ColumnRowHandlerManager manager = new ColumnRowHandlerManager();
		manager.addRowHandler(sheet.getOrCreateCell(3, 1), 3);
		for (int i = 0; i < 3; i++) {
			manager.addValue(sheet.getOrCreateCell(i + 1, 1), values[i]);
		}

		manager.deleteRowsAndOrColumnsIfNecessary();

		assertEquals("Nord", sheet.getOrCreateCell(1, 0).getStringValue());
		assertEquals("West", sheet.getOrCreateCell(2, 0).getStringValue());
		ExcelCell sum = sheet.getOrCreateCell(3, 1);
		assertEquals("SUM(B2:B3)", sum.getFormulaString());
		assertEquals(40, Double.parseDouble(workbook.evaluateFormula(sum)), 0.001);
	}
}
