package calnolio.service.excel;

/**
 * An excel cell reference specifies a single cell or a cell range within a workbook.
 * This is similar to a `ExcelCellCoordinate` but with additional features like
 * supporting different/external sheets and relative/absolute positions. 
 */
@SuppressWarnings("unused")
public class ExcelCellReference {
	
	/**
	 * Stores data about a specific cell, i.e. relative or absolute row and column.
	 */
	private static class CellPosition {
		private final int row;
		private final int column;
		private final boolean rowAbsolute;
		private final boolean columnAbsolute;

		/**
		 * The absolute flags decide whether row and column are fixed indices or offsets from an
		 * anchor cell.
		 */
		public CellPosition(int aRow, int aColumn, boolean aRowAbsolute, boolean aColumnAbsolute) {
			row = aRow;
			column = aColumn;
			rowAbsolute = aRowAbsolute;
			columnAbsolute = aColumnAbsolute;
		}
	}

	// null means the sheet of the anchor cell
	private final String sheetName;
	private final CellPosition start;
	// null for a single cell reference
	private final CellPosition end;

	public ExcelCellReference(String aSheetName, int aRow, int aColumn, boolean aRowAbsolute, boolean aColumnAbsolute) {
		this.sheetName = aSheetName;
		this.start = new CellPosition(aRow, aColumn, aRowAbsolute, aColumnAbsolute);
		this.end = null;
	}

	public ExcelCellReference(int aRow, int aColumn, boolean aRowAbsolute, boolean aColumnAbsolute) {
		this(null, aRow, aColumn, aRowAbsolute, aColumnAbsolute);
	}
	
	/**
	 * The range covers the start's first cell to the end's last cell. The sheet name comes only
	 * from the start, so a sheet on aEnd is ignored.
	 */
	public ExcelCellReference(ExcelCellReference aStart, ExcelCellReference aEnd) {
		this.sheetName = aStart.sheetName;
		this.start = aStart.start;
		this.end = aEnd.isSingleCell() ? aEnd.start : aEnd.end;
	}
	
	// relative positions are resolved against the anchor cell
	public ExcelCell getTargetCell(ExcelCell aAnchor) {
		// Only a single cell resolves here. Use getTargetCellRegion for ranges.
		if (!isSingleCell()) throw new IllegalStateException("This reference is not a single cell");
		// A relative offset is added to the anchor index. For example, anchor row 4 with offset -2
		// gives row 2. Negative results are not checked.
		int row = start.rowAbsolute ? start.row : aAnchor.getRowIndex() + start.row;
		int col = start.columnAbsolute ? start.column : aAnchor.getColumnIndex() + start.column;
		ExcelSheet sheet;
		try {
			// An unknown sheet name surfaces as an unchecked RuntimeException that wraps the
			// ExcelException.
			sheet = sheetName == null ? aAnchor.getSheet() : aAnchor.getSheet().getWorkbook().getSheet(sheetName);
		} catch (ExcelException e) {
			throw new RuntimeException(e);
		}
		// This may create the cell as a side effect.
		return sheet.getOrCreateCell(row, col);
	}

	// relative positions are resolved against the anchor cell
	public ExcelCellRegion getTargetCellRegion(ExcelCell aAnchor) {
		if (isSingleCell()) throw new IllegalStateException("This reference is not a cell region");
		int row1 = start.rowAbsolute ? start.row : aAnchor.getRowIndex() + start.row;
		int col1 = start.columnAbsolute ? start.column : aAnchor.getColumnIndex() + start.column;
		int row2 = end.rowAbsolute ? end.row : aAnchor.getRowIndex() + end.row;
		int col2 = end.columnAbsolute ? end.column : aAnchor.getColumnIndex() + end.column;
		ExcelSheet sheet;
		try {
			sheet = sheetName == null ? aAnchor.getSheet() : aAnchor.getSheet().getWorkbook().getSheet(sheetName);
		} catch (ExcelException e) {
			throw new RuntimeException(e);
		}
		return new ExcelCellRegion(sheet, row1, col1, row2, col2);
	}

	public boolean isSingleCell() {
		return end == null;
	}

	@Override
	public String toString() {
		// Absolute flags are not rendered, so "$" markers never appear. The sheet name is added
		// only to the start cell.
		return isSingleCell() ?
				(sheetName == null ?
						ExcelUtil.getCellName(start.row, start.column) :
						ExcelUtil.getCellName(sheetName, start.row, start.column)) :
				(sheetName == null ?
						ExcelUtil.getCellName(start.row, start.column) + ":" + ExcelUtil.getCellName(end.row, end.column) :
						ExcelUtil.getCellName(sheetName, start.row, start.column) + ":" + ExcelUtil.getCellName(end.row, end.column));
	}
	
}
