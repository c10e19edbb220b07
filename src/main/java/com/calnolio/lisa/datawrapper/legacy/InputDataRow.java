/*
 * Holds one row of typed column values described by a DataRowMetaData, stored as an array of Data
 * objects indexed by column position. The constructor fills each slot with its column type's null
 * value, so every slot holds a Data right after construction. Readers fetch a slot by index or by
 * column name and turn its Java object into the requested primitive or value type through
 * ValueConverter. The package-private setters let the same package, such as MutableInputDataRow,
 * replace a slot either by converting a Java object through the column's DataType or by storing a
 * Data as given.
 */
package com.calnolio.lisa.datawrapper.legacy;

import ln.source.api.Date;
import ln.source.api.Time;

public class InputDataRow {
	
	private DataRowMetaData metaData;
	/**
	 * One Data per column, in metadata column order; its length is fixed at the column count when
	 * the row is built.
	 */
	private Data[] values;
	
	InputDataRow(DataRowMetaData metaData) {
		this.metaData = metaData;
		this.values = new Data[metaData.getColumnCount()];
		// Without this step every slot would be a Java null, and the getters and toString would
		// throw NullPointerException when they call getJavaObject or toDisplayableObject.
		this.fillNullValues();
	}
	
	public DataRowMetaData getMetaData() {
		return metaData;
	}
	
	public Data getData(int index) {
		// An index outside 0..columnCount-1 throws ArrayIndexOutOfBoundsException.
		return values[index];
	}
	
	public boolean getBoolean(int index) {
		return ValueConverter.toBoolean(this.getData(index).getJavaObject());
	}
	
	public byte getByte(int index) {
		return ValueConverter.toByte(this.getData(index).getJavaObject());
	}
	
	public short getShort(int index) {
		return ValueConverter.toShort(this.getData(index).getJavaObject());
	}
	
	public int getInt(int index) {
		return ValueConverter.toInt(this.getData(index).getJavaObject());
	}
	
	public long getLong(int index) {
		// Reads through toLongIgnoreDecimalPoint, while LongData.Type converts input with
		// toLongConsiderDecimalPoint, so the two paths may give different results for the same
		// value. A decimal gives its rounded value, not its unscaled long.
		final Data data = this.getData(index);
		if (data instanceof DecimalData) return Math.round(((DecimalData) data).doubleValue());
		return ValueConverter.toLongIgnoreDecimalPoint(data.getJavaObject());
	}
	
	public float getFloat(int index) {
		return ValueConverter.toFloat(this.getData(index).getJavaObject());
	}
	
	public double getDouble(int index) {
		return ValueConverter.toDouble(this.getData(index).getJavaObject());
	}
	
	public String getString(int index) {
		return ValueConverter.toString(this.getData(index).getJavaObject());
	}
	
	public Time getTime(int index) {
		return ValueConverter.toTime(this.getData(index).getJavaObject());
	}
	
	public Date getDate(int index) {
		return ValueConverter.toDate(this.getData(index).getJavaObject());
	}
	
	public byte[] getByteArray(int index) {
		return ValueConverter.toByteArray(this.getData(index).getJavaObject());
	}
	
	public Data getData(String columnName) {
		// The name is resolved through the metadata, and the same array as the index getters is
		// then read.
		return values[metaData.getColumnIndex(columnName)];
	}
	
	public boolean getBoolean(String columnName) {
		return ValueConverter.toBoolean(this.getData(columnName).getJavaObject());
	}
	
	public byte getByte(String columnName) {
		return ValueConverter.toByte(this.getData(columnName).getJavaObject());
	}
	
	public short getShort(String columnName) {
		return ValueConverter.toShort(this.getData(columnName).getJavaObject());
	}
	
	public int getInt(String columnName) {
		return ValueConverter.toInt(this.getData(columnName).getJavaObject());
	}
	
	public long getLong(String columnName) {
		// Delegates to the index form so that the DecimalData rounding branch also applies to name
		// lookups.
		return this.getLong(metaData.getColumnIndex(columnName));
	}
	
	public float getFloat(String columnName) {
		return ValueConverter.toFloat(this.getData(columnName).getJavaObject());
	}
	
	public double getDouble(String columnName) {
		return ValueConverter.toDouble(this.getData(columnName).getJavaObject());
	}
	
	public String getString(String columnName) {
		return ValueConverter.toString(this.getData(columnName).getJavaObject());
	}
	
	public Time getTime(String columnName) {
		return ValueConverter.toTime(this.getData(columnName).getJavaObject());
	}
	
	public Date getDate(String columnName) {
		return ValueConverter.toDate(this.getData(columnName).getJavaObject());
	}
	
	public byte[] getByteArray(String columnName) {
		return ValueConverter.toByteArray(this.getData(columnName).getJavaObject());
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("[");
		boolean first = true;
		for (int i = 0; i < metaData.getColumnCount(); i++) {
			if(first) {
				first = false;
			} else {
				builder.append("; ");	
			}
			Data data = values[i];
			// Each entry shows the index, the column name, the column's data type in brackets and
			// the displayable value; entries are joined with semicolons inside one outer pair of
			// brackets.
			builder.append(i).append(". ").append(metaData.getColumnName(i)).append(" [").append(metaData.getDataType(i))
					.append("] -> ").append(data.toDisplayableObject());
		}
		builder.append("]");
		return builder.toString();
	}

	void fillNullValues() {
		for (int i = 0; i < this.values.length; i++) {
			// Uses each column's own DataType, so an INT column starts as IntData.ZERO and a LONG
			// column as LongData.ZERO rather than a Java null.
			this.values[i] = metaData.getDataType(i).nullValue();
		}
	}
	
	InputDataRow copy() {
		// The constructor has already filled null values, and the array is then replaced by a copy
		// of this row's slots. The Data references are shared, not cloned, so the copy is
		// independent only when a slot is replaced.
		InputDataRow dataRow = new InputDataRow(this.metaData);
		dataRow.values = new Data[values.length];
		System.arraycopy(this.values, 0, dataRow.values, 0, this.values.length);
		return dataRow;
	}
	
	void setJavaObject(String columnName, Object value) {
		setJavaObject(metaData.getColumnIndex(columnName), value);
	}
	
	void setJavaObject(int index, Object value) {
		DataType dataType = metaData.getDataType(index);
		// Converts rather than checks: the column's DataType builds its own Data from the object,
		// so any object it accepts is coerced to the column type.
		this.values[index] = dataType.fromJavaObject(value);
	}
	
	void setData(int index, Data data) {
		// Stores the Data as given with no type check; MutableInputDataRow.set(int, Data) checks
		// the type before it calls this.
		this.values[index] = data;
	}
}
