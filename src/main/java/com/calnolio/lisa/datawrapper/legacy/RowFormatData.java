/*
 * Wraps a row format id as a Data value whose display form and text are looked up from the shared
 * Resources row format resource. The id 0 serves as the NULL value: toDisplayableObject yields
 * null and toString yields an empty string for it. The nested Type maps non-positive input and a
 * zero XML attribute to NULL, and getXMLElement writes 0 when the value is omitted. Equality,
 * hashing and ordering all go by the id alone.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;
import com.calnolio.lisa.util.Resources;
import com.calnolio.lisa.util.resources.RowFormatResource;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class RowFormatData extends ObjectData {
    public static final Type TYPE = new Type();
    /**
     * Id 0 marks the absent row format; equals compares ids, so any RowFormatData with id 0 counts
     * as NULL.
     */
    public static final RowFormatData NULL = new RowFormatData(0);
    private final int rowFormatId;

    public RowFormatData(int rowFormatId) {
        super();
        this.rowFormatId = rowFormatId;
    }

    @Override
    public Integer getJavaObject() {
        return rowFormatId;
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }

    @Override
    public Object toDisplayableObject() {
        // Returns the RowFormatResource for the id, or null for NULL; the lookup runs on every
        // call.
        return this.equals(NULL) ? null : Resources.getInstance().getRowFormatResource(rowFormatId);
    }

    @Override
    public LNElement getXMLElement(String name, boolean omitValue) {
        final LNElement el = new LNElement(name);
        // With omitValue, NULL's id 0 is written, which fromXMLElement turns back into NULL.
        el.setAttribute("rowFormatID", omitValue ? XMLUtil.toString(NULL.rowFormatId) : XMLUtil.toString(rowFormatId));
        return el;
    }

    @Override
    public String toString() {
        if (this.equals(NULL)) {
            return "";
        }
        RowFormatResource rf = Resources.getInstance().getRowFormatResource(rowFormatId);
        // An id with no matching resource also gives an empty string.
        return (rf == null) ? "" : rf.getName();
    }

    @Override
    public int hashCode() {
        return rowFormatId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RowFormatData that = (RowFormatData) o;

        return rowFormatId == that.rowFormatId;
    }

    @Override
    public int compareTo(Data o) {
        final RowFormatData that = (RowFormatData) o;
        // Casts without a check, so the argument must be a RowFormatData; comparing id 3 with id 7
        // gives -1.
        return (this.rowFormatId < that.rowFormatId) ? -1 : ((this.rowFormatId == that.rowFormatId) ? 0 : 1);
    }

    public static class Type extends ObjectData.Type {
        public Type(LNElement element) {

        }

        private Type() {
        }

        @Override
        public String getName() {
            return "ROW_FORMAT";
        }

        @Override
        public String getJavaTypeName() {
            return "int";
        }

        @Override
        public RowFormatData nullValue() {
            return RowFormatData.NULL;
        }

        @Override
        public RowFormatData fromJavaObject(Object obj) {
            // A RowFormatResource is taken by its id; anything else is converted to int by
            // ValueConverter, and only positive results make a new instance, so 0 and -5 both give
            // NULL.
            if (obj instanceof RowFormatResource) {
                return new RowFormatData(((RowFormatResource) obj).getRowFormatID());
            } else {
                int value = com.calnolio.lisa.datawrapper.ValueConverter.toInt(obj);
                if (value > 0) {
                    return new RowFormatData(value);
                } else {
                    return RowFormatData.NULL;
                }
            }
        }

        @Override
        public RowFormatData fromXMLElement(@NotNull LNElement element) {
            // Unlike fromJavaObject, only 0 maps to NULL here; a negative id read from XML becomes
            // its own instance.
            int integer = XMLUtil.getInteger(element, "rowFormatID");
            if (integer == 0) {
                return RowFormatData.NULL;
            } else {
                return new RowFormatData(integer);
            }
        }

        @Override
        public boolean equals(Object obj) {
            // All Type instances are treated as the same type, so equality is by class and
            // hashCode is a constant.
            return obj instanceof Type;
        }

        @Override
        public int hashCode() {
            return -1745;
        }

        @Override
        public ParameterDataType getParameterDataType() {
            return ParameterDataType.ROW_FORMAT;
        }

    }

}
