/*
 * Gathers the XML namespaces, SOAP action strings, rowset column names, property names,
 * tree-operation flags and datatype codes that the XMLA layer shares, all as public static final
 * fields. The String and int fields are compile-time constants, so Java copies their values into
 * each class that reads them. Editing one here takes effect in those classes only after they are
 * recompiled. The LNNamespace fields differ: they are built by calls to LNNamespace.getNamespace
 * when this class is first initialised, so callers read them at run time. Every field is final,
 * and no member depends on any order of calls.
 */
package com.calnolio.lisa.olap.xmla;

import ln.xml.LNNamespace;

/**
 * Declares only static fields and no methods, so callers reach every value through the class name
 * without creating an instance.
 */
public class XMLAConstants {
	/**
	 * Built from the XMLA URI with no prefix argument. XMLA_PREFIX_NAMESPACE on the next line
	 * passes the same URI plus the prefix cxmla, so the two calls differ only in that leading
	 * argument.
	 */
	public final static LNNamespace XMLA_NAMESPACE = LNNamespace.getNamespace("urn:schemas-microsoft-com:xml-analysis");
	public final static LNNamespace XMLA_PREFIX_NAMESPACE = LNNamespace.getNamespace("cxmla", "urn:schemas-microsoft-com:xml-analysis");
	public final static LNNamespace XMLA_ROWSET_NAMESPACE = LNNamespace.getNamespace("urn:schemas-microsoft-com:xml-analysis:rowset");
	public final static LNNamespace XMLA_DATASET_NAMESPACE = LNNamespace.getNamespace("urn:schemas-microsoft-com:xml-analysis:mddataset");
	/**
	 * The prefixed namespaces (EX here, xars and sql below) use the two-argument getNamespace
	 * call. The rowset, mddataset, empty and engine namespaces use the one-argument call.
	 */
	public final static LNNamespace XMLA_EXCEPTION_NAMESPACE = LNNamespace.getNamespace("EX", "urn:schemas-microsoft-com:xml-analysis:exception"); 
	public final static LNNamespace XARS_NAMESPACE = LNNamespace.getNamespace("xars", "urn:schemas-microsoft-com:xars");
	public final static LNNamespace SQL_NAMESPACE = LNNamespace.getNamespace("sql", "urn:schemas-microsoft-com:xml-sql");
	public final static LNNamespace EMPTY_NAMESPACE = LNNamespace.getNamespace("urn:schemas-microsoft-com:xml-analysis:empty");
	/**
	 * Unlike the urn: namespaces above, this URI uses an http scheme. Any string comparison
	 * against it has to match the whole value exactly.
	 */
	public final static LNNamespace ENGINE_NAMESPACE = LNNamespace.getNamespace("http://schemas.microsoft.com/analysisservices/2003/engine");
	
	/**
	 * Formed by appending :Discover to the same URI that XMLA_NAMESPACE holds. executeAction
	 * appends :Execute the same way, so the two action strings differ only in their last segment.
	 */
	public final static String discoverAction = "urn:schemas-microsoft-com:xml-analysis:Discover";
	public final static String executeAction = "urn:schemas-microsoft-com:xml-analysis:Execute";
	/**
	 * Not built from the XMLA URI like the two actions above. It shares scheme and host with
	 * ENGINE_NAMESPACE but ends in a different path segment, so a prefix-only comparison would
	 * match both strings.
	 */
	public final static String authenticateAction = "http://schemas.microsoft.com/analysisservices/2003/ext";

	// discover schema rowsets
	public static final String	CATALOG_NAME = "CATALOG_NAME";
	/**
	 * In the rowset groups that follow, each value is an upper-case string identical to its
	 * constant name, for example CUBE_NAME holds CUBE_NAME. String.equals is case-sensitive, so a
	 * column spelled Cube_Name would not match any of them.
	 */
	public static final String	SCHEMA_NAME = "SCHEMA_NAME";
	public static final String	CUBE_NAME = "CUBE_NAME";
	public static final String SET_NAME = "SET_NAME";
	public static final String SET_CAPTION = "SET_CAPTION";
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final String ROLES = "ROLES";
	public static final String DATE_MODIFIED = "DATE_MODIFIED";
	
	// MDSCHEMA_CUBES 
	public final static String CUBE_TYPE = "CUBE_TYPE";
	public final static String CUBE_SOURCE = "CUBE_SOURCE";
	public final static String BASE_CUBE_NAME = "BASE_CUBE_NAME";
	public final static String CUBE_GUID = "CUBE_GUID";
	public final static String CUBE_CAPTION = "CUBE_CAPTION";
	public final static String CREATED_ON = "CREATED_ON";
	public final static String LAST_SCHEMA_UPDATE = "LAST_SCHEMA_UPDATE";
	public final static String SCHEMA_UPDATED_BY = "SCHEMA_UPDATED_BY";
	public final static String LAST_DATA_UPDATE = "LAST_DATA_UPDATE";
	public final static String DATA_UPDATED_BY = "DATA_UPDATED_BY";
	public final static String IS_DRILLTHROUGH_ENABLED = "IS_DRILLTHROUGH_ENABLED";
	public final static String IS_WRITE_ENABLED = "IS_WRITE_ENABLED";
	public final static String IS_LINKABLE = "IS_LINKABLE";
	public final static String IS_SQL_ENABLED = "IS_SQL_ENABLED";

	// MDSCHEMA_DIMENSIONS
	public final static String DIMENSION_NAME = "DIMENSION_NAME";
	/**
	 * The headings are plain comments, and nothing in the code ties a field to its group. A
	 * constant such as DIMENSION_UNIQUE_NAME is just a string and can be matched against any
	 * rowset that has a column of that name.
	 */
	public final static String DIMENSION_UNIQUE_NAME = "DIMENSION_UNIQUE_NAME";
	public final static String DIMENSION_GUID = "DIMENSION_GUID";
	public final static String DIMENSION_TYPE = "DIMENSION_TYPE";
	public final static String DIMENSION_CAPTION = "DIMENSION_CAPTION";
	public final static String DIMENSION_ORDINAL = "DIMENSION_ORDINAL";
	public final static String DIMENSION_CARDINALITY = "DIMENSION_CARDINALITY";
	public final static String DIMENSION_VISIBILITY = "DIMENSION_VISIBILITY";
	public final static String DEFAULT_HIERARCHY = "DEFAULT_HIERARCHY";
	public final static String IS_VIRTUAL = "IS_VIRTUAL";
	public final static String IS_READWRITE = "IS_READWRITE";
	public final static String DIMENSION_UNIQUE_SETTINGS = "DIMENSION_UNIQUE_SETTINGS";
	public final static String DIMENSION_MASTER_UNIQUE_NAME = "DIMENSION_MASTER_UNIQUE_NAME";
	public final static String DIMENSION_MASTER_NAME = "DIMENSION_MASTER_NAME";
	public final static String DIMENSION_IS_VISIBLE = "DIMENSION_IS_VISIBLE";

	// MDSCHEMA_HIERARCHIES
	public final static String HIERARCHY_NAME = "HIERARCHY_NAME";
	/**
	 * Group membership comes only from the heading comment. DIMENSION_IS_SHARED and PARENT_CHILD
	 * sit in this group although their names carry no HIERARCHY_ prefix.
	 */
	public final static String HIERARCHY_UNIQUE_NAME = "HIERARCHY_UNIQUE_NAME";
	public final static String HIERARCHY_GUID = "HIERARCHY_GUID";
	public final static String HIERARCHY_CAPTION = "HIERARCHY_CAPTION";
	public final static String HIERARCHY_CARDINALITY = "HIERARCHY_CARDINALITY";
	public final static String HIERARCHY_ORIGIN = "HIERARCHY_ORIGIN";
	public final static String HIERARCHY_VISIBILITY = "HIERARCHY_VISIBILITY";
	public final static String HIERARCHY_IS_VISIBLE = "HIERARCHY_IS_VISIBLE";
	public final static String HIERARCHY_DISPLAY_FOLDER = "HIERARCHY_DISPLAY_FOLDER";
	public final static String INSTANCE_SELECTION = "INSTANCE_SELECTION";
	public final static String GROUPING_BEHAVIOR = "GROUPING_BEHAVIOR";
	public final static String DEFAULT_MEMBER = "DEFAULT_MEMBER";
	public final static String ALL_MEMBER = "ALL_MEMBER";
	public final static String STRUCTURE = "STRUCTURE";
	public final static String HIERARCHY_ORDINAL = "HIERARCHY_ORDINAL";
	public final static String DIMENSION_IS_SHARED = "DIMENSION_IS_SHARED";
	public final static String PARENT_CHILD = "PARENT_CHILD";

	// MDSCHEMA_LEVELS
	public final static String LEVEL_UNIQUE_NAME = "LEVEL_UNIQUE_NAME";
	/**
	 * Only four level columns are declared under this heading. LEVEL_NAME, LEVEL_GUID and the
	 * other level fields appear further down under the Level heading, and further level settings
	 * follow the function group. Searching by heading alone will miss them.
	 */
	public final static String LEVEL_NUMBER = "LEVEL_NUMBER";
	public final static String LEVEL_ORIGIN = "LEVEL_ORIGIN";
	public final static String LEVEL_VISIBILITY = "LEVEL_VISIBILITY";

	// MDSCHEMA_MEMBERS  
	public final static String MEMBER_ORDINAL = "MEMBER_ORDINAL";
	public final static String MEMBER_NAME = "MEMBER_NAME";
	public final static String MEMBER_UNIQUE_NAME = "MEMBER_UNIQUE_NAME";
	public final static String MEMBER_TYPE = "MEMBER_TYPE";
	public final static String MEMBER_GUID = "MEMBER_GUID";
	public final static String MEMBER_CAPTION = "MEMBER_CAPTION";
	public final static String CHILDREN_CARDINALITY = "CHILDREN_CARDINALITY";
	public final static String PARENT_LEVEL = "PARENT_LEVEL";
	public final static String PARENT_UNIQUE_NAME = "PARENT_UNIQUE_NAME";
	public final static String PARENT_COUNT = "PARENT_COUNT";
	public final static String EXPRESSION = "EXPRESSION";
	public final static String MEMBER_KEY = "MEMBER_KEY";
	public final static String IS_PLACEHOLDERMEMBER = "IS_PLACEHOLDERMEMBER";
	public final static String IS_DATAMEMBER = "IS_DATAMEMBER";

	// MDSCHEMA_PROPERTIES
	public final static String SCOPE = "SCOPE";

	// MDSCHEMA_SETS
	public final static String DIMENSIONS = "DIMENSIONS";

	// MDSCHEMA_FUNCTIONS
	public final static String TREE_OP = "TREE_OP";
	public final static String DEPTH = "DEPTH";

	// MDSCHEMA_MEASURES	
	public final static String MEASURE_NAME = "MEASURE_NAME";
	public final static String MEASURE_UNIQUE_NAME = "MEASURE_UNIQUE_NAME";
	public final static String MEASURE_CAPTION = "MEASURE_CAPTION";
	public final static String MEASURE_GUID = "MEASURE_GUID";
	public final static String MEASURE_AGGREGATOR = "MEASURE_AGGREGATOR";
	public final static String DATA_TYPE = "DATA_TYPE";
	public final static String NUMERIC_PRECISION = "NUMERIC_PRECISION";
	public final static String NUMERIC_SCALE = "NUMERIC_SCALE";
	public final static String MEASURE_UNITS = "MEASURE_UNITS";
	public final static String MEASURE_IS_VISIBLE = "MEASURE_IS_VISIBLE";
	public final static String LEVELS_LIST = "LEVELS_LIST";
	public final static String MEASURE_NAME_SQL_COLUMN_NAME = "MEASURE_NAME_SQL_COLUMN_NAME";
	public final static String MEASURE_UNQUALIFIED_CAPTION = "MEASURE_UNQUALIFIED_CAPTION";
	public final static String MEASUREGROUP_NAME = "MEASUREGROUP_NAME";
	public final static String MEASUREGROUP_CAPTION = "MEASUREGROUP_CAPTION";
	public final static String MEASURE_DISPLAY_FOLDER = "MEASURE_DISPLAY_FOLDER";
	public final static String MEASURE_VISIBILITY = "MEASURE_VISIBILITY";
	public final static String MEASUREGOUP_CARDINALITY = "MEASUREGOUP_CARDINALITY";
	public final static String DEFAULT_FORMAT_STRING = "DEFAULT_FORMAT_STRING";


	// Level
	public final static String LEVEL_NAME = "LEVEL_NAME";
	/**
	 * These fields sit apart from the MDSCHEMA_LEVELS group above, but both groups are plain
	 * String fields with values equal to their names. The split is only a matter of layout.
	 */
	public final static String LEVEL_GUID = "LEVEL_GUID";
	public final static String LEVEL_CAPTION = "LEVEL_CAPTION";
	public final static String LEVEL_CARDINALITY = "LEVEL_CARDINALITY";
	public final static String LEVEL_TYPE = "LEVEL_TYPE";
	public final static String LEVEL_IS_VISIBLE = "LEVEL_IS_VISIBLE";

	// Property
	public final static String PROPERTY_NAME = "PROPERTY_NAME";
	public final static String PROPERTY_TYPE = "PROPERTY_TYPE";
	public final static String PROPERTY_CONTENT_TYPE = "PROPERTY_CONTENT_TYPE";
	public final static String PROPERTY_ORIGIN = "PROPERTY_ORIGIN";
	public final static String PROPERTY_VISIBILITY = "PROPERTY_VISIBILITY";

	// DISCOVER_SETS
	public static final String SETS = "SETS";

	// DISCOVER_ACTIONS
	public static final String ACTION_NAME = "ACTION_NAME";
	public static final String ACTION_TYPE = "ACTION_TYPE";
	public static final String ACTION_CAPTION = "ACTION_CAPTION";
	public static final String COORDINATE = "COORDINATE";
	public static final String COORDINATE_TYPE = "COORDINATE_TYPE";
	public static final String INVOCATION = "INVOCATION";
	public static final String APPLICATION = "APPLICATION";
	public static final String CONTENT = "CONTENT";

	// DISCOVER_INSTANCES
	public static final String INSTANCE_NAME = "INSTANCE_NAME";
	public static final String INSTANCE_PORT_NUMBER = "INSTANCE_PORT_NUMBER";
	public static final String INSTANCE_STATE = "INSTANCE_STATE";

	// MDSCHEMA_KPIS
	public static final String KPI_NAME = "KPI_NAME";
	public static final String KPI_CAPTION = "KPI_CAPTION";
	public static final String KPI_DESCRIPTION = "KPI_DESCRIPTION";
	public static final String KPI_DISPLAY_FOLDER = "KPI_DISPLAY_FOLDER";
	public static final String KPI_GOAL = "KPI_GOAL";
	public static final String KPI_STATUS = "KPI_STATUS";
	public static final String KPI_TREND = "KPI_TREND";
	public static final String KPI_VALUE = "KPI_VALUE";

	// MDSCHEMA_MEMBER_PROPERTIES
	public static final String PROPERTY_CAPTION = "PROPERTY_CAPTION";
	public static final String CHARACTER_MAXIMUM_LENGTH = "CHARACTER_MAXIMUM_LENGTH";
	public static final String CHARACTER_OCTET_LENGTH = "CHARACTER_OCTET_LENGTH";
	public static final String SQL_COLUMN_NAME = "SQL_COLUMN_NAME";
	public static final String LANGUAGE = "LANGUAGE";
	public static final String PROPERTY_ATTRIBUTE_HIERARCHY_NAME = "PROPERTY_ATTRIBUTE_HIERARCHY_NAME";
	public static final String PROPERTY_CARDINALITY = "PROPERTY_CARDINALITY";
	public static final String MIME_TYPE = "MIME_TYPE";
	public static final String PROPERTY_IS_VISIBLE = "PROPERTY_IS_VISIBLE";

	// Dimension
	public static final String DIMENSION_IS_FACT_DIMENSION = "DIMENSION_IS_FACT_DIMENSION";
	/**
	 * DIMENSION_PATH and DIMENSION_GRANULARITY extend the dimension columns declared under
	 * MDSCHEMA_DIMENSIONS. Their separate heading does not change how they are declared or read.
	 */
	public static final String DIMENSION_PATH = "DIMENSION_PATH";
	public static final String DIMENSION_GRANULARITY = "DIMENSION_GRANULARITY";

	// DISCOVER_FUNCTIONS
	public static final String FUNCTION_NAME = "FUNCTION_NAME";
	/**
	 * ORIGIN, OBJECT and CAPTION are short generic strings that other rowsets could also use as
	 * column names. Their value, not their position under this heading, is what a comparison sees.
	 */
	public static final String PARAMETER_LIST = "PARAMETER_LIST";
	public static final String RETURN_TYPE = "RETURN_TYPE";
	public static final String ORIGIN = "ORIGIN";
	public static final String INTERFACE_NAME = "INTERFACE_NAME";
	public static final String LIBRARY_NAME = "LIBRARY_NAME";
	public static final String DLL_NAME = "DLL_NAME";
	public static final String HELP_FILE = "HELP_FILE";
	public static final String HELP_CONTEXT = "HELP_CONTEXT";
	public static final String OBJECT = "OBJECT";
	public static final String CAPTION = "CAPTION";

	/**
	 * These LEVEL_ and CUSTOM_ROLLUP_ settings have no heading of their own. They follow the
	 * function group by position only, and the code does not link them to it.
	 */
	public final static String CUSTOM_ROLLUP_SETTINGS = "CUSTOM_ROLLUP_SETTINGS";
	public final static String LEVEL_UNIQUE_SETTINGS = "LEVEL_UNIQUE_SETTINGS";
	public final static String LEVEL_ORDERING_PROPERTY = "LEVEL_ORDERING_PROPERTY";
	public final static String LEVEL_DBTYPE = "LEVEL_DBTYPE";
	public final static String LEVEL_MASTER_UNIQUE_NAME = "LEVEL_MASTER_UNIQUE_NAME";
	public final static String LEVEL_NAME_SQL_COLUMN_NAME = "LEVEL_NAME_SQL_COLUMN_NAME";
	public final static String LEVEL_KEY_SQL_COLUMN_NAME = "LEVEL_KEY_SQL_COLUMN_NAME";
	public final static String LEVEL_UNIQUE_NAME_SQL_COLUMN_NAME = "LEVEL_UNIQUE_NAME_SQL_COLUMN_NAME";
	public final static String LEVEL_ATTRIBUTE_HIERARCHY_NAME = "LEVEL_ATTRIBUTE_HIERARCHY_NAME";
	public final static String LEVEL_KEY_CARDINALITY = "LEVEL_KEY_CARDINALITY";


	// Property names for Dataset
	public static final String AXIS_FORMAT = "AxisFormat";
	/**
	 * Unlike the rowset columns, these values are camel-case and differ from the upper-case
	 * constant names, for example DATA_SOURCE_INFO holds DataSourceInfo. Code that compares
	 * property names must use the value, not the field name.
	 */
	public static final String BEGIN_RANGE = "BeginRange";
	public static final String CATALOG = "Catalog";
	/**
	 * Named CONTENT_PROPERTY because CONTENT above already holds the upper-case text CONTENT. The
	 * two strings differ only in case, so equals treats them as different while equalsIgnoreCase
	 * treats them as the same.
	 */
	public static final String CONTENT_PROPERTY = "Content";
	public static final String CUBE = "Cube";
	public static final String DATA_SOURCE_INFO = "DataSourceInfo";
	public static final String END_RANGE = "EndRange";
	public static final String FORMAT = "Format";
	public static final String LOCALE_IDENTIFIER = "LocaleIdentifier";
	public static final String MDXSUPPORT = "MDXSupport";
	public static final String PASSWORD = "Password";
	public static final String PROVIDER_NAME = "ProviderName";
	public static final String PROVIDER_TYPE = "ProviderType";
	public static final String PROVIDER_VERSION = "ProviderVersion";
	public static final String SERVER_NAME = "ServerName";
	public static final String STATE_SUPPORT = "StateSupport";
	public static final String TIMEOUT = "Timeout";
	public static final String USER_NAME = "UserName";
	public static final String VISUAL_MODE = "VisualMode";

	// Property names for Dataset
	public static final String ROW_FORMAT = "RowFormat";
	/**
	 * Shares its heading with the block above and follows the same mapping: each upper-snake
	 * MDPROP_ name holds a camel-case value beginning with Mdprop, for example MDPROP_MDX_SLICER
	 * holds MdpropMdxSlicer.
	 */
	public static final String MDPROP_AXES = "MdpropAxes";
	public static final String MDPROP_FLATTENING_SUPPORT = "MdpropFlatteningSupport";
	public static final String MDPROP_MDX_CASE_SUPPORT = "MdpropMdxCaseSupport";
	public static final String MDPROP_MDX_DESC_FLAGS = "MdpropMdxDescFlags";
	public static final String MDPROP_MDX_FORMULAS = "MdpropMdxFormulas";
	public static final String MDPROP_MDX_JOIN_CUBES = "MdpropMdxJoinCubes";
	public static final String MDPROP_MDX_MEMBER_FUNCTIONS = "MdpropMdxMemberFunctions";
	public static final String MDPROP_MDX_NON_MEASURE_EXPRESSIONS = "MdpropMdxNonMeasureExpressions";
	public static final String MDPROP_MDX_NUMERIC_FUNCTIONS = "MdpropMdxNumericFunctions";
	public static final String MDPROP_MDX_OBJ_QUALIFICATION = "MdpropMdxObjQualification";
	public static final String MDPROP_MDX_OUTER_REFERENCE = "MdpropMdxOuterReference";
	public static final String MDPROP_MDX_RANGE_ROWSET = "MdpropMdxRangeRowset";
	public static final String MDPROP_MDX_SET_FUNCTIONS = "MdpropMdxSetFunctions";
	public static final String MDPROP_MDX_SLICER = "MdpropMdxSlicer";
	public static final String MDPROP_MDX_STRING_COMPOP = "MdpropMdxStringCompop";
	public static final String MDPROP_MDX_SUBQUERIES = "MdpropMdxSubqueries";
	public static final String MDPROP_NAMED_LEVELS = "MdpropNamedLevels";

	// Special property names for Dataset
	public final static String DBMSVersion = "DBMSVersion";
	/**
	 * In this block the field names are themselves the camel-case values, for example
	 * DbpropMsmdMDXCompatibility holds DbpropMsmdMDXCompatibility. That differs from the
	 * upper-snake naming used in most of the class.
	 */
	public final static String DbpropMsmdMDXCompatibility = "DbpropMsmdMDXCompatibility";
	public final static String DbpropMsmdActivityID = "DbpropMsmdActivityID";
	public final static String MdpropMdxDrillFunctions = "MdpropMdxDrillFunctions";
	public final static String MdxMissingMemberMode = "MdxMissingMemberMode";
	public final static String SafetyOptions = "SafetyOptions";
	public final static String Access = "Access";
	/**
	 * Declared static final while its neighbours are declared final static. Modifier order has no
	 * effect in Java, so both forms give the same kind of constant.
	 */
	public static final String AuthenticationMode = "AuthenticationMode";

	// Discover literals
	public final static String DBLITERAL_CATALOG_NAME = "DBLITERAL_CATALOG_NAME";
	/**
	 * The literal names keep the upper-case convention of the rowset columns, and each carries the
	 * DBLITERAL_ prefix in both its name and its value.
	 */
	public final static String DBLITERAL_CATALOG_SEPARATOR = "DBLITERAL_CATALOG_SEPARATOR";
	public final static String DBLITERAL_COLUMN_ALIAS = "DBLITERAL_COLUMN_ALIAS";
	public final static String DBLITERAL_COLUMN_NAME = "DBLITERAL_COLUMN_NAME";
	public final static String DBLITERAL_CORRELATION_NAME = "DBLITERAL_CORRELATION_NAME";
	public final static String DBLITERAL_CUBE_NAME = "DBLITERAL_CUBE_NAME";
	public final static String DBLITERAL_DIMENSION_NAME = "DBLITERAL_DIMENSION_NAME";
	public final static String DBLITERAL_HIERARCHY_NAME = "DBLITERAL_HIERARCHY_NAME";
	public final static String DBLITERAL_LEVEL_NAME = "DBLITERAL_LEVEL_NAME";
	public final static String DBLITERAL_MEMBER_NAME = "DBLITERAL_MEMBER_NAME";
	public final static String DBLITERAL_PROCEDURE_NAME = "DBLITERAL_PROCEDURE_NAME";
	public final static String DBLITERAL_PROPERTY_NAME = "DBLITERAL_PROPERTY_NAME";
	public final static String DBLITERAL_QUOTE_PREFIX = "DBLITERAL_QUOTE_PREFIX";
	public final static String DBLITERAL_QUOTE_SUFFIX = "DBLITERAL_QUOTE_SUFFIX";
	public final static String DBLITERAL_TABLE_NAME = "DBLITERAL_TABLE_NAME";
	public final static String DBLITERAL_TEXT_COMMAND = "DBLITERAL_TEXT_COMMAND";
	public final static String DBLITERAL_USER_NAME = "DBLITERAL_USER_NAME";
	
	/**
	 * Holds the four-letter text NULL, not a Java null reference. A test such as value == null
	 * will not match it, so it must be compared with equals.
	 */
	public final static String NULL = "NULL";

	// tree operation bit flags
	public final static int MDTREEOP_CHILDREN = 1;
    /**
     * The six flags are the powers of two 1, 2, 4, 8, 16 and 32, each a single bit, so any set of
     * them combines with bitwise OR. For example, CHILDREN | DESCENDANTS gives 1 + 16 = 17, and 17
     * & SELF is 17 & 8 = 0, showing that SELF is not in that set.
     */
    public final static int MDTREEOP_SIBLINGS = 1<<1; 
    public final static int MDTREEOP_PARENT = 1<<2;
    public final static int MDTREEOP_SELF = 1<<3;
    public final static int MDTREEOP_DESCENDANTS = 1<<4;
    public final static int MDTREEOP_ANCESTORS = 1<<5;
    
    // XMLA Datatypes
    public static final int INTEGER = 3; // (wtypes.h)
    /**
     * These datatype codes are int values, unlike the MDPROP mask strings at the end of the class,
     * which hold "1" and "2" as text. The six codes are 3, 5, 12, 18, 19 and 130, so no two are
     * equal and a switch over them has no clashing cases.
     */
    public static final int DOUBLE = 5; // (wtypes.h)
    public static final int VARIANT = 12; // (wtypes.h)
    public static final int UNSIGNED_SHORT = 18;
    public static final int UNSIGNED_INT = 19;
    /**
     * Written as 127 + 3, a constant expression that Java folds to 130 at compile time. Callers
     * see 130 exactly as if it had been written as a single literal.
     */
    public static final int STRING = 127 + 3;
    
    // MDPROPMASK
    // Adds Member Properties.
    public static final String MDPROP_MEMBER = "1";
    // Adds Cell Properties.
    public static final String MDPROP_CELL = "2";
}
