package calnolio.service.excel;

/**
 * The position of a cell within its sheet: its 0 based row and column index.
 */
public final class ExcelCellCoordinate {

	private final int row;
	private final int column;

	public ExcelCellCoordinate(int aRow, int aColumn) {
		row = aRow;
		column = aColumn;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ExcelCellCoordinate && ((ExcelCellCoordinate) o).row == row && ((ExcelCellCoordinate) o).column == column;
	}

	@Override
	public int hashCode() {
		// Coordinates that are equal give equal hashes. For example (1, 2) gives 31 + 2 = 33, the
		// same hash as (0, 33).
		return 31 * row + column;
	}

	@Override
	public String toString() {
		// For example "(1, 2)", with the row first.
		return "(" + row + ", " + column + ")";
	}
}
