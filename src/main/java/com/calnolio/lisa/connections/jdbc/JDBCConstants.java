/*
 * Supplies the fixed pieces used to quote identifiers and literals in statements, and seven row
 * layouts, built as DataRowMetaData objects, that describe the rows of catalog and result-set
 * listings. The layouts start out empty as static fields. The static block then adds named, typed
 * columns to each of them once, when the class is initialised. The column names are public
 * constants, so any code that builds or reads those rows can use the same keys the layouts were
 * built with. The two static helpers wrap a value in the identifier quote or the literal quote
 * defined here.
 */
package com.calnolio.lisa.connections.jdbc;

import com.calnolio.lisa.datawrapper.data.DataRowMetaData;

import ln.base_data.num.Int16;
import ln.base_data.num.Int32;
import ln.base_data.other.Bool;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.Text;
import ln.base_data.text.VarChar;

/**
 * Final, and every member is static, so the class only groups values and helpers and is never
 * subclassed.
 */
public final class JDBCConstants {

	/**
	 * quoteIdentifier puts this at both ends of the name, so quoteIdentifier("my table") gives the
	 * name wrapped in double quotes, and the blank stays inside one identifier.
	 */
	public static final String LN_IDENTIFIER_QUOTE = "\"";

	/**
	 * quoteLiteral uses this both to open and close a literal and as the character it doubles
	 * inside the value, so it's becomes 'it''s'.
	 */
	public static final String LN_STRING_LITERAL_QUOTE = "'";

	/**
	 * With its suffix this follows the JDBC escape syntax for date literals, where a quoted value
	 * goes between prefix and suffix. The trailing blank keeps the keyword apart from the opening
	 * quote.
	 */
	public static final String LN_DATE_LITERAL_PREFIX = "{d ";

	/**
	 * The date, time and timestamp forms all close with the same brace, but each kind keeps its
	 * own constant.
	 */
	public static final String LN_DATE_LITERAL_SUFFIX = "}";

	/**
	 * The time form of the same escape syntax; the quoted value again goes between prefix and
	 * suffix.
	 */
	public static final String LN_TIME_LITERAL_PREFIX = "{t ";

	public static final String LN_TIME_LITERAL_SUFFIX = "}";

	/**
	 * The timestamp form; like the other two prefixes it ends in a blank before the quoted value.
	 */
	public static final String LN_DATE_TIME_LITERAL_PREFIX = "{ts ";

	public static final String LN_DATE_TIME_LITERAL_SUFFIX = "}";

	public static final String LN_COMMENT_BLOCK_PREFIX = "/*";

	public static final String LN_COMMENT_BLOCK_SUFFIX = "*/";

	public static final String LN_COMMENT_LINE_PREFIX = "//";

	/**
	 * One backslash, since the Java literal needs two. quoteLiteral doubles each one in a value,
	 * so a\b is emitted as 'a\\b'.
	 */
	public static final String LN_ESCAPE_CHAR_PREFIX = "\\";

	/**
	 * These are chars rather than Strings, so they can be compared with == against values from
	 * String.charAt.
	 */
	public static final char LN_SEMICOLON_CHAR = ';';

	public static final char LN_BLANK_CHAR = ' ';

	public static final char LN_NEW_LINE_CHAR = '\n';

	/**
	 * These are declared above the static block because Java runs static initialisers in textual
	 * order. That order ensures each object exists before the block adds columns to it. Each one
	 * is empty until then.
	 */
	public static final DataRowMetaData META_DATA_RESULT_SET = new DataRowMetaData();
	public static final DataRowMetaData META_DATA_TABLES = new DataRowMetaData();
	public static final DataRowMetaData META_DATA_COLUMNS = new DataRowMetaData();
	public static final DataRowMetaData META_DATA_TYPES = new DataRowMetaData();
	public static final DataRowMetaData META_DATA_PRIMARY_KEYS = new DataRowMetaData();
	public static final DataRowMetaData META_DATA_INDEX_INFO = new DataRowMetaData();
	public static final DataRowMetaData META_DATA_EXPORTED_KEYS = new DataRowMetaData();

	/**
	 * These five private keys are the column names of META_DATA_RESULT_SET only. Some public
	 * constants below have the same values, but the result-set layout uses these private keys.
	 */
	private static final String columnNameKey = "COLUMN_NAME";
	private static final String typeNameKey = "TYPE_NAME";
	private static final String dataTypeKey = "DATA_TYPE";
	private static final String columnSizeKey = "COLUMN_SIZE";
	private static final String decimalDigitsKey = "DECIMAL_DIGITS";

	/**
	 * These labels match the column labels java.sql.DatabaseMetaData uses for getTables, so values
	 * read from a driver's ResultSet can be stored under the same name.
	 */
	public static final String TABLES_COL_TABLE_CAT = "TABLE_CAT";

	public static final String TABLES_COL_TABLE_SCHEM = "TABLE_SCHEM";

	public static final String TABLES_COL_TABLE_NAME = "TABLE_NAME";

	public static final String TABLES_COL_TABLE_TYPE = "TABLE_TYPE";

	public static final String TABLES_COL_REMARKS = "REMARKS";

	public static final String TABLES_COL_TYPE_CAT = "TYPE_CAT";

	public static final String TABLES_COL_TYPE_SCHEM = "TYPE_SCHEM";

	public static final String TABLES_COL_TYPE_NAME = "TYPE_NAME";

	public static final String TABLES_COL_SELF_REFERENCING_COL_NAME = "SELF_REFERENCING_COL_NAME";

	public static final String TABLES_COL_REF_GENERATION = "REF_GENERATION";

	/**
	 * Labels for the getColumns layout. They repeat values from the tables group, but each group
	 * keeps its own constants so one layout can change without touching another.
	 */
	public static final String COLUMNS_COL_TABLE_CAT = "TABLE_CAT";

	public static final String COLUMNS_COL_TABLE_SCHEM = "TABLE_SCHEM";

	public static final String COLUMNS_COL_TABLE_NAME = "TABLE_NAME";

	public static final String COLUMNS_COL_COLUMN_NAME = "COLUMN_NAME";

	/**
	 * This is not one of the JDBC getColumns labels. Because the name holds blanks and
	 * parentheses, it would need quoteIdentifier if it were ever written into a statement as an
	 * identifier.
	 */
	public static final String COLUMNS_COL_LN_CALNOLIO_DATA_TYPE_NAME = "CALNOLIO_DATA_TYPE_NAME (LN)";

	public static final String COLUMNS_COL_DATA_TYPE = "DATA_TYPE";

	/**
	 * The second label marked (LN); it sits right after DATA_TYPE in the layout, beside the
	 * numeric code it is named for.
	 */
	public static final String COLUMNS_COL_LN_DATA_TYPE_NAME = "DATA_TYPE_NAME (LN)";

	public static final String COLUMNS_COL_TYPE_NAME = "TYPE_NAME";

	public static final String COLUMNS_COL_COLUMN_SIZE = "COLUMN_SIZE";

	public static final String COLUMNS_COL_BUFFER_LENGTH = "BUFFER_LENGTH";

	public static final String COLUMNS_COL_DECIMAL_DIGITS = "DECIMAL_DIGITS";

	public static final String COLUMNS_COL_NUM_PREC_RADIX = "NUM_PREC_RADIX";

	public static final String COLUMNS_COL_NULLABLE = "NULLABLE";

	public static final String COLUMNS_COL_REMARKS = "REMARKS";

	public static final String COLUMNS_COL_COLUMN_DEF = "COLUMN_DEF";

	public static final String COLUMNS_COL_SQL_DATA_TYPE = "SQL_DATA_TYPE";

	public static final String COLUMNS_COL_SQL_DATETIME_SUB = "SQL_DATETIME_SUB";

	public static final String COLUMNS_COL_CHAR_OCTET_LENGTH = "CHAR_OCTET_LENGTH";

	public static final String COLUMNS_COL_ORDINAL_POSITION = "ORDINAL_POSITION";

	public static final String COLUMNS_COL_IS_NULLABLE = "IS_NULLABLE";

	public static final String COLUMNS_COL_SCOPE_CATALOG = "SCOPE_CATALOG";

	public static final String COLUMNS_COL_SCOPE_SCHEMA = "SCOPE_SCHEMA";

	public static final String COLUMNS_COL_SCOPE_TABLE = "SCOPE_TABLE";

	public static final String COLUMNS_COL_SOURCE_DATA_TYPE = "SOURCE_DATA_TYPE";

	public static final String COLUMNS_COL_IS_AUTOINCREMENT = "IS_AUTOINCREMENT";

	/**
	 * Labels for the type-info layout, following the getTypeInfo labels of
	 * java.sql.DatabaseMetaData.
	 */
	public static final String TYPES_COL_TYPE_NAME = "TYPE_NAME";

	public static final String TYPES_COL_DATA_TYPE = "DATA_TYPE";

	/**
	 * This is not a getTypeInfo label, and no value here is read straight from that driver listing
	 * under this name.
	 */
	public static final String TYPES_COL_DATA_TYPE_NAME = "DATA_TYPE_NAME";

	public static final String TYPES_COL_PRECISION = "PRECISION";

	public static final String TYPES_COL_LITERAL_PREFIX = "LITERAL_PREFIX";

	public static final String TYPES_COL_LITERAL_SUFFIX = "LITERAL_SUFFIX";

	public static final String TYPES_COL_CREATE_PARAMS = "CREATE_PARAMS";

	public static final String TYPES_COL_NULLABLE = "NULLABLE";

	public static final String TYPES_COL_CASE_SENSITIVE = "CASE_SENSITIVE";

	public static final String TYPES_COL_SEARCHABLE = "SEARCHABLE";

	public static final String TYPES_COL_UNSIGNED_ATTRIBUTE = "UNSIGNED_ATTRIBUTE";

	public static final String TYPES_COL_FIXED_PREC_SCALE = "FIXED_PREC_SCALE";

	public static final String TYPES_COL_AUTO_INCREMENT = "AUTO_INCREMENT";

	public static final String TYPES_COL_LOCAL_TYPE_NAME = "LOCAL_TYPE_NAME";

	public static final String TYPES_COL_MINIMUM_SCALE = "MINIMUM_SCALE";

	public static final String TYPES_COL_MAXIMUM_SCALE = "MAXIMUM_SCALE";

	public static final String TYPES_COL_SQL_DATA_TYPE = "SQL_DATA_TYPE";

	public static final String TYPES_COL_SQL_DATETIME_SUB = "SQL_DATETIME_SUB";

	public static final String TYPES_COL_NUM_PREC_RADIX = "NUM_PREC_RADIX";

	/**
	 * The six getPrimaryKeys labels, in the same order as the columns added to
	 * META_DATA_PRIMARY_KEYS below.
	 */
	public static final String PRIMARY_KEY_COL_TABLE_CAT = "TABLE_CAT";

	public static final String PRIMARY_KEY_COL_TABLE_SCHEM = "TABLE_SCHEM";

	public static final String PRIMARY_KEY_COL_TABLE_NAME = "TABLE_NAME";

	public static final String PRIMARY_KEY_COL_COLUMN_NAME = "COLUMN_NAME";

	public static final String PRIMARY_KEY_COL_KEY_SEQ = "KEY_SEQ";

	public static final String PRIMARY_KEY_COL_PK_NAME = "PK_NAME";

	/**
	 * The getIndexInfo labels. TYPE and ORDINAL_POSITION get Int16 in the index layout, while the
	 * columns layout declares ORDINAL_POSITION as Int32.
	 */
	public static final String INDEX_COL_TABLE_CAT = "TABLE_CAT";

	public static final String INDEX_COL_TABLE_SCHEM = "TABLE_SCHEM";

	public static final String INDEX_COL_TABLE_NAME = "TABLE_NAME";

	public static final String INDEX_COL_NON_UNIQUE = "NON_UNIQUE";

	public static final String INDEX_COL_INDEX_QUALIFIER = "INDEX_QUALIFIER";

	public static final String INDEX_COL_INDEX_NAME = "INDEX_NAME";

	public static final String INDEX_COL_TYPE = "TYPE";

	public static final String INDEX_COL_ORDINAL_POSITION = "ORDINAL_POSITION";

	public static final String INDEX_COL_COLUMN_NAME = "COLUMN_NAME";

	public static final String INDEX_COL_ASC_OR_DESC = "ASC_OR_DESC";

	public static final String INDEX_COL_CARDINALITY = "CARDINALITY";

	public static final String INDEX_COL_PAGES = "PAGES";

	public static final String INDEX_COL_FILTER_CONDITION = "FILTER_CONDITION";

	/**
	 * The getExportedKeys labels. The PK and FK groups name both ends of a foreign key, and
	 * KEY_SEQ orders the columns of a multi-column key.
	 */
	public static final String EXPORTED_KEY_COL_PKTABLE_CAT = "PKTABLE_CAT";

	public static final String EXPORTED_KEY_COL_PKTABLE_SCHEM = "PKTABLE_SCHEM";

	public static final String EXPORTED_KEY_COL_PKTABLE_NAME = "PKTABLE_NAME";

	public static final String EXPORTED_KEY_COL_PKCOLUMN_NAME = "PKCOLUMN_NAME";

	public static final String EXPORTED_KEY_COL_FKTABLE_CAT = "FKTABLE_CAT";

	public static final String EXPORTED_KEY_COL_FKTABLE_SCHEM = "FKTABLE_SCHEM";

	public static final String EXPORTED_KEY_COL_FKTABLE_NAME = "FKTABLE_NAME";

	public static final String EXPORTED_KEY_COL_FKCOLUMN_NAME = "FKCOLUMN_NAME";

	public static final String EXPORTED_KEY_COL_KEY_SEQ = "KEY_SEQ";

	public static final String EXPORTED_KEY_COL_UPDATE_RULE = "UPDATE_RULE";

	public static final String EXPORTED_KEY_COL_DELETE_RULE = "DELETE_RULE";

	public static final String EXPORTED_KEY_COL_FK_NAME = "FK_NAME";

	public static final String EXPORTED_KEY_COL_PK_NAME = "PK_NAME";

	public static final String EXPORTED_KEY_COL_DEFERRABILITY = "DEFERRABILITY";
	
	static {
		// Five columns, one row per result-set column: a name, a type name, a numeric type code
		// and two integer sizes.
		META_DATA_RESULT_SET.addDataColumn(columnNameKey, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_RESULT_SET.addDataColumn(typeNameKey, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_RESULT_SET.addDataColumn(dataTypeKey, UserDefinedDataType.valueOf(Int32.TYPE));
		META_DATA_RESULT_SET.addDataColumn(columnSizeKey, UserDefinedDataType.valueOf(Int32.TYPE));
		META_DATA_RESULT_SET.addDataColumn(decimalDigitsKey, UserDefinedDataType.valueOf(Int32.TYPE));
	
		// Each call adds one named column with a type taken from the base data package. In every
		// layout the calls come in the same order as the constants declared above. Within each
		// layout, no name is added twice.
		META_DATA_TABLES.addDataColumn(TABLES_COL_TABLE_CAT, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_TABLES.addDataColumn(TABLES_COL_TABLE_SCHEM, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_TABLES.addDataColumn(TABLES_COL_TABLE_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_TABLES.addDataColumn(TABLES_COL_TABLE_TYPE, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_TABLES.addDataColumn(TABLES_COL_REMARKS, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_TABLES.addDataColumn(TABLES_COL_TYPE_CAT, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_TABLES.addDataColumn(TABLES_COL_TYPE_SCHEM, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_TABLES.addDataColumn(TABLES_COL_TYPE_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_TABLES.addDataColumn(TABLES_COL_SELF_REFERENCING_COL_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_TABLES.addDataColumn(TABLES_COL_REF_GENERATION, UserDefinedDataType.valueOf(VarChar.TYPE));

		// The LN-marked labels are placed among the standard ones, after COLUMN_NAME and after
		// DATA_TYPE, so the positions here do not follow the JDBC getColumns order for the columns
		// after them.
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_TABLE_CAT, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_TABLE_SCHEM, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_TABLE_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_COLUMN_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));
		// The only column in this file typed Text rather than VarChar.
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_LN_CALNOLIO_DATA_TYPE_NAME, UserDefinedDataType.valueOf(Text.TYPE));
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_DATA_TYPE, UserDefinedDataType.valueOf(Int32.TYPE));
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_LN_DATA_TYPE_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_TYPE_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));		
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_COLUMN_SIZE, UserDefinedDataType.valueOf(Int32.TYPE));
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_BUFFER_LENGTH, UserDefinedDataType.valueOf(Int32.TYPE));		
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_DECIMAL_DIGITS, UserDefinedDataType.valueOf(Int32.TYPE));		
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_NUM_PREC_RADIX, UserDefinedDataType.valueOf(Int32.TYPE));		
		// NULLABLE is Int32 here but Int16 in META_DATA_TYPES, which matches JDBC: getColumns
		// reports NULLABLE as an int, and getTypeInfo reports it as a short.
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_NULLABLE, UserDefinedDataType.valueOf(Int32.TYPE));
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_REMARKS, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_COLUMN_DEF, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_SQL_DATA_TYPE, UserDefinedDataType.valueOf(Int32.TYPE));
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_SQL_DATETIME_SUB, UserDefinedDataType.valueOf(Int32.TYPE));
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_CHAR_OCTET_LENGTH, UserDefinedDataType.valueOf(Int32.TYPE));
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_ORDINAL_POSITION, UserDefinedDataType.valueOf(Int32.TYPE));
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_IS_NULLABLE, UserDefinedDataType.valueOf(VarChar.TYPE));		
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_SCOPE_CATALOG, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_SCOPE_SCHEMA, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_SCOPE_TABLE, UserDefinedDataType.valueOf(VarChar.TYPE));
		// SOURCE_DATA_TYPE is Int16, matching the short that JDBC reports for it. The neighbouring
		// integer columns here use Int32.
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_SOURCE_DATA_TYPE, UserDefinedDataType.valueOf(Int16.TYPE));
		META_DATA_COLUMNS.addDataColumn(COLUMNS_COL_IS_AUTOINCREMENT, UserDefinedDataType.valueOf(VarChar.TYPE));	

		// Yes/no columns below use Bool. Small coded values such as NULLABLE, SEARCHABLE and the
		// scales use Int16.
		META_DATA_TYPES.addDataColumn(TYPES_COL_TYPE_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_TYPES.addDataColumn(TYPES_COL_DATA_TYPE, UserDefinedDataType.valueOf(Int32.TYPE));
		META_DATA_TYPES.addDataColumn(TYPES_COL_DATA_TYPE_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_TYPES.addDataColumn(TYPES_COL_PRECISION, UserDefinedDataType.valueOf(Int32.TYPE));
		META_DATA_TYPES.addDataColumn(TYPES_COL_LITERAL_PREFIX, UserDefinedDataType.valueOf(VarChar.TYPE));		
		META_DATA_TYPES.addDataColumn(TYPES_COL_LITERAL_SUFFIX, UserDefinedDataType.valueOf(VarChar.TYPE));				
		META_DATA_TYPES.addDataColumn(TYPES_COL_CREATE_PARAMS, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_TYPES.addDataColumn(TYPES_COL_NULLABLE, UserDefinedDataType.valueOf(Int16.TYPE));
		// CASE_SENSITIVE, UNSIGNED_ATTRIBUTE, FIXED_PREC_SCALE and AUTO_INCREMENT are the Bool
		// columns of this layout.
		META_DATA_TYPES.addDataColumn(TYPES_COL_CASE_SENSITIVE, UserDefinedDataType.valueOf(Bool.TYPE));
		META_DATA_TYPES.addDataColumn(TYPES_COL_SEARCHABLE, UserDefinedDataType.valueOf(Int16.TYPE));
		META_DATA_TYPES.addDataColumn(TYPES_COL_UNSIGNED_ATTRIBUTE, UserDefinedDataType.valueOf(Bool.TYPE));
		META_DATA_TYPES.addDataColumn(TYPES_COL_FIXED_PREC_SCALE, UserDefinedDataType.valueOf(Bool.TYPE));
		META_DATA_TYPES.addDataColumn(TYPES_COL_AUTO_INCREMENT, UserDefinedDataType.valueOf(Bool.TYPE));		
		META_DATA_TYPES.addDataColumn(TYPES_COL_LOCAL_TYPE_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));		
		META_DATA_TYPES.addDataColumn(TYPES_COL_MINIMUM_SCALE, UserDefinedDataType.valueOf(Int16.TYPE));
		META_DATA_TYPES.addDataColumn(TYPES_COL_MAXIMUM_SCALE, UserDefinedDataType.valueOf(Int16.TYPE));
		META_DATA_TYPES.addDataColumn(TYPES_COL_SQL_DATA_TYPE, UserDefinedDataType.valueOf(Int32.TYPE));
		META_DATA_TYPES.addDataColumn(TYPES_COL_SQL_DATETIME_SUB, UserDefinedDataType.valueOf(Int32.TYPE));
		META_DATA_TYPES.addDataColumn(TYPES_COL_NUM_PREC_RADIX, UserDefinedDataType.valueOf(Int32.TYPE));		

		META_DATA_PRIMARY_KEYS.addDataColumn(PRIMARY_KEY_COL_TABLE_CAT, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_PRIMARY_KEYS.addDataColumn(PRIMARY_KEY_COL_TABLE_SCHEM, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_PRIMARY_KEYS.addDataColumn(PRIMARY_KEY_COL_TABLE_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_PRIMARY_KEYS.addDataColumn(PRIMARY_KEY_COL_COLUMN_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));		
		// KEY_SEQ is Int16 here and in the exported-keys layout, matching the short JDBC reports
		// for the position of a column within a key.
		META_DATA_PRIMARY_KEYS.addDataColumn(PRIMARY_KEY_COL_KEY_SEQ, UserDefinedDataType.valueOf(Int16.TYPE));
		META_DATA_PRIMARY_KEYS.addDataColumn(PRIMARY_KEY_COL_PK_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));

		META_DATA_INDEX_INFO.addDataColumn(INDEX_COL_TABLE_CAT, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_INDEX_INFO.addDataColumn(INDEX_COL_TABLE_SCHEM, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_INDEX_INFO.addDataColumn(INDEX_COL_TABLE_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));
		// NON_UNIQUE is the only Bool column of the index layout; true marks an index that allows
		// duplicate values.
		META_DATA_INDEX_INFO.addDataColumn(INDEX_COL_NON_UNIQUE, UserDefinedDataType.valueOf(Bool.TYPE));		
		META_DATA_INDEX_INFO.addDataColumn(INDEX_COL_INDEX_QUALIFIER, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_INDEX_INFO.addDataColumn(INDEX_COL_INDEX_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));	
		META_DATA_INDEX_INFO.addDataColumn(INDEX_COL_TYPE, UserDefinedDataType.valueOf(Int16.TYPE));
		META_DATA_INDEX_INFO.addDataColumn(INDEX_COL_ORDINAL_POSITION, UserDefinedDataType.valueOf(Int16.TYPE));
		META_DATA_INDEX_INFO.addDataColumn(INDEX_COL_COLUMN_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_INDEX_INFO.addDataColumn(INDEX_COL_ASC_OR_DESC, UserDefinedDataType.valueOf(VarChar.TYPE));	
		META_DATA_INDEX_INFO.addDataColumn(INDEX_COL_CARDINALITY, UserDefinedDataType.valueOf(Int32.TYPE));
		META_DATA_INDEX_INFO.addDataColumn(INDEX_COL_PAGES, UserDefinedDataType.valueOf(Int32.TYPE));
		META_DATA_INDEX_INFO.addDataColumn(INDEX_COL_FILTER_CONDITION, UserDefinedDataType.valueOf(VarChar.TYPE));

		// Every name and catalog label of the exported-keys layout is VarChar. The four coded
		// columns KEY_SEQ, UPDATE_RULE, DELETE_RULE and DEFERRABILITY are Int16.
		META_DATA_EXPORTED_KEYS.addDataColumn(EXPORTED_KEY_COL_PKTABLE_CAT, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_EXPORTED_KEYS.addDataColumn(EXPORTED_KEY_COL_PKTABLE_SCHEM, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_EXPORTED_KEYS.addDataColumn(EXPORTED_KEY_COL_PKTABLE_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_EXPORTED_KEYS.addDataColumn(EXPORTED_KEY_COL_PKCOLUMN_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));		
		META_DATA_EXPORTED_KEYS.addDataColumn(EXPORTED_KEY_COL_FKTABLE_CAT, UserDefinedDataType.valueOf(VarChar.TYPE));		
		META_DATA_EXPORTED_KEYS.addDataColumn(EXPORTED_KEY_COL_FKTABLE_SCHEM, UserDefinedDataType.valueOf(VarChar.TYPE));		
		META_DATA_EXPORTED_KEYS.addDataColumn(EXPORTED_KEY_COL_FKTABLE_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));		
		META_DATA_EXPORTED_KEYS.addDataColumn(EXPORTED_KEY_COL_FKCOLUMN_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));		
		META_DATA_EXPORTED_KEYS.addDataColumn(EXPORTED_KEY_COL_KEY_SEQ, UserDefinedDataType.valueOf(Int16.TYPE));
		META_DATA_EXPORTED_KEYS.addDataColumn(EXPORTED_KEY_COL_UPDATE_RULE, UserDefinedDataType.valueOf(Int16.TYPE));
		META_DATA_EXPORTED_KEYS.addDataColumn(EXPORTED_KEY_COL_DELETE_RULE, UserDefinedDataType.valueOf(Int16.TYPE));	
		META_DATA_EXPORTED_KEYS.addDataColumn(EXPORTED_KEY_COL_FK_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_EXPORTED_KEYS.addDataColumn(EXPORTED_KEY_COL_PK_NAME, UserDefinedDataType.valueOf(VarChar.TYPE));
		META_DATA_EXPORTED_KEYS.addDataColumn(EXPORTED_KEY_COL_DEFERRABILITY, UserDefinedDataType.valueOf(Int16.TYPE));
	}
	
	/**
	 * Prevent instantiation.
	 */
	private JDBCConstants() {
	}

	/**
	 * Wraps the name in LN_IDENTIFIER_QUOTE at both ends and appends the name itself unchanged.
	 * StringBuilder.append writes a null String as the text null, so a null argument gives null
	 * inside the quotes.
	 */
	public static String quoteIdentifier(String identifier)
	{
		return new StringBuilder(LN_IDENTIFIER_QUOTE).append(identifier).append(LN_IDENTIFIER_QUOTE).toString();
	}

	/**
	 * For it's the result is 'it''s'. A value holding one backslash followed by one quote, \',
	 * becomes '\\'''. The two replace calls give the same result in either order, because neither
	 * one adds the character the other searches for.
	 */
	public static String quoteLiteral(String literal)
	{
		// Like quoteIdentifier, but uses single quotes, doubles any backslash (the escape
		// character of statements) and then any single quote inside the value.
		// quoteLiteral("abc") returns 'abc'. A
		// null argument comes back as 'null', the text literal, not SQL NULL.
		return new StringBuilder(LN_STRING_LITERAL_QUOTE)
				.append(String.valueOf(literal).replace("\\", "\\\\").replace(LN_STRING_LITERAL_QUOTE, LN_STRING_LITERAL_QUOTE + LN_STRING_LITERAL_QUOTE))
				.append(LN_STRING_LITERAL_QUOTE).toString();
	}

}
