/*
 * Describes one spreadsheet row. Its cells are reached by column position or through an iterator,
 * and it reports a column count and whether it is empty.
 */
package com.calnolio.lisa.connections.excel;

import java.util.Iterator;

/**
 * Implementers must implement hashCode and equals.
 */
public interface ExcelRow {
    @Deprecated
    int getRowIndex();

    @Deprecated
    int getSheetIndex();

    int getColumnCount();

    ExcelCell getCell(int column);

    Iterator<ExcelCell> getCellIterator();

    boolean isEmpty();
}
