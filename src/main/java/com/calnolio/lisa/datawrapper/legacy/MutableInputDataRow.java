/*
 * Adds public setters to a data row so callers can fill cells by index or by column name. A Data
 * argument must already carry the column's DataType, while primitive, string, date, time,
 * connection and byte-array arguments are handed to the column's DataType for conversion. load
 * copies matching columns from another row, converting each value to this row's column type.
 */
package com.calnolio.lisa.datawrapper.legacy;

import ln.source.api.Date;
import ln.source.api.DateTime;
import ln.source.api.JDBCConnectionConfig;
import ln.source.api.SMTPConnectionConfig;
import ln.source.api.Time;

public class MutableInputDataRow extends InputDataRow {
  public MutableInputDataRow(DataRowMetaData metaData) {
    super(metaData);
  }

  public void load(InputDataRow row) {
    // Iterates the source row's columns; only names present in both rows are copied, and columns
    // of this row missing from the source keep their current values.
    DataRowMetaData meta = row.getMetaData();
    for (int i = 0; i < meta.getColumnCount(); i++) {
      String name = meta.getColumnName(i);
      if (this.getMetaData().containsColumnName(name)) {
        int index = this.getMetaData().getColumnIndex(name);
        Data data = row.getData(i);
        // fromData converts the source value to this column's type before set checks it, so its
        // result must carry the column's DataType or set throws.
        this.set(index, this.getMetaData().getDataType(index).fromData(data));
      }
    }
  }

  public void set(int index, Data data) {
      // Calls equals on the value's type with the column's type as argument; for example an
      // IntData written to a LONG column throws IllegalArgumentException.
      if(!data.getDataType().equals(this.getMetaData().getDataType(index))){
    	  throw new IllegalArgumentException("wrong dataType for column '" + this.getMetaData().getColumnName(index)
          + "' (should be: " + this.getMetaData().getDataType(index) + ", was: " + data.getDataType());
      }
      this.setData(index, data);
  }

  public void set(int index, boolean value) {
    // Unlike set(int, Data), these overloads convert instead of checking: the boxed value goes to
    // the column's fromJavaObject, so set(i, 5) on a LONG column stores a LongData.
    this.setJavaObject(index, Boolean.valueOf(value));
  }

  public void set(int index, byte value) {
    this.setJavaObject(index, Byte.valueOf(value));
  }

  public void set(int index, short value) {
    this.setJavaObject(index, Short.valueOf(value));
  }

  public void set(int index, int value) {
    this.setJavaObject(index, Integer.valueOf(value));
  }

  public void set(int index, long value) {
    this.setJavaObject(index, Long.valueOf(value));
  }

  public void set(int index, float value) {
    this.setJavaObject(index, Float.valueOf(value));
  }

  public void set(int index, double value) {
    this.setJavaObject(index, Double.valueOf(value));
  }

  public void set(int index, String value) {
    // The string is passed on unchanged; on a JDBC connection column it must hold six
    // semicolon-separated fields, or the cell gets the column's null value.
    this.setJavaObject(index, value);
  }

  public void set(int index, Time value) {
    this.setJavaObject(index, value);
  }

  public void set(int index, Date value) {
    this.setJavaObject(index, value);
  }

  public void set(int index, DateTime value) {
    this.setJavaObject(index, value);
  }

  public void set(int index, JDBCConnectionConfig value) {
    // On a JDBC connection column the config must also be a JDBCDatabaseConfigProvider, since that
    // Type casts it.
    this.setJavaObject(index, value);
  }

  public void set(int index, SMTPConnectionConfig value) {
    this.setJavaObject(index, value);
  }

  public void set(int index, byte[] value) {
    this.setJavaObject(index, value);
  }

  public void set(String columnName, Data data) {
    // Resolves the name, then goes through the type-checked index overload.
    this.set(this.getMetaData().getColumnIndex(columnName), data);
  }

  public void set(String columnName, boolean value) {
    // The name-based overloads resolve the index inside InputDataRow.setJavaObject and convert the
    // same way as the index forms.
    this.setJavaObject(columnName, Boolean.valueOf(value));
  }

  public void set(String columnName, byte value) {
    this.setJavaObject(columnName, Byte.valueOf(value));
  }

  public void set(String columnName, short value) {
    this.setJavaObject(columnName, Short.valueOf(value));
  }

  public void set(String columnName, int value) {
    this.setJavaObject(columnName, Integer.valueOf(value));
  }

  public void set(String columnName, long value) {
    this.setJavaObject(columnName, Long.valueOf(value));
  }

  public void set(String columnName, float value) {
    this.setJavaObject(columnName, Float.valueOf(value));
  }

  public void set(String columnName, double value) {
    this.setJavaObject(columnName, Double.valueOf(value));
  }

  public void set(String columnName, String value) {
    this.setJavaObject(columnName, value);
  }

  public void set(String columnName, Time value) {
    this.setJavaObject(columnName, value);
  }

  public void set(String columnName, Date value) {
    this.setJavaObject(columnName, value);
  }

  public void set(String columnName, DateTime value) {
    this.setJavaObject(columnName, value);
  }

  public void set(String columnName, JDBCConnectionConfig value) {
    this.setJavaObject(columnName, value);
  }

  public void set(String columnName, SMTPConnectionConfig value) {
    this.setJavaObject(columnName, value);
  }

  public void set(String columnName, byte[] value) {
    this.setJavaObject(columnName, value);
  }
}
