/*
 * Pairs a table column with an optional dimension property name to form one output column. With no
 * property name, the label is the column name and the cell is the member caption. With a property
 * name, the label is that property's unique name, falling back to the column name, and the cell is
 * the member's value for the property, except that measures always show the caption.
 */
package com.calnolio.lisa.connections.olap.ln.as.task.mdx.data;

import ln.base_util.Util;

import org.jetbrains.annotations.Nullable;

public class DimensionColumnWrapper {
	public DimensionColumnWrapper(ASMDXTableColumn column) {
		this(column,null);
	}

	public DimensionColumnWrapper(ASMDXTableColumn column,@Nullable String dimensionProperty) {
		this.column = column;
		this.propertyName = dimensionProperty;
	}

	private final ASMDXTableColumn column;
	@Nullable
	private final String propertyName;

	public String getColumnLabel() {
		if (propertyName == null) {
			return column.getName();
		}

		for (ASMDXTableColumn.DimensionProperty property : column.getDimensionProperties()) {
			if (Util.equals(property.getName(), propertyName)) {
				return property.getUniqueName();
			}
		}
		return column.getName();
	}

	public ASMDXTableColumn getDimensionColumn() {
		return column;
	}

	public Object getCellContent(ASMDXMember member) {
		if(column.isMeasure() || propertyName == null) {
			return member.getName();
		}
		return member.getDimensionProperty(propertyName);

	}
}
