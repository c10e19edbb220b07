/*
 * A workbook connection that finds sheets by index or by name and reports sheet names and the
 * sheet count. Any lookup may throw ScriptExecutionException.
 */
package com.calnolio.lisa.connections.excel;

import ln.base_connection.Connection;
import ln.source.api.ScriptExecutionException;

public interface ExcelWorkbook extends Connection {

    ExcelSheet getSheet(int sheetIndex) throws ScriptExecutionException;

    ExcelSheet getSheet(String sheetName) throws ScriptExecutionException;

    String getSheetName(int sheetIndex) throws ScriptExecutionException;

    int getSheetCount() throws ScriptExecutionException;
}
