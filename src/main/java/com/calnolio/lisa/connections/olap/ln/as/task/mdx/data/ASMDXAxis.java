/*
 * Holds one result axis: its tuples in the order they were added, read back by index, and the
 * distinct table columns its members fall into. Columns are compared by name and measure flag, so
 * hasMeasureColumn and getAxisColumns see each column once.
 */
package com.calnolio.lisa.connections.olap.ln.as.task.mdx.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ASMDXAxis {
	/**
	 * The name of the axis
	 */
	private final String name;

	private final List<ASMDXTuple> tuples = new ArrayList<>();
	private final List<ASMDXTableColumn> columns = new ArrayList<>();

	public ASMDXAxis(String name) {
		this.name = name;
	}

	public void addTuple(ASMDXTuple tuple) {
		if (tuple == null) {
			throw new IllegalArgumentException("tuple is null");
		}
		tuples.add(tuple);
	}

	public int getTupleCount() {
		return tuples.size();
	}

	public ASMDXTuple getTuple(int index) {
		return tuples.get(index);
	}

	public void addColumn(ASMDXTableColumn column) {
		// contains relies on ASMDXTableColumn.equals, so a second instance with the same name and
		// measure flag is not added again.
		if (!columns.contains(column)) {
			columns.add(column);
		}
	}

	public boolean hasMeasureColumn(){
		for(ASMDXTableColumn column:columns){
			if(column.isMeasure()){
				return true;
			}
		}
		return false;
	}
	public List<ASMDXTableColumn> getAxisColumns() {
		// Callers get a read-only view of the list, and it still reflects columns added later.
		return Collections.unmodifiableList(columns);
	}

	@Override
	public String toString() {
		return "ASMDXAxis{name='" + name + "'}";
	}
}
