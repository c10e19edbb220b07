package com.calnolio.lisa.olap.xmla.assl;

import com.calnolio.lisa.olap.xmla.XSDElement;

import java.util.Arrays;
import java.util.List;

import ln.xml.LNElement;

/**
 * Represents a table structure that will be part of the SQL schema.
 */
public class SQLTable {

	private static final String FRIENDLY_NAME = "FriendlyName";
	private static final String DB_COLUMN_NAME = "DbColumnName";
	private static final String DB_SCHEMA_NAME = "DbSchemaName";
	private static final String DB_TABLE_NAME = "DbTableName";
	private static final String TABLE_TYPE = "TableType";

	private final String schemaName;
	private final String tableName;
	private final List<SQLColumn> columns;

	/**
	 * Constructor for SQL table.
	 * 
	 * @param schemaName Name of the database schema that owns this table
	 * @param tableName Table name within the database
	 * @param columns Columns to be added to the table
	 */
	public SQLTable(String schemaName, String tableName, SQLColumn... columns) {
		this.schemaName = schemaName;
		this.tableName = tableName;
		// Arrays.asList wraps the varargs array and does not copy it. The list is fixed-size, and
		// writes to the caller's array show through it.
		this.columns = Arrays.asList(columns);
	}

	/**
	 * Produces the SQL table element, so that it can be added to the corresponding schema.
	 * 
	 * @return SQL table element in the form of a {@link XSDElement}
	 */
	public XSDElement getTableElement() {
		XSDElement element = new XSDElement();
		element.addNamespaceDeclaration(SsasNames.MSPROP_NAMESPACE);

		// The element name is the escaped schema_table name, while FriendlyName and DbTableName
		// carry only the escaped table name.
		element.setAttribute("name", SsasNames.escapeXmlName(buildFullTableName()));
		element.setAttribute(FRIENDLY_NAME, SsasNames.escapeXmlName(tableName), SsasNames.MSPROP_NAMESPACE);
		// The schema name is written as given, without escapeXmlName, unlike the other names.
		element.setAttribute(DB_SCHEMA_NAME, schemaName, SsasNames.MSPROP_NAMESPACE);
		element.setAttribute(DB_TABLE_NAME, SsasNames.escapeXmlName(tableName), SsasNames.MSPROP_NAMESPACE);
		element.setAttribute(TABLE_TYPE, "Table", SsasNames.MSPROP_NAMESPACE);

		XSDElement complexType = new XSDElement("complexType");
		element.addChild(complexType);
		XSDElement sequence = new XSDElement("sequence");
		complexType.addChild(sequence);

		//fill columns
		for (SQLColumn column : columns) {
			sequence.addChild(column.getColumnElement());
		}

		return element;
	}

	/**
	 * Fills the provided XSD element with constraints. Currently, the only constraint that is supported is, if a 
	 * column is part of the primary key, a 'unique' XSD element will be added.
	 * 
	 * @param element XSD element to fill
	 */
	public void fillConstraints(LNElement element) {
		//check if any column is primary
		boolean hasPrimary = false;
		for (SQLColumn column : columns) {
			if (column.isPrimary()) {
				hasPrimary = true;
				break;
			}
		}

		//create a constraint if this table is part of a primary key
		if (hasPrimary) {
			XSDElement constraint = new XSDElement("unique");
			String fullTableName = buildFullTableName();
			// The constraint is always named Constraint1, so every table's key constraint uses
			// that name, qualified only by the full table name.
			constraint.addName(fullTableName + "_Constraint1", false);

			constraint.setAttribute("ConstraintName", "Constraint1", SsasNames.MSDATA_NAMESPACE);
			constraint.setAttribute("PrimaryKey", "true", SsasNames.MSDATA_NAMESPACE);

			XSDElement selector = new XSDElement("selector");
			constraint.addChild(selector);

			// The selector uses the unescaped full table name, while the table element's name
			// attribute is escaped. Names containing spaces, '&' or brackets will not match.
			selector.setAttribute("xpath", ".//" + fullTableName);

			//add primary keys
			for (SQLColumn column : columns) {
				if (column.isPrimary()) {
					XSDElement field = new XSDElement("field");
					// Field xpaths use the raw column name, while column elements are named with
					// the escaped form.
					field.setAttribute("xpath", column.getColumnName());
					constraint.addChild(field);
				}
			}

			element.addChild(constraint);
		}
	}

	/**
	 * Retrieves a column by its name, if present
	 * 
	 * @param columnName Name of the column to retrieve
	 * @return Corresponding column object, or null if no column with this name is registered in this table
	 */
	public SQLColumn getColumn(String columnName) {
		for (SQLColumn column : columns) {
			// Matches on exact, case-sensitive, unescaped names. The first match wins when names
			// repeat.
			if (column.getColumnName().equals(columnName)) {
				return column;
			}
		}
		return null;
	}

	/**
	 * Returns the table name.
	 * 
	 * @return Table name
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * Returns the full table name used for reference in views, tables, cubes, etc.
	 * @return Full table name, in the format {schemaName}_{tableName}
	 */
	public String buildFullTableName() {
		// Example: schema "dbo" and table "Sales" give "dbo_Sales". The value is not escaped here,
		// so callers escape it where they need to.
		return schemaName + "_" + tableName;
	}

	/**
	 * Represents a column in an SQL table.
	 */
	public static class SQLColumn {

		private final String columnName;
		private final DataType dataType;
		private final Integer dataSize;

		private final boolean primary;

		/**
		 * Constructor for SQL column.
		 * 
		 * @param columnName Table column name.
		 * @param dataType Column data type.
		 * @param dataSize The data size is only relevant for {@link DataType#WCHAR} columns. It can be null for all other columns.
		 * @param primary must be set to true if this column is used as a primary key.
		 */
		public SQLColumn(String columnName, DataType dataType, Integer dataSize, boolean primary) {
			this.columnName = columnName;
			this.dataType = dataType;
			this.dataSize = dataSize;
			this.primary = primary;
		}

		/**
		 * Constructor for SQL column without a data size.
		 * 
		 * @param columnName Table column name.
		 * @param dataType Column data type.
		 * @param primary must be set to true if this column is used as a primary key.
		 */
		public SQLColumn(String columnName, DataType dataType, boolean primary) {
			this(columnName, dataType, null, primary);
		}

		/**
		 * Produces the column element, so that it can be added to the corresponding table.
		 * 
		 * @return column element in the form of a {@link XSDElement}
		 */
		public XSDElement getColumnElement() {
			XSDElement element;

			// WCHAR columns get an unnamed-type element with an inline simpleType restriction,
			// which allows a maxLength. Other types use the XSD type directly.
			if (dataType == DataType.WCHAR) {
				element = new XSDElement();
				element.addName(SsasNames.escapeXmlName(columnName), false);
			} else {
				// The boolean argument's meaning is defined in XSDElement and is not restated
				// here.
				element = new XSDElement(SsasNames.escapeXmlName(columnName), dataType.getXSDType(), true);
			}

			element.addNamespaceDeclaration(SsasNames.MSPROP_NAMESPACE);

			element.setAttribute(FRIENDLY_NAME, SsasNames.escapeXmlName(columnName), SsasNames.MSPROP_NAMESPACE);
			element.setAttribute(DB_COLUMN_NAME, SsasNames.escapeXmlName(columnName), SsasNames.MSPROP_NAMESPACE);

			if (dataType == DataType.WCHAR) {
				XSDElement simpleType = new XSDElement("simpleType");
				element.addChild(simpleType);

				XSDElement restriction = new XSDElement("restriction");
				restriction.setAttribute("base", dataType.getXSDType());
				simpleType.addChild(restriction);

				// A null dataSize leaves the string unbounded. The size is ignored for non-WCHAR
				// columns.
				if (dataSize != null) { 
					XSDElement maxLength = new XSDElement("maxLength");
					maxLength.setAttribute("value", dataSize.toString());
					restriction.addChild(maxLength);
				}
			}

			return element;
		}

		/**
		 * Returns the column name
		 * @return Column name
		 */
		public String getColumnName() {
			return columnName;
		}

		/**
		 * Returns the column data type
		 * @return Data type
		 */
		public DataType getDataType() {
			return dataType;
		}

		/**
		 * Returns the data size
		 * @return Data size
		 */
		public Integer getDataSize() {
			return dataSize;
		}

		/**
		 * Returns a boolean indicating whether this column is a primary key
		 * @return True if column is a primary key
		 */
		public boolean isPrimary() {
			return primary;
		}
	}

	public static class SQLTableRelationship {

		private final SQLTable parentTable;
		private final SQLTable childTable;
		private final List<SQLColumn> parentColumns;
		private final List<SQLColumn> childColumns;

		/**
		 * A table relationship is created between two tables. For each relationship, there is one parent element and one
		 * child element. However, a table relationship may contain one or multiple columns (e.g. for compound keys)
		 * @param parentTable
		 * @param parentColumns
		 * @param childTable
		 * @param childColumns
		 */
		public SQLTableRelationship(SQLTable parentTable, List<SQLColumn> parentColumns,
				SQLTable childTable, List<SQLColumn> childColumns) {
			this.parentTable = parentTable;
			this.childTable = childTable;
			this.parentColumns = parentColumns;
			this.childColumns = childColumns;
		}

		/**
		 * Parent and child are written as full schema_table names, but the relationship name uses
		 * only the table names, child first. Example: "Orders-Customers".
		 */
		LNElement toElement() {
			LNElement element = new LNElement("Relationship", SsasNames.MSDATA_NAMESPACE);
			element.addNamespaceDeclaration(SsasNames.MSPROP_NAMESPACE);

			element.setAttribute("name", SsasNames.escapeXmlName(childTable.getTableName() + "-" + parentTable.getTableName()));
			element.setAttribute("parent", SsasNames.escapeXmlName(parentTable.buildFullTableName()), SsasNames.MSDATA_NAMESPACE);
			element.setAttribute("child", SsasNames.escapeXmlName(childTable.buildFullTableName()), SsasNames.MSDATA_NAMESPACE);
			// Parent and child key lists are joined in list order. The two lists must line up
			// column by column to pair the keys.
			element.setAttribute("parentkey", joinColumnNames(parentColumns), SsasNames.MSDATA_NAMESPACE);
			element.setAttribute("childkey", joinColumnNames(childColumns), SsasNames.MSDATA_NAMESPACE);

			element.setAttribute("isLogical", "True", SsasNames.MSPROP_NAMESPACE);

			return element;
		}

		private static String joinColumnNames(List<SQLColumn> columns) {
			StringBuilder str = new StringBuilder();
			for(SQLColumn col : columns) {
				// Separator goes only between names. An empty list yields an empty string.
				if(str.length() != 0) {
					str.append(" ");
				}
				str.append(SsasNames.escapeXmlName(col.getColumnName()));
			}
			return str.toString();
		}
	}
}
