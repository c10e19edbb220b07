/*
 * Turns a flat cell ordinal of an MDX result into a tuple position on one axis, with axis 0
 * varying fastest, and looks that tuple up in the container's axes. calculateColumnIndex applies
 * this to the first axis holding a measure column and returns a column index. calculateAxisMember
 * applies it to the axis holding a given dimension column and returns that tuple's member for the
 * column.
 */
package com.calnolio.lisa.connections.olap.ln.as.task.mdx;

import com.calnolio.lisa.connections.olap.ln.as.task.mdx.data.ASMDXAxis;
import com.calnolio.lisa.connections.olap.ln.as.task.mdx.data.ASMDXMember;
import com.calnolio.lisa.connections.olap.ln.as.task.mdx.data.ASMDXTableColumn;
import com.calnolio.lisa.connections.olap.ln.as.task.mdx.data.ASMDXTableContainer;
import com.calnolio.lisa.connections.olap.ln.as.task.mdx.data.DimensionColumnWrapper;

import java.util.NoSuchElementException;

/**
 * This utility class contains helper methods for indexes that are necessary to
 * read the result set pivoted
 *
 */
public final class ASMDXCalculationHelper{
	public static int calculateColumnIndex(final ASMDXTableContainer container, final int cellOrdinal) {
		final int measureAxisOrdinal = findMeasureAxisIndex(container);
		final int measureOrdinal = computeAxisCoordinate(container, cellOrdinal, measureAxisOrdinal);
		return findMemberColumnIndex(measureAxisOrdinal, measureOrdinal, container);
	}

	public static ASMDXMember calculateAxisMember(final ASMDXTableContainer container, final int cellOrdinal, final DimensionColumnWrapper dcw){
		final int axisIndex = container.getAxisIndex(dcw.getDimensionColumn());
		final int axisMemberOrdinal = computeAxisCoordinate(container, cellOrdinal, axisIndex);
		return getCellMember(axisIndex, axisMemberOrdinal, container, dcw.getDimensionColumn());
	}

	private static int computeAxisCoordinate(final ASMDXTableContainer container, final int cellCoordinate,
		final int axisOrdinal) {
		final int axisCount = container.getAxisCount();
		int multiplier = 1;
		// The product of the tuple counts of all axes but the last is the stride of the last axis.
		for (int axis = 0; axis < axisCount - 1; axis++) {
			multiplier *= container.getAxisTupleCount(axis);
		}
		int remainingElement = cellCoordinate;
		// Mixed-radix decoding runs from the slowest axis down: with tuple counts 3, 4 and 2 on
		// axes 0 to 2, cell 17 gives 17/12 = 1 on axis 2, remainder 5 gives 5/3 = 1 on axis 1, and
		// remainder 2 gives 2 on axis 0.
		for (int axis = axisCount - 1; axis >= 0; axis--) {
			int currentOrdinal = remainingElement / multiplier;
			if (axis == axisOrdinal) {
				return currentOrdinal;
			}
			remainingElement -= currentOrdinal * multiplier;
			// Calculate next multiplier, unless this is the last axis
			if(axis > 0) {
				multiplier /= container.getAxisTupleCount(axis - 1);
			}
		}
		// Reached only when axisOrdinal lies outside 0 to axisCount-1.
		throw new IllegalStateException("snh");
	}

	/**
	 * Returns the index of the first {@link ASMDXAxis} that has a measure column
	 */
	private static int findMeasureAxisIndex(final ASMDXTableContainer container) {
		for(int i = 0; i < container.getAxisCount(); i++) {
			if(container.getAxis(i).hasMeasureColumn()) {
				return i;
			}
		}
		throw new NoSuchElementException();
	}

	/**
	 * Returns the zero-based index of the cell member's column
	 */
	private static int findMemberColumnIndex(final int measureAxisIndex, final int memberOrdinal,
		final ASMDXTableContainer container) {
		final ASMDXAxis measureAxis = container.getAxis(measureAxisIndex);
		final ASMDXMember member = measureAxis.getTuple(memberOrdinal).getMember(0);
		// The measure is taken from the tuple's first member; indexOf gives -1 if its column is
		// not among the axis columns.
		return measureAxis.getAxisColumns().indexOf(member.getColumn());
	}

	private static ASMDXMember getCellMember(final int axisOrdinal, final int coordinate,
			final ASMDXTableContainer container, final ASMDXTableColumn column) {
		return container.getAxis(axisOrdinal).getTuple(coordinate)
				.getMember(container.getRelativeMemberIndex(column));
	}
}
