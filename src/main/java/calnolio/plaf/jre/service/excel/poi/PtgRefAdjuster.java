package calnolio.plaf.jre.service.excel.poi;

import calnolio.service.excel.ExcelVersion;

import org.apache.poi.ss.formula.ptg.Area3DPtg;
import org.apache.poi.ss.formula.ptg.Area3DPxg;
import org.apache.poi.ss.formula.ptg.AreaPtgBase;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.formula.ptg.Ref3DPtg;
import org.apache.poi.ss.formula.ptg.Ref3DPxg;
import org.apache.poi.ss.formula.ptg.RefPtgBase;

/**
 * Instruction to update/adjust references contained in existing formulas. This
 * can happen if table columns are inserted/deleted or if existing formulas are
 * moved around within a sheet.
 * <p>
 * All adjusted row and column indices are clamped to the limits of the given
 * excel version.
 */
final class PtgRefAdjuster {

  /**
   * Plain and 3D area and reference tokens are covered, because the 3D variants are assumed to
   * extend the area or ref base types.
   */
  static boolean isAreaOrRef(Ptg ptg) {
    return (ptg instanceof AreaPtgBase || ptg instanceof RefPtgBase);
  }

  /**
   * True only for 3D tokens that carry a sheet reference, in either the sheet-index (Ptg) or the
   * sheet-name (Pxg) form.
   */
  static boolean is3DAreaOrRef(Ptg ptg) {
    return ((ptg instanceof Area3DPtg) || (ptg instanceof Ref3DPtg) || (ptg instanceof Area3DPxg)
      || (ptg instanceof Ref3DPxg));
  }

  /**
   * Shifts a single reference forward/backward with respect to external row/col
   * (for table column shifts).
   * <p>
   *
   * @param ptg
   *          the reference to shift; other tokens are left unchanged
   * @param excelVersion
   *          excel version to set reference limits
   * @param referenceIndex
   *          not used when shifting
   * @param relativeNewRow
   *          row checked against a single-row area at the first shifted row
   * @param relativeNewColumn
   *          column checked against a single-column area at the first shifted column
   * @param externalFirstRow
   *          first row to shift (negative: no row shift)
   * @param externalRowShift
   *          shift of rows
   * @param externalFirstColumn
   *          first column to shift (negative: no column shift)
   * @param externalColShift
   *          shift of columns
   */
  static void shiftPtg(Ptg ptg, ExcelVersion excelVersion, int referenceIndex,
    int relativeNewRow, int relativeNewColumn, int externalFirstRow, int externalRowShift,
    int externalFirstColumn, int externalColShift) {
    // Area is tested first; any other token type, including operators and constants, is left
    // unchanged.
    if (ptg instanceof AreaPtgBase) {
      shiftArea((AreaPtgBase) ptg, excelVersion, referenceIndex, relativeNewRow, relativeNewColumn,
        externalFirstRow, externalRowShift, externalFirstColumn, externalColShift);
    } else if (ptg instanceof RefPtgBase) {
      shiftRef((RefPtgBase) ptg, excelVersion, referenceIndex, relativeNewRow, relativeNewColumn,
        externalFirstRow, externalRowShift, externalFirstColumn, externalColShift);
    }
  }

  /**
   * The first row or column moves only when it lies strictly after the shift start, and the last
   * one moves when it lies on or after it. An area that begins at the start therefore grows
   * instead of moving.
   */
  private static void shiftArea(AreaPtgBase area, ExcelVersion excelVersion, int referenceIndex,
    int relativeNewRow, int relativeNewColumn, int externalFirstRow, int externalRowShift,
    int externalFirstColumn, int externalColShift) {
    if (externalFirstRow >= 0) {
      // A single-row area sitting exactly on the start row also moves when the new row falls
      // inside the shifted band. Example: start 5, shift 2, area 5:5, new row 6 gives 7:7.
      if (area.getFirstRow() > externalFirstRow
        || isSingleRowCovered(area, externalFirstRow, relativeNewRow, externalRowShift)) {
        area.setFirstRow(clampRow(excelVersion, area.getFirstRow(), externalRowShift));
      }
      // The last row uses >= so that rows inserted at the start are absorbed into an area that
      // ends there.
      if (area.getLastRow() >= externalFirstRow) {
        area.setLastRow(clampRow(excelVersion, area.getLastRow(), externalRowShift));
      }
    }
    if (externalFirstColumn >= 0) {
      if (area.getFirstColumn() > externalFirstColumn
        || isSingleColumnCovered(area, externalFirstColumn, relativeNewColumn, externalColShift)) {
        area.setFirstColumn(clampColumn(excelVersion, area.getFirstColumn(), externalColShift));
      }
      if (area.getLastColumn() >= externalFirstColumn) {
        area.setLastColumn(clampColumn(excelVersion, area.getLastColumn(), externalColShift));
      }
    }
  }

  /**
   * A single reference has no extent, so it moves as soon as it lies at or after the shift start.
   */
  private static void shiftRef(RefPtgBase ref, ExcelVersion excelVersion, int referenceIndex,
    int relativeNewRow, int relativeNewColumn, int externalFirstRow, int externalRowShift,
    int externalFirstColumn, int externalColShift) {
    if (externalFirstRow >= 0 && ref.getRow() >= externalFirstRow) {
      ref.setRow(clampRow(excelVersion, ref.getRow(), externalRowShift));
    }
    // Like the row check, the column threshold is the start itself. Example: start 3, shift 2
    // moves columns of 3 or more to column+2.
    if (externalFirstColumn >= 0 && ref.getColumn() >= externalFirstColumn) {
      ref.setColumn(clampColumn(excelVersion, ref.getColumn(), externalColShift));
    }
  }

  /**
   * Moves the relative parts of a reference that point to the original cell of
   * a formula being moved, by the distance the formula is moved.
   * <p>
   *
   * @param excelVersion
   *          excel version to set reference limits
   * @param ptg
   *          the reference to adjust, needs to be an area or standard reference
   *          (otherwise <em>false</em> is returned)
   * @param oldRow
   *          the original row of the formula being moved
   * @param oldCol
   *          the original column of the formula being moved
   * @param newRow
   *          the new row of the formula being moved
   * @param newCol
   *          the new column of the formula being moved
   * @return <em>true</em> if this reference is an area or standard reference
   */
  static boolean updateRelativePtg(Ptg ptg, ExcelVersion excelVersion, int oldRow, int oldCol,
    int newRow, int newCol) {
    // Only the area and ref base types can be moved. The boolean return lets callers tell these
    // apart from other tokens.
    if (ptg instanceof AreaPtgBase) {
      moveRelativeArea((AreaPtgBase) ptg, excelVersion, oldRow, oldCol, newRow, newCol);
    } else if (ptg instanceof RefPtgBase) {
      moveRelativeRef((RefPtgBase) ptg, excelVersion, oldRow, oldCol, newRow, newCol);
    } else {
      return false;
    }
    return true;
  }

  /**
   * Only relative parts that point at the old formula cell move. Absolute parts, or parts pointing
   * at other cells, stay as they are.
   */
  private static void moveRelativeArea(AreaPtgBase area, ExcelVersion excelVersion, int oldRow,
    int oldCol, int newRow, int newCol) {
    // Each bound is checked on its own, so one area may have only its first row moved while its
    // last row stays. This can leave first > last.
    if (area.isFirstRowRelative() && area.getFirstRow() == oldRow) {
      area.setFirstRow(clampRow(excelVersion, area.getFirstRow(), newRow - oldRow));
    }
    if (area.isLastRowRelative() && area.getLastRow() == oldRow) {
      area.setLastRow(clampRow(excelVersion, area.getLastRow(), newRow - oldRow));
    }
    if (area.isFirstColRelative() && area.getFirstColumn() == oldCol) {
      area.setFirstColumn(clampColumn(excelVersion, area.getFirstColumn(), newCol - oldCol));
    }
    if (area.isLastColRelative() && area.getLastColumn() == oldCol) {
      area.setLastColumn(clampColumn(excelVersion, area.getLastColumn(), newCol - oldCol));
    }
  }

  private static void moveRelativeRef(RefPtgBase ref, ExcelVersion excelVersion, int oldRow,
    int oldCol, int newRow, int newCol) {
    if (ref.isRowRelative() && oldRow == ref.getRow()) {
      ref.setRow(clampRow(excelVersion, ref.getRow(), newRow - oldRow));
    }
    if (ref.isColRelative() && oldCol == ref.getColumn()) {
      ref.setColumn(clampColumn(excelVersion, ref.getColumn(), newCol - oldCol));
    }
  }

  /**
   * Keeps the result in 0..maxRows-1. Example: with 65536 rows, 65530 + 10 gives 65535, and 2 - 5
   * gives 0.
   */
  private static int clampRow(ExcelVersion excelVersion, int row, int rowShift) {
    int shiftedRow = row + rowShift;
    int maxRow = excelVersion.getMaxRows() - 1;
    if (shiftedRow < 0) {
      return 0;
    } else {
      return (shiftedRow > maxRow) ? maxRow : shiftedRow;
    }
  }

  /**
   * Same clamping for columns, using 0..getMaxColumn()-1.
   */
  private static int clampColumn(ExcelVersion excelVersion, int col, int columnShift) {
    int shiftedColumn = col + columnShift;
    int maxColumn = excelVersion.getMaxColumn() - 1;
    if (shiftedColumn < 0) {
      return 0;
    } else {
      return (shiftedColumn > maxColumn) ? maxColumn : shiftedColumn;
    }
  }

  /**
   * True only for a one-row area whose row equals the shift start and with relativeNewRow in
   * [firstRow, firstRow+shift]. A negative shift leaves that range empty.
   */
  private static boolean isSingleRowCovered(AreaPtgBase ptg, int firstRow, int relativeNewRow, int externalRowShift) {
    return ptg.getLastRow() == ptg.getFirstRow() && ptg.getFirstRow() == firstRow
      && relativeNewRow >= firstRow && relativeNewRow <= firstRow + externalRowShift;
  }

  /**
   * Column counterpart of isSingleRowCovered. A negative shift never matches.
   */
  private static boolean isSingleColumnCovered(AreaPtgBase ptg, int firstColumn, int relativeNewColumn, int columnShift) {
    return ptg.getFirstColumn() == ptg.getLastColumn() && ptg.getFirstColumn() == firstColumn
      && relativeNewColumn >= firstColumn && relativeNewColumn <= firstColumn + columnShift;
  }
}
