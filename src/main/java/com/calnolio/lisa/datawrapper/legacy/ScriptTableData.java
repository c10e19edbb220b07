/*
 * Wraps a ScriptTable so a table can be handled as a Data value; the Java object and the display
 * object are both the wrapped table itself. XML output nests the table's own element under a Table
 * child, and the nested Type reads that child back. Equality, hashing and text are delegated to
 * the wrapped table.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;

import ln.xml.LNElement;

import org.jetbrains.annotations.NotNull;

/**
 * A <code>Data</code> object wrapping a <code>ScriptTable</code> in order to be able to process
 * a table object as easily as any other data value inside the scripts.
 */
public class ScriptTableData extends ObjectData {
    public static final Type TYPE = new Type();
    /**
     * NULL wraps an empty table.
     */
    public static final ScriptTableData NULL = new ScriptTableData(new ScriptTable());

    private ScriptTable table;

    private ScriptTableData(ScriptTable table) {
        this.table = table;
    }

    /**
     * Reads the table directly from the given element, which fromXMLElement passes as the Table
     * child.
     */
    private ScriptTableData(LNElement elem){
        this.table = new ScriptTable(elem);
    }



    @Override
    public @NotNull ScriptTable getJavaObject() {
        return table;
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }

    @Override
    public Object toDisplayableObject() {
        return table;
    }

    @Override
    public LNElement getXMLElement(String name, boolean omitValue) {
        LNElement el = new LNElement(name);
        // omitValue is passed on, so the table writes only its metadata and no rows.
        el.addChild(table.getXMLElement("Table", omitValue));
        return el;
    }

    @Override
    public String toString() {
        return table.toString();
    }

    @Override
    public int hashCode() {
        return table.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScriptTableData that = (ScriptTableData) o;

        // Two wrappers are equal when their tables are equal by ScriptTable's equals.
        return table.equals(that.table);
    }

    @Override
    public int compareTo(Data o) {
        return 0;
    }

    public static class Type extends ObjectData.Type {
        public Type(LNElement element) {
        }

        private Type() {
        }

        @Override
        public String getName() {
            return "SCRIPT_TABLE";
        }

        @Override
        public String getJavaTypeName() {
            return "ScriptTable";
        }

        @Override
        public Data nullValue() {
            return ScriptTableData.NULL;
        }

        @Override
        public ScriptTableData fromJavaObject(Object o) {
            // The given table is wrapped as is; any other object, including null, gives NULL.
            return o instanceof ScriptTable ? new ScriptTableData((ScriptTable) o) : ScriptTableData.NULL;
        }

        @Override
        public ScriptTableData fromXMLElement(@NotNull LNElement element) {
            return new ScriptTableData(element.getChild("Table"));
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Type;
        }

        @Override
        public int hashCode() {
            return -1713;
        }

        @Override
        public ParameterDataType getParameterDataType() {
            return ParameterDataType.SCRIPTTABLE;
        }

    }

}
