package com.calnolio.lisa.datawrapper.data;

import java.io.Serializable;

import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.modeling.table.ColumnDefinition;
import ln.base_data.other.Bool;
import ln.base_data.other.RowFormat;
import ln.base_data.other.Symbol;
import ln.base_data.num.DecimalUtil;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.ID;
import ln.base_data.text.Identifier;
import ln.base_data.text.Name;
import ln.base_encode.Encodings;
import ln.base_util.Util;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class describes the meta data of a table-column. Especially, it knows the column-name, the data-type
 * of the data-entries in this column, and if this column is part of the primary key of the referenced table.
 */
public class DataColumn implements Serializable, ColumnDefinition
{
    /**
     * Marks a column with a role in the data model; each feature accepts only certain data types.
     */
    public enum SpecialColumnFeature
        {
            DISPLAY_NAME(UIText.DE("Anzeigename"), ColumnDefinition.Hint.DISPLAY_NAME)
            {
                @Override
                public boolean isAllowedFor(@NotNull ln.base_data.DataType type)
                {
                    return true;
                }
            },
            HIERARCHY_LEVEL(UIText.DE("Hierarchieebene"), ColumnDefinition.Hint.LEVEL)
            {
                @Override
                public boolean isAllowedFor(@NotNull ln.base_data.DataType type)
                {
                    // Any type whose NIL value is numeric may hold a hierarchy level.
                    return type.NIL() instanceof ln.base_data.num.NumericData;
                }
            },
            /**
             * Row format.
             */
            ROW_FORMAT(UIText.DE("Zeilenformat"), ColumnDefinition.Hint.ROW_FORMAT)
            {
                @Override
                public boolean isAllowedFor(@NotNull ln.base_data.DataType type)
                {
                    return Util.equals(type, RowFormat.TYPE);
                }
            },
            /**
             * The column contains a symbol-name.
             */
            SYMBOL(UIText.DE("Symbol"), ColumnDefinition.Hint.SYMBOL)
            {
                @Override
                public boolean isAllowedFor(@NotNull ln.base_data.DataType type)
                {
                    return Util.equals(type, Symbol.TYPE);
                }
            },
            /**
             * The column contains a checkbox value.
             */
            CHOOSABLE(UIText.DE("Wählbar"), ColumnDefinition.Hint.CHOOSABLE)
            {
                @Override
                public boolean isAllowedFor(@NotNull ln.base_data.DataType type)
                {
                    return Util.equals(type, Bool.TYPE);
                }
            },
            /**
             * The column tells whether a row is not editable.
             */
            NOT_EDITABLE(UIText.DE("Nicht editierbar"), ColumnDefinition.Hint.NOT_EDITABLE)
            {
                @Override
                public boolean isAllowedFor(@NotNull ln.base_data.DataType type)
                {
                    return Util.equals(type, Bool.TYPE);
                }
            };

        /**
         * Only these four features are offered here; CHOOSABLE and NOT_EDITABLE are left out.
         */
        public static final SpecialColumnFeature[] SCRIPT_DESIGNER_FEATURES = {
            DISPLAY_NAME, HIERARCHY_LEVEL, ROW_FORMAT, SYMBOL
        };

        private final UIText label;
        private final ColumnDefinition.Hint hint;

        SpecialColumnFeature(@NotNull UIText label, ColumnDefinition.Hint hint)
        {
            this.label = label;
            this.hint = hint;
        }

        @Override
        public String toString()
        {
            // The label is shown in the current display locale.
            return DisplayDataFormatContextManager.toDisplayString(label);
        }

        public abstract boolean isAllowedFor(@NotNull ln.base_data.DataType type);

        public ColumnDefinition.Hint getHint()
        {
            return hint;
        }
    }

    private String columnName;

    private Identifier identifier;

    /**
     * The data-type of the data-contents of the rows of this column.
     */
    private UserDefinedDataType dataType;

    private boolean primaryKey;

    /**
     * Some important attribute the referenced column possesses with respect to the data-model.
     * May be null.
     */
    @Nullable
    private SpecialColumnFeature specialColumnFeature;

    /**
     * Creates a new DataColumn as non-primary-key without a special column feature.
     *
     * @param columnName name of the column
     * @param dataType the data-type of the data-entries in the corresponding rows.
     */
    public DataColumn(@NotNull String columnName, UserDefinedDataType dataType)
    {
        this(columnName, dataType, false);
    }

    public DataColumn(@NotNull String columnName, UserDefinedDataType dataType, boolean primaryKey)
    {
        this(columnName, dataType, primaryKey, null);
    }

    public DataColumn(@NotNull String columnName, UserDefinedDataType dataType, boolean primaryKey,
        @Nullable SpecialColumnFeature featureN)
    {
        this(columnName, null, dataType, primaryKey, featureN);
    }

    public DataColumn(@NotNull String columnName, @Nullable String identifier, UserDefinedDataType dataType,
        boolean primaryKey, @Nullable SpecialColumnFeature featureN)
    {
        this.columnName = columnName;
        // With no explicit identifier, one is derived from the column name, so the two stay in
        // step unless given separately.
        if (identifier == null)
            this.identifier =
                Identifier.TYPE.convert(Name.safeValueOf(columnName));
        else
            this.identifier = Identifier.valueOf(identifier);
        this.dataType = dataType;
        this.primaryKey = primaryKey;
        this.specialColumnFeature = featureN;
    }

    /**
     * Copy-constructor.
     *
     * @param x column to copy
     */
    public DataColumn(DataColumn x)
    {
        // Shares the identifier and data-type references with the source instead of creating new
        // ones.
        this.identifier = x.identifier;
        this.columnName = x.getColumnName();
        this.dataType = x.getDataType();
        this.primaryKey = x.isPrimaryKey();
        this.specialColumnFeature = x.getSpecialColumnFeature();
    }

    public DataColumn(LNElement elem)
    {
        // All fields, including identifier, are set only by loadFromXML.
        loadFromXML(elem);
    }

    @Override
    public UserDefinedDataType getColumnDataType()
    {
        return dataType;
    }

    @Override
    public ID getID()
    {
        // The ID is derived from the column name each time it is called, not stored.
        return ID.TYPE.convert(getName());
    }

    public Identifier getIdentifier()
    {
        return identifier;
    }

    /**
     * @see ColumnDefinition#getName()
     */
    @Override
    public Name getName()
    {
        return Name.safeValueOf(columnName);
    }

    public Hint getHint()
    {
        // With no special feature the hint is NONE, never null.
        return specialColumnFeature == null ? Hint.NONE : specialColumnFeature.getHint();
    }

    /**
     * Returns the ColumnName of the referenced database column.
     *
     * @return name of the referenced database-column.
     */
    public String getColumnName()
    {
        return columnName;
    }

    /**
     * The data-type of the row-entries of this column.
     *
     * @return the data-type of the entries in this column.
     */
    public UserDefinedDataType getDataType()
    {
        return dataType;
    }

    public boolean isPrimaryKey()
    {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey)
    {
        this.primaryKey = primaryKey;
    }

    /**
     * Returns the column feature flag of the referenced column.
     *
     * @return a column feature, may be null.
     */
    @Nullable
    public SpecialColumnFeature getSpecialColumnFeature()
    {
        return specialColumnFeature;
    }

    public void setSpecialColumnFeature(@Nullable SpecialColumnFeature specialColumnFeature)
    {
        this.specialColumnFeature = specialColumnFeature;
    }

    @Override
    public String toString()
    {
        return columnName + ": " + dataType;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        DataColumn that = (DataColumn)o;

        // Assumes columnName, identifier and dataType are non-null; a column loaded from XML has
        // its identifier derived from the column name.
        return
            columnName.equals(that.columnName) &&
                identifier.equals(that.identifier) &&
                dataType.equals(that.dataType) &&
                primaryKey == that.primaryKey &&
                specialColumnFeature == that.specialColumnFeature;
    }

    @Override
    public int hashCode()
    {
        // Uses only name and data type, a subset of the fields in equals, so equal columns still
        // share a hash.
        return 31 * columnName.hashCode() + dataType.hashCode();
    }

    /**
     * XML-Format:<br>
     * The element is called <code>DataColumn</code> and it contains following attributes:<br>
     * <ol>
     * <li><code>columnName</code></li>
     * <li><code>userDefinedDataType</code></li>
     * </ol>
     * Optional Entries are
     * <ol>
     * <li><code>specialColumnFeature</code> (one of a {@link com.calnolio.lisa.datawrapper.data.DataColumn.SpecialColumnFeature})</li>
     * <li><code>isPrimaryKey</code> (as boolean)</li>
     * </ol>
     *
     * @return a new element, never null.
     */
    public LNElement getLNXMLElement()
    {
        LNElement result = new LNElement("DataColumn");

        // The identifier is not written, so it is not restored by loading from XML.
        result.setAttribute("columnName", XMLUtil.toString(columnName));
        result.setAttribute("isPrimaryKey", XMLUtil.toString(primaryKey));
        if (specialColumnFeature != null)
            result.setAttribute("specialColumnFeature", XMLUtil.toString(specialColumnFeature.name()));
        result.setAttribute("userDefinedDataType", Encodings.encodeToXML(dataType));

        return result;
    }

    private void loadFromXML(LNElement elem)
    {
        columnName = XMLUtil.getString(elem, "columnName");
        identifier = Identifier.TYPE.convert(Name.safeValueOf(columnName));
        primaryKey = XMLUtil.getBoolean(elem, "isPrimaryKey", false);
        String featureName = XMLUtil.getStringOrNull(elem, "specialColumnFeature");
        // An unknown feature name makes valueOf throw IllegalArgumentException.
        specialColumnFeature = featureName == null ? null : SpecialColumnFeature.valueOf(featureName);
        // The current format stores the encoded data type as an attribute; older files fall back
        // to a legacy child element or a type-name string.
        if (XMLUtil.containsAttribute(elem, "userDefinedDataType"))
            dataType = (UserDefinedDataType)Encodings.decodeFromXML(XMLUtil.getString(elem, "userDefinedDataType"));
        else
        {
            //compatibility reading older XML file
            LNElement dataTypeElem = elem.getChild("DataType");

            com.calnolio.lisa.datawrapper.legacy.DataType type;

            //compatibility reading the real old DataTypes -- and even older
            if (dataTypeElem == null)
                type = com.calnolio.lisa.datawrapper.legacy.DataTypes.fromString(XMLUtil.getString(elem, "dataType"));
            else
                type = com.calnolio.lisa.datawrapper.legacy.DataType.createDataTypeFrom(dataTypeElem);

            // A legacy type is mapped through its name, as DataTypes reads a type written as text; a decimal
            // keeps its decimals, which its name does not hold.
            dataType = type instanceof com.calnolio.lisa.datawrapper.legacy.DecimalData.Type
                    ? UserDefinedDataType.valueOf(DecimalUtil.getDecimalType(((com.calnolio.lisa.datawrapper.legacy.DecimalData.Type) type).getDecimals()))
                    : DataTypes.fromString(type.getName());
        }
    }
}
