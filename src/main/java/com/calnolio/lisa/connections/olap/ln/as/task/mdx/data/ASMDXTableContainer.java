/*
 * Collects a parsed query result: its axes, the dimension and measure columns found on them, and
 * the index recorded for each column. Columns are registered through createDimensionColumn,
 * getColumnAndUpdateColumnIndex and getOrCreateMeasureColumn, which append to allColumns in
 * first-seen order. getCompleteColumnCount then flattens that list into numbered output columns:
 * one per measure, and one per dimension plus one per dimension property.
 * getMeasureOrDimensionColumn builds the numbering on its first call, so every column should be
 * registered before that call.
 */
package com.calnolio.lisa.connections.olap.ln.as.task.mdx.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ln.base_util.Util;

public final class ASMDXTableContainer {
	private String cubeName;

	private final ArrayList<ASMDXAxis> axes = new ArrayList<>();
	private final ArrayList<ASMDXTableColumn> dimensionColumns = new ArrayList<>();
	private final ArrayList<ASMDXTableColumn> measureColumns = new ArrayList<>();
	private final ArrayList<ASMDXTableColumn> allColumns = new ArrayList<>();
	/**
	 * Only columns registered with an index appear here; a column from createDimensionColumn gets
	 * its index when getColumnAndUpdateColumnIndex later finds it by name.
	 */
	private final Map<ASMDXTableColumn, Integer> columnIndexes = new HashMap<>();
	private final Map<Integer, DimensionColumnWrapper> completeColumns = new HashMap<>();

	public String getCubeName() {
		return cubeName;
	}

	public int getRelativeMemberIndex(ASMDXTableColumn column) {
		return columnIndexes.get(column);
	}

	/* Axis stuff */
	public void addAxis(ASMDXAxis axis) {
		axes.add(axis);
	}

	public int getAxisCount() {
		return axes.size();
	}

	public ASMDXAxis getAxis(int index) {
		return axes.get(index);
	}

	/**
	 * Returns the position of the first axis whose column set contains the column; a column on no
	 * axis raises IllegalStateException.
	 */
	public int getAxisIndex(ASMDXTableColumn column) {
		int axisLoopCounter = 0;
		for (ASMDXAxis axis : axes) {
			if (axis.getAxisColumns().contains(column)) {
				return axisLoopCounter;
			}
			axisLoopCounter++;
		}
		throw new IllegalStateException("snh");
	}

	public int getAxisTupleCount(int axisIndex) {
		return axes.get(axisIndex).getTupleCount();
	}
	/* Axis stuff end */

	public boolean isAtLeastOneDimension() {
		return !dimensionColumns.isEmpty();
	}

	public int getMeasureColumnCount() {
		return measureColumns.size();
	}

	/**
	 * Determines the number of columns. For measures a single column is
	 * created, for dimensions a new column is created for every unique dimension property.
	 * @return the number of columns
	 */
	public int getCompleteColumnCount() {
		// For a dimension D with properties P and Q followed by a measure M, the keys are 0 D, 1 D
		// with P, 2 D with Q and 3 M, and the count is 4. Each call numbers from 0 again and
		// overwrites the earlier entries.
		int i = 0;
		for (ASMDXTableColumn column : allColumns) {
			if (!column.isMeasure()) {
				final List<ASMDXTableColumn.DimensionProperty> dimensionProperties = column.getDimensionProperties();
				completeColumns.put(i++, new DimensionColumnWrapper(column));
				for (ASMDXTableColumn.DimensionProperty property : dimensionProperties) {
					completeColumns.put(i++, new DimensionColumnWrapper(column, property.getName()));
				}
			} else {
				completeColumns.put(i++, new DimensionColumnWrapper(column));
			}
		}
		return completeColumns.size();
	}

	/**
	 * Retrieves the dimension or measure column wrapper for the given index.
	 * The columns are determined first if that has not happened yet.
	 *
	 * @param index to return DimensionColumnWrapper from
	 * @return returns DimensionColumnWrapper for given index
	 */
	public DimensionColumnWrapper getMeasureOrDimensionColumn(int index) {
		// The build runs only while the map is empty, so columns registered after it appear only
		// after a direct call to getCompleteColumnCount.
		if (completeColumns.isEmpty()) {
			getCompleteColumnCount();
		}
		// An index at or beyond the count returns null.
		return completeColumns.get(index);
	}

	public void setCubeName(String cubeName) {
		this.cubeName = cubeName;
	}

	public ASMDXTableColumn createDimensionColumn(String columnName) {
		final ASMDXTableColumn column = new ASMDXTableColumn(columnName, false);

		dimensionColumns.add(column);
		allColumns.add(column);
		return column;
	}

	public ASMDXTableColumn getColumnAndUpdateColumnIndex(String columnName, int columnIndex) {
		for (ASMDXTableColumn column : dimensionColumns) {
			if (Util.equals(column.getName(), columnName)) {
				// The first index recorded for a column is kept, and later calls with a different
				// index leave it unchanged.
				if(columnIndexes.containsKey(column)){
					return column;
				}else{
					columnIndexes.put(column, columnIndex);
					return column;
				}
			}
		}

		final ASMDXTableColumn newColumn = new ASMDXTableColumn(columnName, false);
		dimensionColumns.add(newColumn);
		allColumns.add(newColumn);
		columnIndexes.put(newColumn, columnIndex);
		return newColumn;
	}

	public ASMDXTableColumn getOrCreateMeasureColumn(String columnName, int columnIndex) {
		// A measure that already exists is returned as it is, and the columnIndex passed for it is
		// ignored.
		for (ASMDXTableColumn column : measureColumns) {
			if (Util.equals(column.getName(), columnName)) {
				return column;
			}
		}

		final ASMDXTableColumn newColumn = new ASMDXTableColumn(columnName, true);
		measureColumns.add(newColumn);
		allColumns.add(newColumn);
		columnIndexes.put(newColumn, columnIndex);
		return newColumn;
	}
}
