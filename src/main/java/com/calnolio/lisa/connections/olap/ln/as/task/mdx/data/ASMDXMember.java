/*
 * Represents one tuple member: its caption, unique name and level number, the table column it is
 * reported under, and a copy of its extra dimension properties. getDimensionProperty answers the
 * keys LNum, UName and Caption from fields and every other key from the copied map. Equality and
 * hashing use only the unique name and level.
 */
package com.calnolio.lisa.connections.olap.ln.as.task.mdx.data;

import java.util.LinkedHashMap;
import java.util.Map;

import ln.base_util.Util;

public final class ASMDXMember {
	/**
	 * A friendly name for the member to be displayed to users. The caption associated with this member.
	 */
	private final String name;

	/**
	 * The UName attribute. A simple serialization of the dimension and member hierarchy for this member.
	 */
	private final String uniqueName;

	/**
	 * The level to which this member belongs.
	 */
	private final int levelOrdinalPosition;

	private final Map<String, String> dimensionProperties = new LinkedHashMap<>();

	private final ASMDXTableColumn column;

	public ASMDXMember(String uniqueName, String name, int levelOrdinalPosition, ASMDXTableColumn column, Map<String, String> propTypeValueMap) {
		this.uniqueName = uniqueName;
		this.name = name;
		this.levelOrdinalPosition = levelOrdinalPosition;
		this.column = column;
		// putAll copies the entries, so later changes to the caller's map do not show here, and a
		// null map throws NullPointerException; LinkedHashMap keeps the caller's entry order.
		dimensionProperties.putAll(propTypeValueMap);
	}

	public String getName() {
		return name;
	}

	public ASMDXTableColumn getColumn() {
		return column;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public int getLevelOrdinalPosition() {
		return levelOrdinalPosition;
	}

	public String getDimensionProperty(String key) {
		// The three built-in keys win over any map entry of the same name; for a member at level
		// 2, key LNum returns the string 2.
		if (Util.equals(key, "LNum")) {
			return Integer.toString(levelOrdinalPosition);
		}
		else if (Util.equals(key, "UName")) {
			return uniqueName;
		}
		else if (Util.equals(key, "Caption")) {
			return name;
		}

		if (dimensionProperties.containsKey(key)) {
			return dimensionProperties.get(key);
		}
		return null;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ASMDXMember member = (ASMDXMember) o;

		// Caption, column and properties are ignored, so two members with equal unique names on
		// the same level are equal even if their captions differ.
		if (levelOrdinalPosition != member.levelOrdinalPosition) return false;
		if (!uniqueName.equals(member.uniqueName)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = uniqueName.hashCode();
		result = 31 * result + levelOrdinalPosition;
		return result;
	}

	@Override
	public String toString() {
		return name + " | UniqueName: " + uniqueName;
	}
}
