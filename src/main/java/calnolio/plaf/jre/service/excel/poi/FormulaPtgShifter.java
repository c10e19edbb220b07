package calnolio.plaf.jre.service.excel.poi;

import org.apache.poi.ss.formula.ExternSheetReferenceToken;
import org.apache.poi.ss.formula.NameIdentifier;
import org.apache.poi.ss.formula.SheetIdentifier;
import org.apache.poi.ss.formula.ptg.Area3DPtg;
import org.apache.poi.ss.formula.ptg.Area3DPxg;
import org.apache.poi.ss.formula.ptg.AreaPtg;
import org.apache.poi.ss.formula.ptg.AreaPtgBase;
import org.apache.poi.ss.formula.ptg.AttrPtg;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.formula.ptg.Ref3DPtg;
import org.apache.poi.ss.formula.ptg.Ref3DPxg;
import org.apache.poi.ss.formula.ptg.RefPtgBase;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Adjust the area and reference tokens of a formula whose cell was moved
 * relative to a block of rows and columns.
 */
final class FormulaPtgShifter {

	/**
	 * Adjust the parameters of area and ref tokens for a shifted formula.
	 *
	 * @param ptgs        the formula
	 * @param sheetIndex  the local sheet index
	 * @param sheetName   the local sheet name
	 * @param row         the new row of the cell of the formula
	 * @param col         the new column of the cell of the formula
	 * @param firstRowIdx the first row of the cell block
	 * @param lastRowIdx  the row offset of the end of the cell block
	 * @param lastColIdx  the last column of the cell block (old column)
	 * @param colShift    the cell shift in number of columns
	 * @param xlsx        {@code true} for XLSX-format, {@code false} for XLS
	 * @param wb          the parent workbook
	 * @return the adjusted ptgs
	 */
	static Ptg[] adjustPtgsForShift(Ptg[] ptgs, int sheetIndex, String sheetName, int row, int col, int firstRowIdx, int lastRowIdx,
			int lastColIdx, int colShift, boolean xlsx, Workbook wb) {
		// A null formula passes through unchanged, so callers may feed the result straight back.
		if (ptgs == null) {
			return null;
		}

		// Rows count as relocated only when the new row lies outside
		// firstRowIdx..firstRowIdx+lastRowIdx; a negative row counts as inside, so it never
		// triggers relocation.
		boolean relocateRows = !isRowInRange(row, firstRowIdx, lastRowIdx);

		// Single references are only turned into areas for SUM formulas of
		// cells lying outside the row block and outside the column.
		boolean relocateSum = !isRowInRange(col, lastColIdx, 0)
				&& isSumAttrPair(ptgs);

		// Conversion to areas runs before the row and column passes so the new area tokens get
		// shifted too; reversing the order would leave them as single references.
		if (relocateRows && relocateSum) {
			relocateRefs(ptgs, sheetIndex, firstRowIdx, lastRowIdx, lastColIdx,
					colShift, xlsx, wb);
		}

		// A negative first row turns off every first-row adjustment.
		if (firstRowIdx >= 0) {
			for (Ptg ptg : ptgs) {
				if (!(ptg instanceof AreaPtgBase) || !matchesSheetRef(ptg,
						sheetIndex, sheetName, xlsx)) {
					continue;
				}

				// If the area starts at the end of the block, move its start
				// to the first row of the block.
				boolean intoLastRow = isLastRowOf(
						((AreaPtgBase) ptg).getFirstRow(), firstRowIdx,
						lastRowIdx);
				// an area; adjust first row, but prevent adjustments of
				// one-row-areas (used for autosum!), but only
				// for cells where no row-adjustment has been made.
				if ((((AreaPtgBase) ptg).getFirstRow()
						== ((AreaPtgBase) ptg).getLastRow())
						&& row == (lastRowIdx + firstRowIdx)) {
					// A one-row area is left alone when the cell sits on the last row of the
					// block, e.g. firstRowIdx 5 and lastRowIdx 3 with the cell on row 8.
					continue;
				}

				if (intoLastRow) {
					((AreaPtgBase) ptg).setFirstRow(firstRowIdx);
				}
			}
		}

		// A negative lastColIdx turns off every column shift.
		if ((lastColIdx >= 0)) {
			for (Ptg ptg : ptgs) {
				if (!matchesSheetRef(ptg, sheetIndex, sheetName, xlsx)) {
					continue;
				}

				if (ptg instanceof AreaPtgBase) {

					// an area; shift the first column if it lies behind the
					// column, or if the area is a one-column-area on the
					// column of the cell itself (used for autosum!).
					AreaPtgBase areaPtg = (AreaPtgBase) ptg;
					// With lastColIdx 4 and colShift 2, an area E:E on a cell in column 4 becomes
					// G:G; otherwise only its end moves.
					boolean isOneColumnArea = (areaPtg.getFirstColumn() == lastColIdx
							&& areaPtg.getLastColumn() == lastColIdx);
					boolean wasRelocated = isOneColumnArea
							&& lastColIdx == col;

					// The start moves only when it lies strictly right of the column, so an area
					// starting at the column grows rather than slides.
					if (areaPtg.getFirstColumn() > lastColIdx || wasRelocated) {
						areaPtg.setFirstColumn(
								areaPtg.getFirstColumn() + colShift);
					}
					if (areaPtg.getLastColumn() >= lastColIdx) {
						areaPtg.setLastColumn(
								areaPtg.getLastColumn() + colShift);
					}
				} else if (ptg instanceof RefPtgBase) {
					// Unlike an area start, a single reference on the column itself is shifted
					// too.
					if (((RefPtgBase) ptg).getColumn() >= lastColIdx) {
						((RefPtgBase) ptg).setColumn(
								((RefPtgBase) ptg).getColumn() + colShift);
					}
				}
			}
		}

		return ptgs;
	}

	static boolean anyPtgMatchesSheet(Ptg[] ptgs, int localFileIndex,
			String sheetName, boolean xlsx) {
		for (Ptg ptg : ptgs) {
			if (matchesSheetRef(ptg, localFileIndex, sheetName, xlsx)) {
				return true;
			}
		}
		return false;
	}

	private static boolean matchesSheetRef(Ptg ptg, int localFileIndex,
			String sheetName, boolean xlsx) {
		// Tokens that are neither areas nor references never match, so the exception below is
		// reached only by unhandled 3D types.
		if (!PtgRefAdjuster.isAreaOrRef(ptg)) {
			return false;
		}
		// A plain 2D token matches only for XLS; in XLSX it must name the sheet explicitly to
		// match.
		if (!PtgRefAdjuster.is3DAreaOrRef(ptg)) {
			// might be local area on sheetName
			return !xlsx;
		}
		if (ptg instanceof ExternSheetReferenceToken) {
			return localFileIndex == ((ExternSheetReferenceToken) ptg)
					.getExternSheetIndex();
		} else if (ptg instanceof Area3DPxg) {
			// Only local sheet
			Area3DPxg pxg = ((Area3DPxg) ptg);
			// References into another workbook never match, even when the sheet name is equal.
			if (pxg.getExternalWorkbookNumber() >= 0) {
				return false;
			}
			return pxg.getSheetName().equals(sheetName);
		} else if (ptg instanceof Ref3DPxg) {
			//Only local sheet
			Ref3DPxg pxg = ((Ref3DPxg) ptg);
			if (pxg.getExternalWorkbookNumber() >= 0) {
				return false;
			}
			return pxg.getSheetName().equals(sheetName);
		} else {
			String typeName = ptg != null ? ptg.getClass().getName() : null;
			// Any other 3D token type is rejected rather than treated as a mismatch.
			throw new IllegalArgumentException("not supported: " + typeName);
		}
	}

	private static boolean isRowInRange(int row, int firstRowIdx,
			int lastRowIdx) {
		// lastRowIdx is an offset, so the range is inclusive at both ends: first 5, offset 3
		// covers rows 5 to 8.
		return row < 0 || row >= firstRowIdx && row <= (firstRowIdx + lastRowIdx);
	}

	private static boolean isLastRowOf(int rowIdx, int firstRowIdx,
			int lastRowIdx) {
		// True only for the row at the end of the block, e.g. 5 + 3 = 8.
		return rowIdx == (firstRowIdx + lastRowIdx);
	}

	private static void relocateRefs(final Ptg[] ptgs, int lastFileIndex,
			int firstRowIdx, int lastRowIdx, int lastColIdx, int colShift,
			boolean xlsx, Workbook wb) {

		for (int ptgIdx = 0; ptgIdx < ptgs.length; ptgIdx++) {
			Ptg ptg = ptgs[ptgIdx];

			// base class of the single cell reference tokens
			if (ptg instanceof RefPtgBase && !xlsx && !(ptg instanceof Ref3DPtg)) {
				boolean lastRow = isLastRowOf(((RefPtgBase) ptg).getRow(),
						firstRowIdx, lastRowIdx);
				boolean lastColumn = ((RefPtgBase) ptg).getColumn()
						== lastColIdx;
				boolean lastRowOrColumn = lastRow || lastColumn;
				if (lastRowOrColumn) {
					// The one-cell area has the same position and relative flags, so later shifts
					// can widen it.
					ptg = toAreaPtg((RefPtgBase) ptg);
				}
			} else if (ptg instanceof Ref3DPtg) {
				boolean lastRow = ((Ref3DPtg) ptg).getRow()
						== firstRowIdx + lastRowIdx;
				boolean lastColumn = ((Ref3DPtg) ptg).getColumn() == lastColIdx;
				boolean lastRowOrColumn = lastRow || lastColumn;
				if (((Ref3DPtg) ptg).getExternSheetIndex() == lastFileIndex
						&& lastRowOrColumn) {
					ptg = toArea3DPtg((Ref3DPtg) ptg);
				}
			} else if (ptg instanceof Ref3DPxg) {
				boolean lastRow = ((Ref3DPxg) ptg).getRow()
						== firstRowIdx + lastRowIdx;
				boolean lastColumn = ((Ref3DPxg) ptg).getColumn() == lastColIdx;
				boolean lastRowOrColumn = lastRow || lastColumn;
				// An unknown sheet name yields -1 from the workbook, which can match only if
				// lastFileIndex is also -1.
				if (wb.getSheetIndex(((Ref3DPxg) ptg).getSheetName())
						== lastFileIndex
						&& lastRowOrColumn) {
					ptg = toArea3DPxg((Ref3DPxg) ptg);
				}
			}

			// Writes into the caller's array, so the converted tokens replace the originals in
			// place.
			ptgs[ptgIdx] = ptg;
		}
	}

	private static boolean isSumAttrPair(final Ptg[] ptgs) {
		// Only a formula of exactly one reference followed by a SUM attribute qualifies.
		if (ptgs == null || ptgs.length != 2) {
			return false;
		}

		if (!PtgRefAdjuster.isAreaOrRef(ptgs[0]) && !(ptgs[0] instanceof Ref3DPtg)) {
			return false;
		}

		if (!(ptgs[1] instanceof AttrPtg)) {
			return false;
		}

		if (!((AttrPtg) ptgs[1]).isSum()) {
			return false;
		}
		return true;
	}

	private static AreaPtg toAreaPtg(RefPtgBase refPtg) {
		int row = refPtg.getRow();
		int column = refPtg.getColumn();
		return new AreaPtg(row, row, column, column,
				refPtg.isRowRelative(), refPtg.isRowRelative(),
				refPtg.isColRelative(), refPtg.isColRelative());
	}

	private static Area3DPtg toArea3DPtg(Ref3DPtg refPtg) {
		int row = refPtg.getRow();
		int column = refPtg.getColumn();
		return new Area3DPtg(row, row, column, column,
				refPtg.isRowRelative(), refPtg.isRowRelative(),
				refPtg.isColRelative(), refPtg.isColRelative(),
				refPtg.getExternSheetIndex());
	}

	private static Area3DPxg toArea3DPxg(Ref3DPxg refPtg) {
		// The workbook number -1 marks the area as local; the sheet name comes from the reference.
		Area3DPxg area3dPxg = new Area3DPxg(-1, new SheetIdentifier("NotImportant", new NameIdentifier(refPtg.getSheetName(), false)), "NotImportant");
		area3dPxg.setFirstRow(refPtg.getRow());
		area3dPxg.setLastRow(refPtg.getRow());
		area3dPxg.setFirstColumn(refPtg.getColumn());
		area3dPxg.setLastColumn(refPtg.getColumn());
		area3dPxg.setFirstColRelative(refPtg.isColRelative());
		area3dPxg.setLastColRelative(refPtg.isColRelative());
		area3dPxg.setFirstRowRelative(refPtg.isRowRelative());
		area3dPxg.setLastRowRelative(refPtg.isRowRelative());

		return area3dPxg;
	}

}
