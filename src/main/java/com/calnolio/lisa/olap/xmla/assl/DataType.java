/*
 * Each constant carries a type name, returned by getType, and supplies its own getXSDType;
 * SQLTable.SQLColumn writes that XSD type as a column's type, or for WCHAR as the base of a string
 * restriction.
 */
package com.calnolio.lisa.olap.xmla.assl;

/**
 * Available column data types.
 */
public enum DataType {

	WCHAR ("WChar") {
		@Override
		public String getXSDType() {
			return "xsd:string";
		}
	},
	INTEGER ("Integer") {
		@Override
		public String getXSDType() {
			return "xsd:int";
		}
	},
	DOUBLE ("Double") {
		@Override
		public String getXSDType() {
			return "xsd:double";
		}
	},
	DECIMAL ("Double") {
		@Override
		public String getXSDType() {
			return "xsd:decimal";
		}
	},
	DATE ("Date") {
		@Override
		public String getXSDType() {
			return "xsd:dateTime";
		}
	},
	LONG ("Long") {
		@Override
		public String getXSDType() {
			return "xsd:long";
		}
	};

	private final String typeName;

	private DataType(String typeName) {
		this.typeName = typeName;
	}

	public String getType() {
		return typeName;
	}

	/**
	 * Every constant overrides this, so there is no shared default.
	 */
	public abstract String getXSDType();
}
