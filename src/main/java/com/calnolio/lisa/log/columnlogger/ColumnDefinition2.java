/*
 * Immutable description of one log column: its data type, its header name and the function that
 * turns a log into that column's cell value. The loggers read the name and type for headers and
 * the function for rows.
 */
package com.calnolio.lisa.log.columnlogger;

import com.calnolio.lisa.datawrapper.data.DataType;

import java.util.function.Function;

class ColumnDefinition2<T> {
    private final DataType type;
    private final String name;
    private final Function<T, Object> columnFormatter;

    ColumnDefinition2(DataType type, String name, Function<T, Object> columnFormatter) {
        this.type = type;
        this.name = name;
        this.columnFormatter = columnFormatter;
    }

    public DataType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Function<T, Object> getColumnFormatter() {
        return columnFormatter;
    }
}
