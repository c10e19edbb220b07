/*
 * Describes one spreadsheet cell. It has a type tag from ExcelCellType and typed getters for
 * string, numeric and boolean values. The numeric value can also be read as a time, a date or a
 * date-time.
 */
package com.calnolio.lisa.connections.excel;

import ln.source.api.Date;
import ln.source.api.DateTime;
import ln.source.api.Time;

/**
 * Implementers must implement equals and hashcode.
 */
public interface ExcelCell {

    @Deprecated
    int getColumnIndex();

    @Deprecated
    int getRowIndex();

    ExcelCellType getCellType();

    String getStringValue();

    double getNumericValue();

    boolean getBooleanValue();

    boolean isEmpty();

    Time getNumericValueAsTime();

    Date getNumericValueAsDate();

    DateTime getNumericValueAsDateTime();

    // MUST be implemented
    @Override
    String toString();
}
