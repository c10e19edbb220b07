/*
 * Describes where one output column gets its value: either from a named column of an input row, or
 * from a fixed Data value, chosen by the useInputColumn flag. getValue resolves the value for a
 * given row. getXMLElement and the LNElement constructor write and read the same attributes, plus
 * an optional FixedValueDataType child. isValid checks that the chosen source is usable.
 * setUseInputColumn keeps the unused side cleared: switching to input-column mode resets the fixed
 * value to its type's null value, and switching to fixed mode drops the input column name.
 */
package com.calnolio.lisa.datawrapper.legacy;

import ln.base_util.StringUtil;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Stores a mapping between an output value to a row's value (input column) or to some fixed value.
 */
public class OutputToInputMapping {
    private String outputColumn;
    private boolean useInputColumn;
    private String inputColumn;
    private Data fixedValue;

    /**
     * The fixed value starts as the type's null value, so its data type stays known even in
     * input-column mode; a null type leaves it null.
     */
    public OutputToInputMapping(String outputColumn, DataType defaultDataType) {
        this.outputColumn = outputColumn;
        this.fixedValue = (defaultDataType == null) ? null : defaultDataType.nullValue();
        this.useInputColumn = true;
    }

    /**
     * Leaves both inputColumn and fixedValue null, so getXMLElement writes no FixedValueDataType
     * child.
     */
    public OutputToInputMapping(String outputColumn) {
        this.outputColumn = outputColumn;
        this.useInputColumn = true;
    }

    /**
     * Builds a fixed-value mapping; the given type converts the Java value, so type must not be
     * null.
     */
    public OutputToInputMapping(String outputColumn, DataType type, Object fixedJavaValue) {
        this.outputColumn = outputColumn;
        this.fixedValue = type.fromJavaObject(fixedJavaValue);
        this.useInputColumn = false;
    }

    /**
     * useInputColumn defaults to true when the attribute is absent. The fixed value is rebuilt
     * only when a FixedValueDataType child exists, by having that type parse the fixedValue
     * attribute string, mirroring how getXMLElement writes both.
     */
    public OutputToInputMapping(LNElement element) {
        this.outputColumn = XMLUtil.getString(element, "outputColumn");
        this.useInputColumn = XMLUtil.getBoolean(element, "useInputColumn", true);
        this.inputColumn = XMLUtil.getStringOrNull(element, "inputColumn");

        LNElement datatypeElem =  element.getChild("FixedValueDataType");
        this.fixedValue = (datatypeElem == null) ? null :
                DataType.createDataTypeFrom(datatypeElem).fromJavaObject(XMLUtil.getString(element, "fixedValue"));
    }

    public void setInputColumn(@Nullable String inputColumn) {
        this.inputColumn = inputColumn;
    }

    public String getInputColumn() {
        return inputColumn;
    }

    public boolean isUseInputColumn() {
        return useInputColumn;
    }

    public void setUseInputColumn(boolean useInputColumn) {
        boolean oldValue = this.useInputColumn;
        // Returns early when the flag is unchanged, so a redundant call clears nothing.
        if (oldValue == useInputColumn) {
            return;
        }
        this.useInputColumn = useInputColumn;
        if (useInputColumn) {
            // Keeps the fixed value's data type but resets it to that type's null value.
            this.fixedValue = (fixedValue == null) ? null : fixedValue.getDataType().nullValue();
        } else {
            this.inputColumn = null;
        }
    }

    public Data getFixedValue() {
        return fixedValue;
    }

    public void setFixedValue(Data fixedValue) {
        this.fixedValue = fixedValue;
    }

    public String getOutputColumn() {
        return outputColumn;
    }

    public void setOutputColumn(String outputColumn) {
        this.outputColumn = outputColumn;
    }

    public String getOutputDisplayName() {
        return outputColumn;
    }

    /**
     * In input-column mode the row is looked up by the stored column name; otherwise the row is
     * not read and the fixed value is returned as is.
     */
    public Data getValue(InputDataRow dataRow) {
        return useInputColumn ?
                dataRow.getData(inputColumn) :
                fixedValue;
    }

    public LNElement getXMLElement(String name){
        LNElement element = new LNElement(name);
        element.setAttribute("outputColumn", XMLUtil.toString(outputColumn));
        element.setAttribute("useInputColumn", XMLUtil.toString(useInputColumn));
        element.setAttribute("inputColumn", XMLUtil.toString(inputColumn));
        // The type element is written alongside the value so the reader can parse the string with
        // the right type; with no fixed value both are left out and reading back gives null.
        if (fixedValue != null) {
            element.addChild(fixedValue.getDataType().getXMLElement("FixedValueDataType"));
            element.setAttribute("fixedValue", XMLUtil.toString(fixedValue.toString()));
        }
        return element;
    }

    /**
     * Valid in input-column mode with a non-empty column name, or in fixed mode with a numeric
     * value or any other value that differs from its type's null value; so a ShortData zero counts
     * as valid, while RowFormatData.NULL does not.
     */
    public boolean isValid() {
        return (isUseInputColumn() && !StringUtil.isEmpty(inputColumn)
                || !isUseInputColumn() && (
                fixedValue.getDataType() instanceof NumericData.Type
                        || !fixedValue.getDataType().nullValue().equals(fixedValue)
        )
        );
    }

}
