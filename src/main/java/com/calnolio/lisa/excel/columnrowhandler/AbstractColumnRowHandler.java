/*
 * Records, for one row or column range anchored at a cell, whether each index in it ever received
 * a nonzero value, and supplies the shared machinery that subclasses use to delete the all-zero
 * indices. Subclasses call recordValue as values arrive. During deletion they move cells with
 * moveCell and then call updateFormulas with the adjusted deleted indices. updateFormulas parses
 * every formula in every sheet into POI tokens, hands the tokens that point at this handler's
 * sheet to the subclass's area and reference updaters, and writes back only the formulas whose
 * tokens changed.
 */
package com.calnolio.lisa.excel.columnrowhandler;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import calnolio.plaf.jre.service.excel.poi.POIWorkbook;
import calnolio.service.excel.CellType;
import calnolio.service.excel.ExcelCell;
import calnolio.service.excel.ExcelException;
import calnolio.service.excel.ExcelRow;
import calnolio.service.excel.ExcelSheet;
import calnolio.service.excel.ExcelVersion;
import calnolio.service.excel.ExcelWorkbook;

import org.apache.poi.ss.formula.FormulaParser;
import org.apache.poi.ss.formula.FormulaParsingWorkbook;
import org.apache.poi.ss.formula.FormulaRenderer;
import org.apache.poi.ss.formula.FormulaRenderingWorkbook;
import org.apache.poi.ss.formula.FormulaType;
import org.apache.poi.ss.formula.ptg.Area2DPtgBase;
import org.apache.poi.ss.formula.ptg.Area3DPtg;
import org.apache.poi.ss.formula.ptg.Area3DPxg;
import org.apache.poi.ss.formula.ptg.AreaPtgBase;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.formula.ptg.Ref3DPtg;
import org.apache.poi.ss.formula.ptg.Ref3DPxg;
import org.apache.poi.ss.formula.ptg.RefNPtg;
import org.apache.poi.ss.formula.ptg.RefPtg;
import org.apache.poi.ss.formula.ptg.RefPtgBase;
import org.jetbrains.annotations.NotNull;

abstract class AbstractColumnRowHandler implements RangeHandler {
	/**
	 * Not final because a column handler can move its anchor through setCell; the start and end
	 * indices are derived from it on every call.
	 */
	private ExcelCell anchorCell;
	private final int span;
	/**
	 * Maps each index to a "has a nonzero value" flag; the TreeMap iterates in ascending index
	 * order, which the subclasses' deletion loops and their ascending deleted lists depend on.
	 */
	private final Map<Integer, Boolean> values;
	/**
	 * A read-only view is handed to subclasses, so only recordValue can change the flags.
	 */
	private final Map<Integer, Boolean> valuesView;

	AbstractColumnRowHandler(ExcelCell anchorCell, int span) {
		this.anchorCell = anchorCell;
		this.span = span;
		values = new TreeMap<>();
		valuesView = Collections.unmodifiableMap(values);
	}

	ExcelCell getCell() {
		return anchorCell;
	}

	void setCell(ExcelCell cell) {
		anchorCell = cell;
	}

	int getSpan() {
		return span;
	}

	Map<Integer, Boolean> getValuesView() {
		return valuesView;
	}

	/**
	 * The flag is sticky: an index that is absent or currently false takes the new value's
	 * nonzeroness, while an index already true stays true. For example, the values 0, 3, 0 at one
	 * index give false, then true, then true.
	 */
	final void recordValue(int rowOrColumnIndex, double value) {
		Boolean exists = values.get(rowOrColumnIndex);
		if (exists == null)
			values.put(rowOrColumnIndex, value != 0);
		else if (!exists)
			values.put(rowOrColumnIndex, value != 0);
	}

	final void updateFormulas(List<Integer> deleted, int offset,
			PtgUpdater<AreaPtgBase> areaPtgUpdater,
			PtgUpdater<RefPtgBase> refPtgUpdater) {
		ExcelSheet sheet = getCell().getSheet();
		ExcelWorkbook workbook = sheet.getWorkbook();
		FormulaParsingWorkbook evaluationWorkbook = getEvaluationWorkbook();
		int sheetIndex = sheet.getSheetIndex();
		// Legacy-format 3D tokens name sheets through an external-sheet index, so that index is
		// looked up; for other formats the plain sheet index is what the 3D tokens are compared
		// with.
		int excelSheetIndex = workbook.getWorkbookExcelVersion() == ExcelVersion.EXCEL_2003
				? evaluationWorkbook.getExternalSheetIndex(sheet.getName())
				: sheetIndex;
		int max = getEndIndex() - deleted.size() - offset;
		// All sheets are scanned because formulas elsewhere can reference this sheet through 3D
		// tokens; the last argument tells whether plain 2D tokens in the cell refer to this sheet.
		for (ExcelSheet anySheet : workbook) {
			Iterator<?> rows = anySheet.iterator();
			while (rows.hasNext()) {
				for (ExcelCell cell : (ExcelRow) rows.next()) {
					CellType cellType = cell.getCellType();
					// Only formula cell types are parsed, since plain values hold no references to
					// shift.
					if (cellType == CellType.CELL_TYPE_NUMBER_FORMULA
							|| cellType == CellType.CELL_TYPE_STRING_FORMULA
							|| cellType == CellType.CELL_TYPE_ERROR_FORMULA) {
						updateCellFormula(
								evaluationWorkbook,
								cell,
								areaPtgUpdater,
								refPtgUpdater,
								deleted,
								excelSheetIndex,
								sheetIndex == anySheet.getSheetIndex());
					}
				}
			}
		}
	}

	final void moveCell(int rowIndex, int colIndex, ExcelCell cell) throws ExcelException {
		// The move is skipped when the cell already sits at the target, so a shift by zero changes
		// nothing.
		boolean moved = isMoved(cell, rowIndex, colIndex);
		try {
			if (moved)
				cell.moveTo(rowIndex, colIndex);
		} catch (ExcelException e) {
			throw unwrap(e);
		}
	}

	@FunctionalInterface
	interface PtgUpdater<T extends Ptg> {
		/**
		 * @return true if this instance actually changed.
		 */
		boolean updatePtg(T ptg, List<Integer> deleted);
	}

	/**
	 * The cast to POIWorkbook fails with ClassCastException for any other workbook implementation;
	 * each call creates a new evaluation workbook, which updateFormulas creates once and reuses
	 * for every cell.
	 */
	private FormulaParsingWorkbook getEvaluationWorkbook() {
	    return ((POIWorkbook) getCell().getSheet().getWorkbook()).createEvaluationWorkbook();
    }

	private void updateCellFormula(@NotNull FormulaParsingWorkbook evaluationWorkbook,
			@NotNull ExcelCell cell,
			@NotNull PtgUpdater<@NotNull AreaPtgBase> areaPtgUpdater,
			@NotNull PtgUpdater<@NotNull RefPtgBase> refPtgUpdater,
			@NotNull List<@NotNull Integer> deleted,
			int excelSheetIndex,
			boolean inThisSheet) {
		// The cell's own sheet index is passed to the parser, so sheet-scoped names are resolved.
		Ptg[] tokens = FormulaParser.parse(
				cell.getFormulaString(),
				evaluationWorkbook,
				FormulaType.CELL,
				cell.getSheet().getSheetIndex());
		// The updaters mutate the tokens in place; using OR keeps every token processed instead of
		// stopping at the first change.
		boolean changed = false;
		for (Ptg ptg : tokens)
			changed |= updatePtg(
					ptg,
					areaPtgUpdater,
					refPtgUpdater,
					deleted,
					excelSheetIndex,
					inThisSheet);
		// Formulas with no changed token keep their original text. The assert relies on the
		// evaluation workbook implementing rendering as well as parsing.
		if (changed) {
			assert evaluationWorkbook instanceof FormulaRenderingWorkbook
					: "Expected class was: " + FormulaRenderingWorkbook.class.getName() + ", found class is: " + evaluationWorkbook.getClass().getName();
			String newFormula = FormulaRenderer.toFormulaString((FormulaRenderingWorkbook) evaluationWorkbook, tokens);
			cell.setCellFormula(newFormula);
		}
	}

	private boolean updatePtg(
			@NotNull Ptg ptg,
			@NotNull PtgUpdater<@NotNull AreaPtgBase> areaPtgUpdater,
			@NotNull PtgUpdater<@NotNull RefPtgBase> refPtgUpdater,
			@NotNull List<@NotNull Integer> deleted,
			int excelSheetIndex,
			boolean inThisSheet) {
		// Tests run in order and the first match decides. Plain 2D tokens count only when the
		// formula's cell is on this sheet. 3D tokens count when their sheet index matches.
		// Newer-format 3D tokens count when they name no external workbook (-1) and carry this
		// sheet's name. Anything else reports no change.
		if (inThisSheet && ptg instanceof Area2DPtgBase)
			return areaPtgUpdater.updatePtg((Area2DPtgBase) ptg, deleted);
		else if (ptg instanceof Area3DPtg && ((Area3DPtg) ptg).getExternSheetIndex() == excelSheetIndex)
			return areaPtgUpdater.updatePtg((Area3DPtg) ptg, deleted);
		else if (ptg instanceof Area3DPxg && ((Area3DPxg) ptg).getExternalWorkbookNumber() == -1 && ((Area3DPxg) ptg).getSheetName().equals(getCell().getSheet().getName()))
			return areaPtgUpdater.updatePtg((Area3DPxg) ptg, deleted);
		else if (inThisSheet && (ptg instanceof RefPtg || ptg instanceof RefNPtg))
			return refPtgUpdater.updatePtg((RefPtgBase) ptg, deleted);
		else if (ptg instanceof Ref3DPtg && ((Ref3DPtg) ptg).getExternSheetIndex() == excelSheetIndex)
			return refPtgUpdater.updatePtg((Ref3DPtg) ptg, deleted);
		else if (ptg instanceof Ref3DPxg && ((Ref3DPxg) ptg).getExternalWorkbookNumber() == -1 && ((Ref3DPxg) ptg).getSheetName().equals(getCell().getSheet().getName()))
			return refPtgUpdater.updatePtg((Ref3DPxg) ptg, deleted);
		else
			return false;
	}

	private boolean isMoved(ExcelCell cell, int rowIndex, int colIndex) {
		return cell.getRowIndex() != rowIndex || cell.getColumnIndex() != colIndex;
	}

	private static ExcelException unwrap(ExcelException e) {
		return e;
	}
}
