/*
 * The constructor reads the label, type and size data of every column once and builds the row
 * metadata, taking names from the alias mapping and types from the converter. next advances the
 * cursor and caches the outcome, fillDataRow copies the current row into matching target columns
 * by name, and getRawValue picks a getter from the column's base type. close releases the result
 * set and makes both next and fillDataRow throw afterwards, while abort only cancels the
 * statement.
 */
package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.jdbc.JDBCResultSet;
import com.calnolio.lisa.connections.jdbc.aliassupport.ColumnAliasMapping;
import com.calnolio.lisa.connections.jdbc.ln.LNResultSet;
import com.calnolio.lisa.connections.jdbc.ln.LNStatement;
import com.calnolio.lisa.datawrapper.DataUtil;
import com.calnolio.lisa.datawrapper.data.DataRowMetaData;
import com.calnolio.lisa.datawrapper.data.MutableInputDataRow;
import com.calnolio.lisa.util.interrupt.UserAbortedException;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import ln.base_data.Data;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.UnicodeData;
import ln.base_data.time.period.Time;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;
import ln.base_util.StringUtil;
import ln.base_util.Util;

import org.jetbrains.annotations.Nullable;

/**
 * Wraps an {@link LNResultSet} and describes its columns as {@link DataRowMetaData}, using unique column aliases.
 * Once {@link #next()} has returned {@code false}, the underlying result set is not asked again.
 */
class ConvertingJDBCResultSet implements JDBCResultSet, AbortableResource {
	/**
	 * May be null, in which case abort does nothing.
	 */
	private LNStatement statement;
	private LNResultSet resultSet;
	
	private DataRowMetaData metaData = new DataRowMetaData();
	
	private boolean closed;
	// result of the last call to next; null before the first call
	private Boolean lastNext;
	
	ConvertingJDBCResultSet(JDBCConverter converter, @Nullable LNStatement statement, LNResultSet resultSet, 
	                        ColumnAliasMapping nameMapping) throws SQLException {
		this.statement = statement;
		this.resultSet = resultSet;
		
		Set<String> usedAliases = new HashSet<>();
		// JDBC columns are 1-based, so position i of the metadata reads column i + 1 of the result
		// set.
		for(int i = 0, len = resultSet.getColumnCount(); i < len; i++) {
			String aliasName = nameMapping.getAlias(i, StringUtil.trimToZeroLength(resultSet.getColumnLabel(i + 1)));
			// The column type name is fetched only when the converter asks for it; otherwise an
			// empty string is passed.
			String typeName = converter.needsLocalTypeName() ? StringUtil.trimToZeroLength(resultSet.getColumnTypeName(i + 1)) : "";
			int typeCode = resultSet.getColumnType(i + 1);
			int colDispSize = resultSet.getColumnDisplaySize(i + 1);
			int precision = resultSet.getPrecision(i + 1);
			int scale = resultSet.getScale(i + 1);
			// A blank label in the third column (i = 2) becomes "EMPTY_2".
			if(aliasName.length() == 0)
				aliasName = "EMPTY_" + i;
			// Two columns labelled "ID" at positions 0 and 3 become "ID" and "ID_3".
			if(usedAliases.contains(aliasName)) {
				// make duplicate column names unique
				aliasName += "_" + i;
			}
			usedAliases.add(aliasName);
			metaData.addDataColumn(aliasName, converter.convertJDBCTypeToCoreDataType(typeName, typeCode, colDispSize, precision, scale));
		}
		
		// Runs only after every column has asked the mapping for its alias.
		nameMapping.checkAllUsed();
	}
	
	public DataRowMetaData getDataRowMetaData() {
		return metaData;
	}

	
	public boolean next() throws SQLException, UserAbortedException {
		if(closed)
			throw new IllegalStateException("resultSet is closed!");
		// After a false result, later calls return false without touching the result set.
		if(lastNext == null || lastNext)
			// call next on resultSet if another row is available
			lastNext = resultSet.next();
		return lastNext;
	}

	public void fillDataRow(MutableInputDataRow target) throws SQLException {
		if(closed)
			throw new IllegalStateException("resultSet is closed!");
		DataRowMetaData targetMeta = target.getMetaData();
		// Columns absent from the target are skipped, and the target index is looked up by name,
		// so the two column orders may differ.
		for(int i = 0; i < metaData.getColumnCount(); i++) {
			String column = metaData.getColumnName(i);
			if(targetMeta.containsColumnName(column)) {
				target.setObject(targetMeta.getColumnIndex(column), getRawValue(i));
			}
		}
	}
	
	public void close() {
		if(closed)
			return;
		// A failing close is ignored and the wrapper still counts as closed.
		try { resultSet.close(); } catch(SQLException ignored) { }
		closed = true;
	}

	/**
	 * Abort neither closes the result set nor sets closed, so close is still needed afterwards.
	 */
	public void abort() {
		try {
			if(statement != null)
				statement.cancel();
		} catch(SQLException ignored) { }
	}

	/**
	 * Reads the value with the column's typed getter, then converts it to the requested type.
	 */
	Data getConvertedValue(int index, UserDefinedDataType type) throws SQLException {
		return DataUtil.convertValue(type, getRawValue(index));
	}

	/**
	 * index is 0-based, like the metadata.
	 */
	Object getRawValue(int index) throws SQLException {
		UserDefinedDataType userType = metaData.getDataType(index);
		// date, time and text columns use their dedicated getters, everything else is read as a plain object
		if(Util.equals(userType.getBaseDataType(), Date.TYPE))
			return resultSet.getDate(index + 1);
		else if(Util.equals(userType.getBaseDataType(), DateTime.TYPE))
			return resultSet.getTimestamp(index + 1);		
		else if(Util.equals(userType.getBaseDataType(), Time.TYPE))
			return resultSet.getTime(index + 1);
		else if(userType.NIL() instanceof UnicodeData)
			return resultSet.getString(index + 1);
		return resultSet.getObject(index + 1);
	}
}
