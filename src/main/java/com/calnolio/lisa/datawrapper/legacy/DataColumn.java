/*
 * Describes one table column by name, data type, primary-key flag and an optional special feature.
 * A column writes itself to a DataColumn XML element and can be rebuilt from one. The copy
 * constructor takes over the source's data type and feature references rather than building new
 * ones. Equality covers all four fields, but the hash uses only the name and type. This stays
 * consistent, because equal columns always share those two.
 */
package com.calnolio.lisa.datawrapper.legacy;

import java.io.Serializable;

import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DataColumn implements Serializable {
    private String columnName;
    private DataType dataType;
    private boolean primaryKey;
    @Nullable
    private SpecialColumnFeature specialColumnFeature;

    /**
     * The name must not be null, since equals, hashCode and the XML writer all use it.
     */
    public DataColumn(@NotNull String columnName, DataType dataType) {
        this(columnName, dataType, false);
    }

    public DataColumn(@NotNull String columnName, DataType dataType, boolean primaryKey) {
        this(columnName, dataType, primaryKey, (SpecialColumnFeature)null);
    }

    public DataColumn(@NotNull String columnName, DataType dataType, boolean primaryKey, @Nullable SpecialColumnFeature specialColumnFeature) {
        this.columnName = columnName;
        this.dataType = dataType;
        this.primaryKey = primaryKey;
        this.specialColumnFeature = specialColumnFeature;
    }

    public DataColumn(LNElement columnNode) {
        this.loadFromXml(columnNode);
    }

    public DataColumn(DataColumn dataColumn) {
        this.columnName = dataColumn.getColumnName();
        this.dataType = dataColumn.getDataType();
        this.primaryKey = dataColumn.isPrimaryKey();
        this.specialColumnFeature = dataColumn.getSpecialColumnFeature();
    }

    public String getColumnName() {
        return this.columnName;
    }

    public DataType getDataType() {
        return this.dataType;
    }

    public boolean isPrimaryKey() {
        return this.primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    @Nullable
    public SpecialColumnFeature getSpecialColumnFeature() {
        return this.specialColumnFeature;
    }

    public void setSpecialColumnFeature(@Nullable SpecialColumnFeature specialColumnFeature) {
        this.specialColumnFeature = specialColumnFeature;
    }

    @Override
    public String toString() {
        return this.columnName + ": " + this.dataType;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && this.getClass() == object.getClass()) {
            DataColumn column = (DataColumn)object;
            // Features are compared by identity, which is enough for enum constants and also
            // matches two nulls.
            return this.columnName.equals(column.columnName) && this.dataType.equals(column.dataType) && this.primaryKey == column.primaryKey && this.specialColumnFeature == column.specialColumnFeature;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // This leaves out primaryKey and the feature. Columns that differ only in those share a
        // hash, and equals still tells them apart.
        int result = this.columnName.hashCode();
        result = 31 * result + this.dataType.hashCode();
        return result;
    }

    public LNElement getLNXMLElement() {
        LNElement result = new LNElement("DataColumn");
        result.setAttribute("columnName", XMLUtil.toString(this.columnName));
        result.setAttribute("isPrimaryKey", XMLUtil.toString(this.primaryKey));
        if (this.specialColumnFeature != null) {
            // Written only when set. The constant's name, such as SYMBOL, is stored so that
            // loadFromXml can restore it with valueOf.
            result.setAttribute("specialColumnFeature", XMLUtil.toString(this.specialColumnFeature.name()));
        }

        result.addChild(this.dataType.getXMLElement("DataType"));
        return result;
    }

    private void loadFromXml(LNElement columnNode) {
        this.columnName = XMLUtil.getString(columnNode, "columnName");
        // A missing isPrimaryKey attribute reads as false.
        this.primaryKey = XMLUtil.getBoolean(columnNode, "isPrimaryKey", false);
        String featureName = XMLUtil.getStringOrNull(columnNode, "specialColumnFeature");
        // A stored name that matches no constant makes valueOf throw IllegalArgumentException.
        this.specialColumnFeature = featureName == null ? null : SpecialColumnFeature.valueOf(featureName);
        LNElement dataTypeElement = columnNode.getChild("DataType");
        // getLNXMLElement always writes a DataType child. Without one, the type is read from a
        // dataType attribute through DataTypes.fromString.
        if (dataTypeElement == null) {
            this.dataType = DataTypes.fromString(XMLUtil.getString(columnNode, "dataType"));
        } else {
            this.dataType = DataType.createDataTypeFrom(dataTypeElement);
        }

    }

    public static enum SpecialColumnFeature {
        /**
         * Each constant carries a UIText label that toString uses for display.
         */
        DISPLAY_NAME(UIText.DE("Anzeigename")),
        HIERARCHY_LEVEL(UIText.DE("Hierarchieebene")),
        ROW_FORMAT(UIText.DE("Zeilenformat")),
        SYMBOL(UIText.DE("Symbol"));

        private final UIText label;

        private SpecialColumnFeature(@NotNull UIText localizedLabel) {
            this.label = localizedLabel;
        }

        @Override
        public String toString() {
            // Shows the label rather than the constant name. The XML form uses name(), so the
            // display text never reaches stored data.
            return DisplayDataFormatContextManager.toDisplayString((ln.base_data.Data) this.label);
        }
    }
}
