/*
 * Wraps a Time value as a Data object so it can be displayed, stored as SQL text, written to XML
 * and compared with other time data. The nested Type acts as the factory: it converts arbitrary
 * objects through ValueConverter, maps empty times to the shared NULL instance, and reads XML
 * through the "time" attribute.
 */
package com.calnolio.lisa.datawrapper.data;

import com.calnolio.lisa.datawrapper.ValueConverter;

import ln.source.api.Time;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a time value of type Time.
 */
public class TimeData extends ObjectData {
    public static final Type TYPE = new Type();
    public static final TimeData NULL = new TimeData(Time.NULL);

    private Time time;

    public TimeData(@NotNull Time time) {
        this.time = time;
    }

    @NotNull
    @Override
    public Time getJavaObject() {
        return time;
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }

    @Override
    public Object toDisplayableObject() {
        // Empty times are shown as null rather than as the Time's own text.
        return time.isEmpty() ? null : time;
    }

    @Override
    public Object toSQLObject() {
        // The SQL value is the string form, or null for an empty time, so empty times are stored
        // as SQL NULL.
        return time.isEmpty() ? null : toString();
    }

    @Override
    public String toString() {
        return time.toString();
    }

    @Override
    public LNElement getXMLElement(String name, boolean deep) {
        LNElement el = new LNElement(name);
        el.setAttribute("time", deep ? "" : time.toString());
        return el;
    }

    @Override
    public int compareTo(Data o) {
        // The cast is unchecked, so comparing with data of another type throws ClassCastException.
        TimeData that = (TimeData) o;
        return this.time.compareTo(that.time);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means a subclass instance never equals a TimeData.
        if (o == null || getClass() != o.getClass()) return false;
        TimeData timeData = (TimeData) o;
        return time.equals(timeData.time);
    }

    @Override
    public int hashCode() {
        return time.hashCode();
    }

    public static class Type extends ObjectData.Type {

        public Type(LNElement el) {
        }

        private Type() {
        }

        @Override
        public String getName() {
            return "TIME";
        }

        @Override
        public Data nullValue() {
            return NULL;
        }

        @Override
        public Data fromJavaObject(Object obj) {
            Time time = ValueConverter.toTime(obj);
            // An empty conversion result reuses the shared NULL constant instead of creating a new
            // instance.
            return time.isEmpty() ? NULL : new TimeData(time);
        }

        @Override
        public Data fromXMLElement(@NotNull LNElement el) {
            return fromJavaObject(XMLUtil.getString(el, "time"));
        }

        @Override
        public boolean equals(Object obj) {
            // Every Type instance is equal to every other, which matches the constant hash code
            // below.
            return obj instanceof Type;
        }

        @Override
        public int hashCode() {
            return -43;
        }

        @Override
        public ParameterDataType getParameterDataType() {
            return ParameterDataType.TIME;
        }
    }
}
