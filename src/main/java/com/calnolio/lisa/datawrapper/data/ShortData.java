/*
 * Wraps a single short as an immutable numeric data value, with a cache of shared instances for
 * -128 to 127. Arithmetic returns new values through valueOf, and XML reading and writing use the
 * short attribute. The nested Type describes the SHORT data type and creates instances from Java
 * objects or XML.
 */
package com.calnolio.lisa.datawrapper.data;

import com.calnolio.lisa.datawrapper.ValueConverter;
import com.calnolio.lisa.util.FormattedNumber;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class ShortData extends NumericData {
	
	public static final Type TYPE = new Type();

    /**
     * Index i holds the value i - 128, so indices 0 to 255 cover -128 to 127.
     */
    private static final ShortData[] CACHE;

    static {
        CACHE = new ShortData[256];
        for (short i = 0; i < CACHE.length; i++) {
            CACHE[i] = new ShortData((short) (i - 128));
        }
    }

    /**
     * Values in the cached range return a shared instance, for example 5 returns CACHE[133]; other
     * values get a new object on each call.
     */
    public static ShortData valueOf(short value) {
        if (value >= -128 && value <= 127) {
            return CACHE[value + 128];
        }

        return new ShortData(value);
    }

	/**
	 * Must stay after the static block, because valueOf reads CACHE, which is still null before
	 * that block runs.
	 */
	public static final ShortData ZERO = valueOf((short) 0);
	
	private final short value;

	private ShortData(short value) {
		this.value = value;
	}

    @Override
	public Object toDisplayableObject() {

		return new FormattedNumber(value, 0, true);
	}

	@NotNull
	@Override
    public Short getNumberObject () {
		return value;
	}

    public short shortValue() {
        return value;
    }

    public DataType getDataType() {
		return TYPE;
	}

	public String toString() {
        return Short.toString(value);
	}
	
	public LNElement getXMLElement(String name, boolean containLink) {
		LNElement el = new LNElement(name);
		// A linked element has no "short" attribute, so fromXMLElement reads it back as 0.
		if (!containLink) el.setAttribute("short", XMLUtil.toString(value));
		return el;
	}

	public int compareTo(Data o) {
        // Throws ClassCastException if o is not a ShortData.
        ShortData that = (ShortData) o;
        return value < that.value ? -1 : (value == that.value ? 0 : 1);
	}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShortData shortData = (ShortData) o;

        if (value != shortData.value) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Equal values give equal hash codes, matching equals.
        return (int) value;
    }

    @Override
    public NumericData invert() {
        return valueOf((short) (value * -1));
    }

    @Override
    public NumericData add(NumericData addend) {
        // Each operand is read as a short, and the sum is narrowed back to short before valueOf.
        return valueOf((short) (this.getNumberObject().shortValue() + addend.getNumberObject().shortValue()));
    }

    @Override
    public NumericData div(NumericData divisor) {
        // A zero divisor throws ArithmeticException from integer division; otherwise the quotient
        // is truncated toward zero, so 7 / 2 gives 3.
        return valueOf((short) (this.getNumberObject().shortValue() / divisor.getNumberObject().shortValue()));
    }

    @Override
    public NumericData mul(NumericData factor) {
        return valueOf((short) (this.getNumberObject().shortValue() * factor.getNumberObject().shortValue()));
    }

    public static class Type extends NumericData.Type {
		public Type(LNElement element) {
		}

        private Type() {
			
		}
	
		@Override
		public Data nullValue() {
			// The empty value of this type is the shared zero instance.
			return ShortData.ZERO;
		}
	
		public Data fromJavaObject(Object value) {
            return ShortData.valueOf(ValueConverter.toShort(value));
		}
	
		public Data fromXMLElement(@NotNull LNElement el) {
			// The value comes back through valueOf, so small values reuse the cached instances.
			return ShortData.valueOf(XMLUtil.getShort(el, "short", (short) 0));
		}
	
		public String getName() {
			return "SHORT";
		}
	
		public String getJavaClassName() {
			return "Short";
		}
	
		@Override
		public boolean equals(Object obj) {
			// Every Type instance equals every other, so types made by the public element
			// constructor and the private one are interchangeable.
			return obj instanceof Type;
		}
	
		public int hashCode() {
			return -42;
		}
	
		@Override
		public ParameterDataType getParameterDataType () {
			return ParameterDataType.SHORT;
		}
	}
}
