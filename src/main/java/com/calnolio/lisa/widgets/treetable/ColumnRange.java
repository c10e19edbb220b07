package com.calnolio.lisa.widgets.treetable;

/**Represents a range of columns that can span over multiple
 * columns or over a single column
 */
public class ColumnRange {
	private int startColumn;
	private int endColumn;
	
	/**Creates a new ColumnRange between the two given columns
	 * @param startColumn
	 * @param endColumn
	 */
	public ColumnRange(int startColumn, int endColumn) {
		this.startColumn = startColumn;
		this.endColumn = endColumn;
	}
	
	/** Get the start column of this range
	 * @return the first column
	 */
	public int getStartColumn() {
		return startColumn;
	}
	
	/** Get the last column of this range
	 * @return the last column
	 */
	public int getEndColumn() {
		return endColumn;
	}
	
	/** Checks whether a column falls into this range of columns (inclusive)
	 * @param column
	 * @return if column between start and end column
	 */
	public boolean contains(int column) {
		// Both ends count as inside. For [2 -> 4], columns 2, 3 and 4 are contained and 5 is not.
		// When start is greater than end, nothing is contained.
		return (startColumn <= column && column <= endColumn);
	}
	
	public String toString() {
		return "["+startColumn+" -> "+endColumn+"]";
	}
	
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if(!(obj instanceof ColumnRange)) return false;
		ColumnRange colRange = (ColumnRange)obj;
		return (colRange.endColumn == this.endColumn) && (colRange.startColumn == this.startColumn);
	}
	
	public int hashCode() {
		// Agrees with equals, because equal ranges share start and end. Example: [1 -> 2] hashes
		// to 31.
		return 29*startColumn + endColumn;
	}
	
	public boolean isSingleCell() {
		return startColumn == endColumn;
	}
}
