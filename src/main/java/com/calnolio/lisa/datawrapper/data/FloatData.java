/*
 * Wraps one immutable 32-bit float as numeric data, with a nested Type that builds instances from
 * Java objects, XML or other data. valueOf shares one ZERO instance, and every arithmetic method
 * returns its result through valueOf. Equality, ordering and hashing all follow Float.compare
 * semantics. XML output from getXMLElement is read back by Type.fromXMLElement through the same
 * "float" attribute.
 */
package com.calnolio.lisa.datawrapper.data;

import com.calnolio.lisa.datawrapper.ValueConverter;
import com.calnolio.lisa.util.DoubleNumber;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Instances of this class represent float Data (32 bit floating point values).
 */
public class FloatData extends NumericData {

    public static final Type TYPE = new Type();
    public static final FloatData ZERO = new FloatData(0.0F);


    /**
     * Any value that compares equal to 0.0F, including -0.0F, returns the shared ZERO. As a
     * result, no instance ever holds negative zero, and every other value gets a fresh object.
     */
    public static FloatData valueOf(float value) {
        if (value == 0.0F) {
            return ZERO;
        }
        return new FloatData(value);
    }

    private final float value;


    private FloatData(float value) {
        this.value = value;
    }


    @Override
    public Object toDisplayableObject() {
        return new DoubleNumber(value, 2, true);
    }

    @Override
    @NotNull
    public Float getNumberObject() {
        return value;
    }

    public float floatValue() {
        return value;
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }

    @Override
    public String toString() {
        return Float.toString(value);
    }

    @Override
    public LNElement getXMLElement(String tag, boolean hideData) {
        LNElement element = new LNElement(tag);
        // With hideData the attribute is left out.
        if (!hideData) element.setAttribute("float", XMLUtil.toString(value));
        return element;
    }


    @Override
    public int compareTo(Data o) {
        // The argument is cast without a check, so it must be a FloatData. Float.compare orders
        // NaN above every other value.
        FloatData fd = (FloatData)o;
        return Float.compare(value, fd.value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FloatData floatData = (FloatData)o;
        // Float.compare treats NaN as equal to NaN, so equal objects stay consistent with
        // hashCode.
        if (Float.compare(floatData.value, value) != 0) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // -0.0f != +0.0f is false, so both zeros hash to 0. Every other value hashes its raw bit
        // pattern.
        return (value != +0.0f ? Float.floatToIntBits(value) : 0);
    }

    @Override
    public NumericData invert() {
        // Inverting zero gives -1 * 0.0 = -0.0, and valueOf maps that back to ZERO.
        return valueOf(-1 * value);
    }

    @Override
    public NumericData add(NumericData numData) {
        // The other operand is narrowed to float before the operation, so a double operand loses
        // precision. Float division by zero in div yields infinity or NaN instead of throwing.
        return valueOf(getNumberObject() + numData.getNumberObject().floatValue());
    }

    @Override
    public NumericData div(NumericData numData) {
        return valueOf(getNumberObject() / numData.getNumberObject().floatValue());
    }

    @Override
    public NumericData mul(NumericData numData) {
        return valueOf(getNumberObject() * numData.getNumberObject().floatValue());
    }


    /**
     * The Type class that is associated with this Data class.
     */
    public static class Type extends NumericData.Type {

        public Type(LNElement xml) {
        }

        private Type() {
        }


        @Override
        public Data nullValue() {
            return ZERO;
        }

        @Override
        public Data fromJavaObject(Object object) {
            return valueOf(ValueConverter.toFloat(object));
        }

        @Override
        public Data fromXMLElement(@NotNull LNElement element) {
            // A missing "float" attribute defaults to 0.0F and yields ZERO. This is also what an
            // element written with hideData reads back as.
            return valueOf(XMLUtil.getFloat(element, "float", 0.0F));
        }

        @Override
        public Data fromData(Data data) {
            // DecimalData is turned into a double first and then goes through fromJavaObject.
            // Every other input is left to the superclass.
            if (data instanceof DecimalData) {
                return fromJavaObject(((DecimalData)data).doubleValue());
            }

            return super.fromData(data);
        }

        @Override
        public String getName() {
            return "FLOAT";
        }

        @Override
        public String getJavaClassName() {
            return "Float";
        }

        /**
         * Every Type instance equals every other, which matches the constant hashCode.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof Type;
        }

        @Override
        public int hashCode() {
            return -40;
        }

        @Override
        public ParameterDataType getParameterDataType() {
            return ParameterDataType.FLOAT;
        }
    }
}
