/*
 * Represents a value of unknown type as a single shared instance that carries nothing. It converts
 * to null, prints as an empty string, writes no XML element and compares equal to itself. Its Type
 * turns any Java object or XML element into that same NULL instance and reports the UNKNOWN
 * parameter type.
 */
package com.calnolio.lisa.datawrapper.data;

import ln.xml.LNElement;

import org.jetbrains.annotations.NotNull;

public class UnknownData extends ObjectData{ 

	public static final Type TYPE = new Type();
	public static final UnknownData NULL = new UnknownData();

	private UnknownData() {
	}

	@Override
	public Object getJavaObject() {
		return null;
	}

	@Override
	public DataType getDataType() {
		return TYPE;
	}

	@Override
	public Object toDisplayableObject() {
		return null;
	}

	@Override
	public String toString() {
		return "";
	}

	@Override
	public LNElement getXMLElement(String name, boolean omitLargeContent) {
		return null;
	}

	@Override
	public int compareTo(Data data) {
		// Every unknown value is treated as equal to every other, so each comparison reports a
		// tie.
		return 0;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) return true;
		// The constructor is private, so a matching class here means the other object is NULL
		// itself.
		if (object == null || getClass() != object.getClass()) return false;
		return true;
	}

	@Override
	public int hashCode() {
		return 0;
	}

	public static class Type extends ObjectData.Type {

		public Type(LNElement pElement) {
		}

		private Type() {
		}

		@Override
		public Data nullValue() {
			return UnknownData.NULL;
		}

		@Override
		public Data fromJavaObject(Object object) {
			return UnknownData.NULL;
		}

		@Override
		public Data fromXMLElement(@NotNull LNElement pElement) {
			return UnknownData.NULL;
		}

		@Override
		public String getName() {
			return "UNKNOWN";
		}

		@Override
		public boolean equals(Object object) {
			// Every Type instance counts as equal, which is why hashCode returns one fixed number.
			return object instanceof Type;
		}

		@Override
		public int hashCode() {
			return -44;
		}

		@Override
		public ParameterDataType getParameterDataType() {
			return ParameterDataType.UNKNOWN;
		}

	}

}
