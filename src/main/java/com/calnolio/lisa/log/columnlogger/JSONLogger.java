/*
 * Writes logs as JSON lines. A new daily file starts with a JSON array of column names and a JSON
 * array of type strings, each on its own line. Each finished log then becomes one line holding a
 * JSON object that maps column names to values. Jackson node classes build the text, so strings
 * come out quoted and escaped.
 */
package com.calnolio.lisa.log.columnlogger;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calnolio.lisa.datawrapper.data.DataType;
import com.calnolio.lisa.datawrapper.data.DataTypes;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import ln.base_io_old.util.filehandling.FileSupport;

public abstract class JSONLogger<K, T extends ColumnLog<K>> extends ColumnLogger<K, T> {

    private final JsonNodeFactory nodeFactory = JsonNodeFactory.instance;

    public JSONLogger(int different_logs, String methodName, File logDir) {
        super(different_logs, methodName, logDir);
    }

    @Override
    protected void createEmptyLogFile(T log, File logFile) throws IOException {
        FileSupport.createFileWithParentStructure(logFile);
        // Append mode; FileSupport has already created the file and its parent directories.
        try (BufferedWriter w = new BufferedWriter(new FileWriter(logFile, true))) {
            ArrayNode columnNames = nodeFactory.arrayNode();
            ArrayNode dataTypes = nodeFactory.arrayNode();
            for (ColumnDefinition2 column : this.columns) {
                columnNames.add(column.getName());
                dataTypes.add(column.getType().toString());
            }
            w.write(columnNames.toString());
            w.write("\n");
            w.write(dataTypes.toString());
            w.write("\n");
        }
    }

    @Override
    protected void appendLog(T log, File logFile) throws IOException {
        try (BufferedWriter w = new BufferedWriter(new FileWriter(logFile, true))) {
            // Keys are added in column order. A repeated column name overwrites the earlier value
            // in the same object, because an ObjectNode holds one value per key.
            ObjectNode row = nodeFactory.objectNode();
            for(ColumnDefinition2 column : this.columns) {
                DataType dataType = column.getType();
                // The column type picks the put overload, so numbers and booleans appear as JSON
                // numbers and booleans rather than strings. A formatter must return exactly the
                // boxed class that matches its type (a Long for LONG, an Integer for INT); any
                // other class makes the cast throw ClassCastException.
                if(dataType.equals(DataTypes.VARCHAR_UNLIMITED)) {
                    row.put(column.getName(), (String)column.getColumnFormatter().apply(log));
                } else if(dataType.equals(DataTypes.LONG)) {
                    row.put(column.getName(), (Long)column.getColumnFormatter().apply(log));
                } else if(dataType.equals(DataTypes.INT)) {
                    row.put(column.getName(), (Integer)column.getColumnFormatter().apply(log));
                } else if(dataType.equals(DataTypes.DOUBLE)) {
                    row.put(column.getName(), (Double)column.getColumnFormatter().apply(log));
                } else if(dataType.equals(DataTypes.FLOAT)) {
                    row.put(column.getName(), (Float)column.getColumnFormatter().apply(log));
                } else if(dataType.equals(DataTypes.SHORT)){
                    row.put(column.getName(), (Short)column.getColumnFormatter().apply(log));
                } else if(dataType.equals(DataTypes.BOOLEAN)) {
                    row.put(column.getName(), (Boolean)column.getColumnFormatter().apply(log));
                } else {
                    // Any other type is stored as a POJO node wrapping the formatter's raw value.
                    row.putPOJO(column.getName(), column.getColumnFormatter().apply(log));
                }
            }
            w.write(row.toString());
            w.write("\n");
        }
    }
}
