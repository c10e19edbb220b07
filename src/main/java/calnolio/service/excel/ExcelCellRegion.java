/*
 * Represents a rectangle of cells on one sheet that callers can iterate. The constructor sorts the
 * corners, and the cell list is built on the first iteration and then reused.
 */
package calnolio.service.excel;

import com.calnolio.base.collection.list.RList;
import com.calnolio.base.collection.list.WList;

import java.util.Iterator;

/**
 * A rectangular region of cells within a sheet.
 */
@SuppressWarnings("unused")
public class ExcelCellRegion implements Iterable<ExcelCell> {

	private final ExcelSheet sheet;
		
	private final int firstRow;
	private final int firstColumn;
	private final int lastRow;
	private final int lastColumn;
	
	private RList<ExcelCell> cells = null;
	
	/**
	 * Corners may come in any order. For example, rows 5 and 2 give firstRow 2 and lastRow 5, so
	 * the bounds are always inclusive and ascending.
	 */
	public ExcelCellRegion(ExcelSheet aSheet, int aRow1, int aColumn1, int aRow2, int aColumn2) {
		sheet = aSheet;
		firstRow = aRow1 <= aRow2 ? aRow1 : aRow2;
		lastRow = aRow1 <= aRow2 ? aRow2 : aRow1;
		firstColumn = aColumn1 <= aColumn2 ? aColumn1 : aColumn2;
		lastColumn = aColumn1 <= aColumn2 ? aColumn2 : aColumn1;
	}
	
	@Override
	public Iterator<ExcelCell> iterator() {
		return getCells().iterator();
	}

	@Override
	public String toString() {
		return ExcelUtil.getCellName(sheet.getName(), firstRow, firstColumn) + ":" + ExcelUtil.getCellName(lastRow, lastColumn);
	}

	ExcelCell getFirstCell() {
		return sheet.getOrCreateCell(firstRow, firstColumn);
	}

	ExcelCell getLastCell() {
		return sheet.getOrCreateCell(lastRow, lastColumn);
	}
	
	/**
	 * The list is built once and cached, so cells added to the sheet after the first iteration are
	 * not picked up. Rows at or beyond getRowCount are skipped rather than created.
	 */
	private RList<ExcelCell> getCells() {
		if (cells == null) {
			WList<ExcelCell> c = WList.of();
			for (int aRow = firstRow; aRow <= lastRow; aRow++) {
				if (aRow < sheet.getRowCount()) {
					ExcelRow row = sheet.getOrCreateRow(aRow);
					for (int aColumn = firstColumn; aColumn <= lastColumn; aColumn++) {
						if (aColumn <= row.getColumnCount()) {
							c.inject(row.getOrCreateCell(aColumn));
						}
					}
				}
			}
			cells = (RList<ExcelCell>) c;
		}
		return cells;
	}
	
}
