/*
 * Describes one output column, a measure or a dimension, identified by its name plus the measure
 * flag. It records the longest member caption it has seen and the dimension properties that
 * ASMDXTableContainer and DimensionColumnWrapper expand into extra output columns.
 */
package com.calnolio.lisa.connections.olap.ln.as.task.mdx.data;

import java.util.ArrayList;
import java.util.List;

public final class ASMDXTableColumn {

	/**
	 * Package-private, so columns are created only inside this package, as ASMDXTableContainer
	 * does.
	 */
	ASMDXTableColumn(String name, boolean measure) {
		this.name = name;
		this.measure = measure;
	}

	private final String name;
	private final boolean measure;
	/**
	 * Stays -1 until a member with a non-null caption arrives; captions of length 3 and then 7
	 * leave 7.
	 */
	private int maxMemberNameLength = -1;
	private List<DimensionProperty> dimensionProperties = new ArrayList<>();

	public static class DimensionProperty{
		private final String name;
		private final String uniqueName;

		public DimensionProperty(String name, String uniqueName){
			this.name = name;
			this.uniqueName = uniqueName;
		}

		public String getName() {
			return name;
		}

		public String getUniqueName() { return uniqueName; }
	}

	public void addMember(ASMDXMember member) {
		// The member itself is not stored; only its caption length counts.
		if(member.getName() != null ) {
			if(member.getName().length() > maxMemberNameLength) {
				maxMemberNameLength = member.getName().length();
			}
		}
	}

	public void addDimensionProperty(String name,String uniqueName){
		dimensionProperties.add(new DimensionProperty(name,uniqueName));
	}

	public List<DimensionProperty> getDimensionProperties() {
		// The field itself is returned, so changes made by callers change this column.
		return dimensionProperties;
	}

	public String getName() {
		return name;
	}

	public boolean isMeasure() {
		return measure;
	}

	public int getMaxMemberNameLength() {
		return maxMemberNameLength;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ASMDXTableColumn column = (ASMDXTableColumn) o;

		if (measure != column.measure) return false;
		if (!name.equals(column.name)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = name.hashCode();
		result = 31 * result + (measure ? 1 : 0);
		return result;
	}
}
