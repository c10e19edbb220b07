/*
 * Converts values to ExcelConnectionConfig and represents each one only by its file name string.
 * It reports ln.source.api.ExcelConnectionConfig as its value class and type name.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.connection.ExcelConnectionConfig;

class ExcelConnectionConfigConverter extends StringBasedConverter<ExcelConnectionConfig> {

	@Override
	public ExcelConnectionConfig convert(Object object) {
		return LisaDataUtils.toExcelConnectionConfig(object);
	}

	@Override
	public String getJavaObject(ExcelConnectionConfig object) {
		return object.getFileName().stringValue();
	}

	@Override
	public Class getValueClass(ExcelConnectionConfig object) {
		return ln.source.api.ExcelConnectionConfig.class;
	}

	@Override
	public String getJavaTypeName() {
		// The type name comes from the API class's simple name, so it follows that class if it is
		// renamed.
		return ln.source.api.ExcelConnectionConfig.class.getSimpleName();
	}
}
