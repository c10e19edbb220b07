/*
 * Holds the element and attribute names, fixed values and XML namespaces used to write SSAS object
 * definitions, plus escapeXmlName, which rewrites characters that cannot stand in an XML name. The
 * class is abstract with a private constructor, so it only serves as a holder of static members.
 * SQLTable reads its two namespaces and passes table, column and relationship names through
 * escapeXmlName before writing them.
 */
package com.calnolio.lisa.olap.xmla.assl;

import ln.xml.LNNamespace;

/**
 * Static helper class for all SSAS names,
 */
abstract class SsasNames {

	// object paths
	static final String DATABASE = "Database";
	/**
	 * These strings become XML element or attribute names, which are case-sensitive, so their
	 * exact spelling and capitalization matter.
	 */
	static final String DATA_SOURCE = "DataSource";
	static final String DATA_SOURCE_VIEW = "DataSourceView";
	static final String DIMENSION = "Dimension";
	static final String CUBE = "Cube";

	// class attributes
	static final String ID = "ID";
	static final String NAME = "Name";

	// data source attributes
	static final String CONNECTION_STRING = "ConnectionString";
	static final String CONNECTION_STRING_SECURITY = "ConnectionStringSecurity";
	static final String IMPERSONATION_INFO = "ImpersonationInfo";
	static final String IMPERSONATION_MODE = "ImpersonationMode";
	static final String IMPERSONATION_INFO_SECURITY = "ImpersonationInfoSecurity";
	static final String TIMEOUT = "Timeout";

	// data source view
	static final String SOURCE = "Source";

	// cube
	static final String DATA_SOURCE_VIEW_ID = "DataSourceViewID";
	static final String DATA_SOURCE_ID = "DataSourceID";

	// dimension attributes
	static final String CURRENT_STORAGE_MODE = "CurrentStorageMode";
	static final String STORAGE_MODE = "StorageMode";
	static final String PROCESSING_MODE = "ProcessingMode";

	// dimension sub-elements
	static final String ATTRIBUTES = "Attributes";
	static final String ATTRIBUTE = "Attribute";
	static final String ATTRIBUTE_RELATIONSHIPS = "AttributeRelationships";
	static final String ATTRIBUTE_RELATIONSHIP = "AttributeRelationship";
	static final String HIERARCHIES = "Hierarchies";
	static final String HIERARCHY = "Hierarchy";
	static final String HIERARCHY_ID = "HierarchyID";
	static final String ALL_MEMBER_NAME = "AllMemberName";
	static final String LEVELS = "Levels";
	static final String LEVEL = "Level";

	// dimension element attributes
	static final String USAGE = "Usage";
	static final String KEY_COLUMNS = "KeyColumns";
	static final String KEY_COLUMN = "KeyColumn";
	static final String NAME_COLUMN = "NameColumn";
	static final String DATA_TYPE = "DataType";
	static final String DATA_SIZE = "DataSize";
	static final String TABLE_ID = "TableID";
	/**
	 * Same text as the private DB_TABLE_NAME in SQLTable, which writes it in the msprop namespace;
	 * the two constants are separate, so changing one does not change the other.
	 */
	static final String DB_TABLE_NAME = "DbTableName";
	static final String COLUMN_ID = "ColumnID";
	static final String ORDER_BY = "OrderBy";
	static final String ORDER_BY_ATTRIBUTE_ID = "OrderByAttributeID";
	static final String ATTRIBUTE_HIERARCHY_ORDERED = "AttributeHierarchyOrdered";
	static final String ATTRIBUTE_HIERARCHY_OPTIMIZED_STATE = "AttributeHierarchyOptimizedState";
	static final String ATTRIBUTE_HIERARCHY_ENABLED = "AttributeHierarchyEnabled";
	static final String ATTRIBUTE_HIERARCHY_VISIBLE = "AttributeHierarchyVisible";
	static final String IS_AGGREGATABLE = "IsAggregatable";
	static final String INSTANCE_SELECTION = "InstanceSelection";
	static final String DESCRIPTION = "Description";
	static final String DIMENSION_ID = "DimensionID";
	static final String ATTRIBUTE_ID = "AttributeID";
	static final String CUBE_DIMENSION_ID = "CubeDimensionID";
	
	
	//cubes
	static final String DIMENSIONS = "Dimensions";
	static final String MEASURE_GROUPS = "MeasureGroups";
	static final String MEASURE_GROUP = "MeasureGroup";
	static final String MEASURES = "Measures";
	static final String MEASURE = "Measure";
	static final String PARTITIONS = "Partitions";
	static final String PARTITION = "Partition";
	
	//dsv
	static final String SCHEMA = "Schema";
	static final String RELATIONSHIP_TYPE = "RelationshipType";
	static final String CARDINALITY = "Cardinality";
	static final String NULL_PROCESSING = "NullProcessing";
	
	//dimension attributes
	static final String MEMBERS_WITH_DATA = "MembersWithData";
	
	static final String UNKNOWN_MEMBER = "UnknownMember";
	static final String UNKNOWN_MEMBER_NAME = "UnknownMemberName";
	
	static final String ATTRIBUTE_ALL_MEMBER_NAME = "AttributeAllMemberName";
	static final String SOURCE_ATTRIBUTE_ID = "SourceAttributeID";
	static final String UNARY_OPERATOR_COLUMN = "UnaryOperatorColumn";
	
	//misc stuff
	static final String MDX_SCRIPTS = "MdxScripts";
	static final String MDX_SCRIPT = "MdxScript";
	static final String COMMANDS = "Commands";
	static final String COMMAND = "Command";
	static final String TEXT = "Text";
	static final String ERROR_CONFIGURATION = "ErrorConfiguration";
	static final String KEY_ERROR_LIMIT_ACTION = "KeyErrorLimitAction";
	
	/**
	 * Lower case, unlike most names here; because XML names are case-sensitive, "type" and "Type"
	 * would be different names.
	 */
	static final String TYPE = "type";
	static final String RELATIONAL_DATA_SOURCE = "RelationalDataSource";
	static final String DATA_SOURCE_VIEW_BINDING = "DataSourceViewBinding";
	
	static final String COLUMN_BINDING = "ColumnBinding";
	static final String DSV_TABLE_BINDING = "DsvTableBinding";
	static final String TABLE_BINDING = "TableBinding";
	
	static final String UNCHANGED = "Unchanged";
	static final String DEFAULT = "Default";
	
	/**
	 * An ISO 8601 duration of zero seconds, the lexical form XML Schema uses for duration values.
	 */
	static final String DURATION_ZERO = "PT0S";
	
	static final String MOLAP = "Molap";
	static final String KEY = "Key";
	static final String ATTRIBUTE_KEY = "AttributeKey";
	
	static final String DROP_DOWN = "DropDown";
	static final String REGULAR_MEASURE_GROUP_DIMENSION = "RegularMeasureGroupDimension";
	
	static final String REGULAR = "Regular";
	static final String RIGID = "Rigid";
	static final String ONE = "One";
	static final String NON_LEAF_DATA_HIDDEN = "NonLeafDataHidden";
	static final String VISIBLE = "Visible";
	static final String HIDDEN = "Hidden";
	static final String NOT_OPTIMIZED = "NotOptimized";
	
	static final String STOP_LOGGING = "StopLogging";
	

	//namespaces
	static final LNNamespace MSDATA_NAMESPACE = LNNamespace.getNamespace("msdata", "urn:schemas-microsoft-com:xml-msdata");
	/**
	 * Together with MSDATA_NAMESPACE above, this is the namespace SQLTable uses: msdata holds the
	 * Relationship element and the unique constraint's ConstraintName and PrimaryKey attributes,
	 * while msprop holds FriendlyName, DbColumnName, DbSchemaName, DbTableName, TableType and
	 * isLogical.
	 */
	static final LNNamespace MSPROP_NAMESPACE = LNNamespace.getNamespace("msprop", "urn:schemas-microsoft-com:xml-msprop");
	
	/**
	 * Private, so no code outside this class can create or subclass it.
	 */
	private SsasNames() {
	}
	
	/**
	 * Replaces each ampersand, space and square bracket with an _xHHHH_ code built from its
	 * hexadecimal character value and leaves every other character as it is; for example "Sales
	 * [EU] & Co" becomes "Sales_x0020__x005B_EU_x005D__x0020__x0026__x0020_Co". A null argument
	 * throws NullPointerException on the first replaceAll.
	 */
	static String escapeXmlName(String xmlName) {
		// Ampersand and space have no special meaning in a regular expression, so they are matched
		// literally without escaping.
		xmlName = xmlName.replaceAll("&", "_x0026_");
		xmlName = xmlName.replaceAll(" ", "_x0020_");
		// replaceAll treats its first argument as a regular expression, so the brackets are
		// escaped with backslashes; an unescaped "[" would open a character class and throw
		// PatternSyntaxException.
		xmlName = xmlName.replaceAll("\\[", "_x005B_");
		xmlName = xmlName.replaceAll("\\]", "_x005D_");
		return xmlName;
	}
}
