/*
 * Wraps one Apache POI sheet as an ExcelSheet. It reads and creates rows through POIRow wrappers,
 * counts rows and columns, and inserts or copies rows and columns while keeping outline grouping
 * in step. The owning POIWorkbook supplies the version limits, the context passed to each POIRow,
 * the hidden flags and the formula reference updates. Row access is bounded by getLastRowNum,
 * which reports 0 for an empty sheet, so index 0 is always accepted. Header, footer and print
 * setup wrappers are created on first request and then reused. Flushing and direct row outline
 * levels take effect only on streaming SXSSF sheets.
 */
package calnolio.plaf.jre.service.excel.poi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Pattern;

import ln.base_util.IteratorUtil;

import calnolio.service.excel.ExcelCell;
import calnolio.service.excel.ExcelException;
import calnolio.service.excel.ExcelPrintSetup;
import calnolio.service.excel.ExcelRow;
import calnolio.service.excel.ExcelSheet;
import calnolio.service.excel.ExcelSheetHeader;
import calnolio.service.excel.ExcelUtil;
import calnolio.service.excel.ExcelVersion;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.helpers.ColumnHelper;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCol;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTWorksheet;

public final class POISheet implements ExcelSheet {

    /**
     * Owning workbook; it answers the version, context, hidden-state and reference-update calls
     * made below.
     */
    private final POIWorkbook workbook;
    /**
     * The wrapped POI sheet; every read and edit in this class goes through it.
     */
    private final Sheet sheet;
    /**
     * Position in the workbook, used as the key for the hidden flags and for reference updates.
     */
    private final int sheetIndex;
    private final String name;
    /**
     * Created by getOrCreatePrintSetup on first call and then reused for the life of this wrapper.
     */
    private ExcelPrintSetup printSetup;
    /**
     * Created by getOrCreateHeader on first call; footer below works the same way.
     */
    private ExcelSheetHeader header;
    private ExcelSheetHeader footer;

    /**
     * Package-private, so only code in this package can create the wrapper.
     */
    POISheet(POIWorkbook workbook, Sheet sheet, int sheetIndex, String name) {
        this.workbook = workbook;
        this.sheet = sheet;
        this.sheetIndex = sheetIndex;
        this.name = name;
    }

    @Override
    public POIWorkbook getWorkbook() {
        return workbook;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getSheetIndex() {
        return sheetIndex;
    }

    /**
     * Retrieves the number of rows from the first row to the last non-empty row
     * The row count is equal to the next index after the last row, so for an excel sheet it includes rows 0 to 10, it needs
     * to return row count 11.
     * In POI type library, row index = row count - 1
     * @return number of initialized rows
     */
    @Override
    public int getRowCount() {
        // lastNonEmptyRowIndex never goes below 0, so 0 means either that row 0 has content or
        // that nothing does; the null check tells these apart. A row 0 that exists but is blank
        // still gives 1. For rows 0..10 where rows 9 and 10 are blank, the result is 8 + 1 = 9.
        int lastNonEmptyRowIndex = lastNonEmptyRowIndex();

        if((lastNonEmptyRowIndex==0) && (sheet.getRow(lastNonEmptyRowIndex)==null))
            return 0;
        else
            //The row index plus 1 results in the row count
            return lastNonEmptyRowIndex + 1;
    }

    /**
     * Walks back from the last row past all blank rows
     *
     * @return index of last non-empty row in sheet
     */
    private int lastNonEmptyRowIndex(){
        // Starts at getLastRowNum, which is already 0 for an empty sheet.
        int lastNonEmptyRowIndex = getLastRowNum();

        // check row is only blank cells or not
        while (isRowBlank(lastNonEmptyRowIndex) && lastNonEmptyRowIndex > 0) {
            lastNonEmptyRowIndex--;
        }
        return lastNonEmptyRowIndex;
    }

    /**
     * Retrieves if all cells in row is empty or not
     *
     * @param rowIndex row index
     * @return true if the row is missing or all its cells are non-numeric, non-formula cells with empty text
     */
    private boolean isRowBlank(int rowIndex){
        Row row = sheet.getRow(rowIndex);

        // A row POI never created counts as blank.
        if(row==null)
            return true;

        Iterator<Cell> cellIterator = row.cellIterator();

        while (cellIterator.hasNext()){
            Cell currentCell = cellIterator.next();

            // Numeric and formula cells count as content whatever they display; any other cell
            // counts only if its toString text is non-empty.
            if(currentCell.getCellType() == CellType.NUMERIC ||
                    currentCell.getCellType() == CellType.FORMULA)
                return false;

            else if(!currentCell.toString().equals(""))
                return false;
        }

        return true;
    }


    /*column count from the sheet dimension if available, otherwise from the rows*/
    @Override
    public int getColumnCount(){
        // For XSSF sheets, the stored dimension reference is used when present; every other case
        // falls back to ExcelUtil.getMaxColumnCount.
        if(sheet instanceof XSSFSheet) {
            CTWorksheet ctSheet = ((XSSFSheet) sheet).getCTWorksheet();

            if (ctSheet.isSetDimension())
                return columnCountFromRef(ctSheet.getDimension().getRef());
        }

        return ExcelUtil.getMaxColumnCount(this);
    }

    @Override
    public int getAccurateColumnCount() {
        // getLastCellNum is one past the last cell index, so it is already a count; rows without
        // cells cannot pull the maximum below its starting 0.
        int numOfCols=0;

        for(Row row: sheet){
            numOfCols = Math.max(numOfCols, row.getLastCellNum());
        }
        return numOfCols;
    }

    /**
     * Strips everything but capital letters from each end of the reference. For "B2:D10" this
     * gives "B" and "D", that is indexes 1 and 3, so 3 - 1 + 1 = 3 columns. A reference with more
     * than two parts gives 0.
     */
    private int columnCountFromRef(String ref) {
        //Cell columns like 'A' or 'AC'
        Pattern nonCapsPattern = Pattern.compile("[^A-Z]");
        //Cell reference might be one cell ('B1') or range like 'B1:C2'
        String[] coords = ref.split(":");

        if (coords.length == 2) {
            String fcol = nonCapsPattern.matcher(coords[0]).replaceAll("");
            int first = CellReference.convertColStringToIndex(fcol);
            String lcol = nonCapsPattern.matcher(coords[1]).replaceAll("");
            return CellReference.convertColStringToIndex(lcol) - first + 1;
        }

        // One cell is also the dimension of an empty or newly created sheet, so the rows decide.
        if (coords.length == 1) {
            return ExcelUtil.getMaxColumnCount(this);
        }

        return 0;
    }

    @Override
    public boolean isHidden() {
        // Hidden state is kept by the workbook and looked up by this sheet's index.
        return workbook.isSheetHidden(getSheetIndex());
    }

    @Override
    public boolean isVeryHidden() {
        return workbook.isSheetVeryHidden(getSheetIndex());
    }

    @Override
    public boolean containsCell(int rowIndex, int columnIndex) {
        // Only the upper bound is checked; for an index in range, getOrCreateRow adds the row if
        // it is missing, so this query can create an empty row.
        if (!this.isRowIndexInRange(rowIndex)) {
            return false;
        } else {
            POIRow row = this.getOrCreateRow(rowIndex);
            if (!row.hasColumn(columnIndex)) {
                return false;
            }
            return true;
        }
    }

    @Override
    public boolean isEmptyRow(int rowIndex) {
        // Unlike isRowBlank, only a missing row counts as empty; an existing row holding only
        // blank cells returns false.
        if (!this.isRowIndexInRange(rowIndex)) {
            throw new IndexOutOfBoundsException("RowIndex out of bounds: rowIndex = " + rowIndex + "; rowCount = " + this.getRowCount());
        } else {
            return this.sheet.getRow(rowIndex) == null;
        }
    }

    @Nullable
    @Override
    public POIRow getRow(int rowIndex) {
        if (!this.isRowIndexInRange(rowIndex)) {
            throw new IndexOutOfBoundsException("RowIndex out of bounds: rowIndex = " + rowIndex + "; rowCount = " + this.getRowCount());
        } else {
            // Each call wraps the POI row in a new POIRow, so repeated calls return distinct
            // wrapper objects.
            Row row = this.sheet.getRow(rowIndex);
            if (row == null) {
                return null;
            } else {
                return new POIRow(this, this.workbook.getContext(), row);
            }
        }
    }

    @NotNull
    @Override
    public POIRow getOrCreateRow(int rowIndex) {
        // The row must be at or below getLastRowNum, so this cannot append past the last row; on
        // an empty sheet only index 0 is accepted.
        if (!this.isRowIndexInRange(rowIndex)) {
            throw new IndexOutOfBoundsException("RowIndex out of bounds: rowIndex = " + rowIndex + "; rowCount = " + this.getRowCount());
        } else {
            Row row = this.sheet.getRow(rowIndex);
            if (row == null) {
                row = this.sheet.createRow(rowIndex);
            }

            return new POIRow(this, this.workbook.getContext(), row);
        }
    }

    @NotNull
    @Override
    public ExcelCell getOrCreateCell(int rowIndex, int colIndex) {
        return this.getOrCreateRow(rowIndex).getOrCreateCell(colIndex);
    }

    @Override
    public void setRowHeight(int rowIndex, int height) {
        // The row must already exist; this method does not create it.
        Row row = this.sheet.getRow(rowIndex);
        row.setHeightInPoints(height);
    }

    @Override
    public void setColumnWidth(int columnIndex, int width) {
        // IndexChecks converts to POI width units, and getColumnWidth converts back.
        this.sheet.setColumnWidth(columnIndex, IndexChecks.toWidthUnits(width));
    }

    @Override
    public void insertRows(int rowIndex, int numberOfRows, boolean updateReferences) throws ExcelException {
        // Zero rows is a no-op, while insertColumns rejects zero.
        if (numberOfRows == 0) return;
        if (numberOfRows < 0) {
            //numberOfRows must be >= 0
            throw new IllegalArgumentException("numberOfRows must be greater than 0 but was " + numberOfRows);
        } else {
            // Last inserted index, inclusive: rowIndex 5 with 3 rows fills 5..7, and existing rows
            // from 5 move to 8 onward.
            int targetEnd = rowIndex + numberOfRows - 1;
            // The first and last inserted rows and the new last row are all checked against the
            // version's row limit before anything changes, so a failed check leaves the sheet
            // untouched.
            IndexChecks.checkRowIndex(this.workbook.getWorkbookExcelVersion(), rowIndex);
            IndexChecks.checkRowIndex(this.workbook.getWorkbookExcelVersion(), targetEnd);
            IndexChecks.checkRowIndex(this.workbook.getWorkbookExcelVersion(), this.getLastRowNum() + numberOfRows);
            // The level of the row at the insert point is read before shifting; a missing row
            // counts as level 0.
            int sourceOutlineLevel = 0;
            Row row = this.sheet.getRow(rowIndex);
            if (row != null) {
                sourceOutlineLevel = POIRow.outlineLevelOf(row);
            }

            // Must be read before the shift. Only Excel 2003 workbooks record the levels of rows
            // from rowIndex onward; for other versions the list is empty and nothing is restored
            // later.
            List<Integer> inboundRowOutlineLevels = this.getRowOutlineLevels(rowIndex);
            // getRowCount ignores trailing blank rows, so when nothing non-blank sits at or after
            // rowIndex no shift happens. Row heights are copied along with the shifted rows.
            if (this.getRowCount() > rowIndex) {
                this.sheet.shiftRows(rowIndex, this.getLastRowNum(), numberOfRows, true, false);
                //give the inserted rows the outline level of the source row (rowIndex)
                this.setRowOutlineLevels(rowIndex, targetEnd, sourceOutlineLevel);
            }

            // Creates any inserted index still missing, so every row in rowIndex..targetEnd exists
            // afterwards.
            for (int index = rowIndex; index <= targetEnd; ++index) {
                if (this.sheet.getRow(index) == null) {
                    this.sheet.createRow(index);
                }
            }
            //now we can set the outline levels of the initially existing , but shifted rows as well.
            this.restoreRowOutlineLevels(inboundRowOutlineLevels, rowIndex + numberOfRows);
            if (updateReferences) {
                // -1 and 0 leave columns unchanged; insertColumns passes the same pair for rows.
                this.workbook.updateReferences(this.getSheetIndex(), this.getName(), rowIndex, numberOfRows, -1, 0);
            }
        }
    }



    @Override
    public void insertColumns(int columnIndex, int numberOfColumns, boolean updateReferences) throws ExcelException {
        if (numberOfColumns <= 0) {
            throw new IllegalArgumentException("numberOfColumns must be greater then 0 but was " + numberOfColumns);
        } else {
            // References are updated before any cell moves.
            if (updateReferences) {
                this.workbook.updateReferences(this.getSheetIndex(), this.getName(), -1, 0, columnIndex, numberOfColumns);
            }
            //find sheets columnCount
            int columnCount = 0;

            // getOrCreateRow creates every missing row between the first and last row, so gaps are
            // filled as a side effect.
            for(int rowIndex = this.getFirstRowNum(); rowIndex <= this.getLastRowNum(); ++rowIndex) {
                POIRow row = this.getOrCreateRow(rowIndex);
                int rowColumnCount = row.getColumnCount();
                columnCount = Math.max(columnCount, rowColumnCount);

                // Moves right to left so no cell lands on one not yet moved: inserting 1 at column
                // 2 with columns 0..4 moves 4 to 5, then 3 to 4, then 2 to 3.
                for(int colIndex = rowColumnCount - 1; colIndex >= columnIndex; --colIndex) {
                    //shift right all greater columns by numberOfColumns
                    ExcelCell cell = row.getCell(colIndex);
                    if (cell != null) {
                        cell.moveTo(row.getRowIndex(), colIndex + numberOfColumns);
                    }
                }
            }

            // columnCount is the widest row seen before the move, which bounds the outline shift.
            this.shiftColumnOutlineGroups(columnIndex, columnCount, numberOfColumns);
        }
    }

    @Override
    public void copyColumnTo(int sourceColumnIndex, int targetColumnIndex) throws ExcelException {
        // Missing rows in range are created. The target width is copied once for each non-null
        // source cell, and not at all if the source column is empty.
        for(int rowIndex = this.getFirstRowNum(); rowIndex <= this.getLastRowNum(); ++rowIndex) {
            ExcelRow row = this.getOrCreateRow(rowIndex);
            ExcelCell cell = row.getCell(sourceColumnIndex);
            if (cell != null) {
                cell.copyTo(row.getRowIndex(), targetColumnIndex);
                this.setColumnWidth(targetColumnIndex, this.getColumnWidth(sourceColumnIndex));
            }
        }
    }

    @Override
    public void setRowGroup(int rowIndex, int rowCount) {
        // Covers rowIndex..rowIndex+rowCount-1 inclusive: rowIndex 3 with rowCount 4 groups rows
        // 3..6 and needs getLastRowNum of at least 6.
        if (this.getLastRowNum() < rowIndex + rowCount - 1) {
            throw new RuntimeException("RowIndex out of bounds. rowIndex = " + (rowIndex + rowCount - 1) + "; rowCount = " + this.getRowCount());
        } else {
            this.sheet.groupRow(rowIndex, rowIndex + rowCount - 1);
        }
    }

    @Override
    public void setRowGroupCollapsed(int rowIndex, boolean collapsed) {
        this.sheet.setRowGroupCollapsed(rowIndex, collapsed);
    }

    @Override
    public void freeze(int rows, int cols) {
        // POI takes column split before row split; the top-left visible cell is placed right at
        // the split.
        this.sheet.createFreezePane(cols, rows, cols, rows);
    }

    @Override
    public void setCellSpanning(int rowIndex, int colIndex, int rowCount, int colCount) {
        // Ends are inclusive, so a count of 1 covers a single row or column.
        CellRangeAddress range = new CellRangeAddress(rowIndex, rowIndex + rowCount - 1, colIndex, colIndex + colCount - 1);
        this.sheet.addMergedRegion(range);
    }

    @NotNull
    @Override
    public ExcelSheetHeader getOrCreateHeader() {
        // Built once from the POI header and reused by later calls.
        if (this.header == null) {
            this.header = new PoiSheetHeaderFooter(this.sheet.getHeader());
        }

        return this.header;
    }

    @NotNull
    @Override
    public ExcelSheetHeader getOrCreateFooter() {
        if (this.footer == null) {
            this.footer = new PoiSheetHeaderFooter(this.sheet.getFooter());
        }

        return this.footer;
    }

    @NotNull
    @Override
    public ExcelPrintSetup getOrCreatePrintSetup() {
        if (this.printSetup == null) {
            this.printSetup = new PoiPrintSetup(this.workbook.getContext(), this, this.sheet.getPrintSetup());
        }

        return this.printSetup;
    }

    @Override
    public String toString() {
        return this.getName();
    }

    @Override
    public void setAlternativeGroupingOrder() {
        // Summary rows go above their details and summary columns to the left of them.
        this.sheet.setRowSumsBelow(false);
        this.sheet.setRowSumsRight(false);
    }

    @Override
    public int getColumnOutlineLevel(int columnIndex) {
        return this.sheet.getColumnOutlineLevel(columnIndex);
    }

    @Override
    public void removeRow(int rowIndex) {
        this.sheet.removeRow(this.sheet.getRow(rowIndex));
    }

    @Override
    public int getLastRowNum() {
        // POI reports -1 for a sheet without rows; mapping it to 0 makes an empty sheet look like
        // one whose only row is 0, which callers tell apart with null row checks.
        int lastNum = this.sheet.getLastRowNum();
        if (lastNum == -1) {
            lastNum = 0;
        }

        return lastNum;
    }

    @Override
    public int getFirstRowNum() {
        int firstNum = this.sheet.getFirstRowNum();
        if (firstNum == -1) {
            firstNum = 0;
        }

        return firstNum;
    }

    @Override
    public void flushRows() throws ExcelException {
        // Only streaming sheets hold rows in memory to flush; other sheet types ignore the call.
        // The IOException is wrapped as ExcelException.
        if (this.sheet instanceof SXSSFSheet) {
            try {
                ((SXSSFSheet)this.sheet).flushRows();
            } catch (IOException e) {
                throw new ExcelException(e);
            }
        }

    }

    @Override
    public void setRowOutlineLevel(int rowIndex, int level) {
        // Other sheet types ignore this call; setRowOutlineLevels below reaches a level through
        // groupRow and ungroupRow instead.
        if (this.sheet instanceof SXSSFSheet) {
            ((SXSSFSheet)this.sheet).setRowOutlineLevel(rowIndex, level);
        }

    }

    @Override
    public void copyRowOutlineGroupsFrom(int antecessorStart, int antecessorEnd, int offset) {
        // An offset of 0 would copy the groups onto themselves.
        if (offset != 0) {
            // Sorted by row index for RowSpan.buildLevels; missing source rows are left out.
            TreeMap<Integer, Integer> sourceLevels = new TreeMap<>();

            for(int sourceIndex = antecessorStart; sourceIndex <= antecessorEnd; ++sourceIndex) {
                Row row = this.sheet.getRow(sourceIndex);
                if (row != null) {
                    sourceLevels.put(sourceIndex, row.getOutlineLevel());
                }
            }

            // The loop below reads entries 1 through 8 of the result, one list of spans per level.
            List<List<RowSpan>> groups = RowSpan.buildLevels(sourceLevels);
            // The target range is cleared first because each groupRow call nests one more level; a
            // row covered by spans at levels 1, 2 and 3 ends at level 3.
            this.resetRowOutlineLevelToZeroBetween(antecessorStart + offset, antecessorEnd + offset);

            for(int level = 1; level <= 8; ++level) {
                for (RowSpan rowSpan : groups.get(level)) {
                    // Clamping pins shifted spans to the first and last rows: with last row 20, a
                    // span moved to 18..22 is grouped as 18..20.
                    this.sheet.groupRow(this.clampRowIndex(rowSpan.getStart() + offset), this.clampRowIndex(rowSpan.getEnd() + offset));
                }
            }

        }
    }

    @Override
    public void copyColumnOutlineGroupsFrom(int sourceColumnIndex, int lastGroupedColumnIndex, int offset) {
        int i;
        // A positive offset copies right to left and a negative one left to right, so each source
        // column is read before it is overwritten: source 2..4 with offset 1 writes 5 from 4, then
        // 4 from 3, then 3 from 2.
        if (offset > 0) {
            for(i = lastGroupedColumnIndex + offset; i >= sourceColumnIndex + offset; --i) {
                this.setColumnOutlineLevels(i, i, this.sheet.getColumnOutlineLevel(i - offset));
            }
        } else if (offset < 0) {
            for(i = sourceColumnIndex + offset; i <= lastGroupedColumnIndex + offset; ++i) {
                this.setColumnOutlineLevels(i, i, this.sheet.getColumnOutlineLevel(i - offset));
            }
        }

    }

    @Override
    public void resetRowOutlineLevelToZeroBetween(int rowIndex, int lastRowIndex) {
        this.setRowOutlineLevels(rowIndex, lastRowIndex, 0);
    }

    @Override
    public void resetColumnOutlineLevelToZeroBetween(int columnIndex, int lastColumnIndex) {
        this.setColumnOutlineLevels(columnIndex, lastColumnIndex, 0);
    }

    @NotNull
    @Override
    public Iterator<ExcelRow> iterator() {
        // POI's iterator yields only existing rows in ascending order; each is within range and
        // already exists, so getOrCreateRow only wraps it.
        return new IteratorUtil.UnwrapIterator<ExcelRow, Row>(this.sheet.iterator()) {
            @Override
            public ExcelRow unwrap(Row row) {
                return POISheet.this.getOrCreateRow(row.getRowNum());
            }
        };
    }

    /**
     * The row must exist; the height in points is truncated to an int.
     */
    int getRowHeight(int rowIndex) {
        Row row = this.sheet.getRow(rowIndex);
        return (int)row.getHeightInPoints();
    }

    int getColumnWidth(int columnIndex) {
        return IndexChecks.fromWidthUnits(this.sheet.getColumnWidth(columnIndex));
    }

    private boolean isRowIndexInRange(int rowIndex) {
        // Only the upper bound is checked; negative indexes pass this test.
        return rowIndex <= this.getLastRowNum();
    }

    private List<Integer> getRowOutlineLevels(int fromRowIndex) {
        // One entry per row from fromRowIndex to the last row, missing rows included; the row is
        // passed to POIRow.outlineLevelOf as found, possibly null.
        if (this.getWorkbook().getWorkbookExcelVersion() == ExcelVersion.EXCEL_2003) {
            List<Integer> outlineLevels = new ArrayList<>();

            for(int rowIndex = fromRowIndex; rowIndex <= this.getLastRowNum(); ++rowIndex) {
                outlineLevels.add(POIRow.outlineLevelOf(this.sheet.getRow(rowIndex)));
            }

            return outlineLevels;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Reaches targetLevel one step at a time, with each single-row groupRow or ungroupRow changing
     * the level by one: from 1 to 3 takes two groupRow calls. A missing row is created first. The
     * call to this.getRow applies the range check, so a row past getLastRowNum that needs a change
     * throws IndexOutOfBoundsException.
     */
    private void setRowOutlineLevels(int fromRowIndex, int targetRowEnd, int targetLevel) {
        int rowIndex = fromRowIndex;

        while(true) {
            if (rowIndex > targetRowEnd) {
                return;
            }

            int levelDiff = targetLevel - POIRow.outlineLevelOf(this.sheet.getRow(rowIndex));
            if (levelDiff != 0) {
                if (this.getRow(rowIndex) == null) {
                    this.sheet.createRow(rowIndex);
                }

                for(int i = 0; i < Math.abs(levelDiff); ++i) {
                    if (levelDiff > 0) {
                        this.sheet.groupRow(rowIndex, rowIndex);
                    } else {
                        this.sheet.ungroupRow(rowIndex, rowIndex);
                    }
                }
            }

            ++rowIndex;
        }
    }

    /**
     * Raising calls groupColumn once per level. Lowering calls group once and ungroup twice per
     * step, a net change of -1, so going from 2 to 0 runs that sequence twice.
     */
    private void setColumnOutlineLevels(int fromColumnIndex, int targetColumnEnd, int targetLevel) {
        for(int colIndex = fromColumnIndex; colIndex <= targetColumnEnd; ++colIndex) {
            int levelDiff = targetLevel - this.sheet.getColumnOutlineLevel(colIndex);

            for(int i = 0; i < Math.abs(levelDiff); ++i) {
                if (levelDiff <= 0) {
                    this.sheet.groupColumn(colIndex, colIndex);
                    this.sheet.ungroupColumn(colIndex, colIndex);
                    this.sheet.ungroupColumn(colIndex, colIndex);
                } else {
                    this.sheet.groupColumn(colIndex, colIndex);
                }
            }
        }

    }

    /**
     * The XSSF path takes the last column index and the HSSF path takes the column count.
     */
    private void shiftColumnOutlineGroups(int shiftStartColumnIndex, int totalColumns, int columnsToShift) {
        if (this.sheet instanceof XSSFSheet) {
            this.shiftColumnOutlineGroupsXssf(shiftStartColumnIndex, totalColumns - 1, columnsToShift);
        } else {
            this.shiftColumnOutlineGroupsHssf(shiftStartColumnIndex, totalColumns, columnsToShift);
        }

    }

    /**
     * Copies levels right to left from shifted columns: start 2, total 6, shift 2 sets 7 from 5, 6
     * from 4 and 5 from 3, then gives columns 3..4 the level of column 2.
     */
    private void shiftColumnOutlineGroupsHssf(int shiftStartColumnIndex, int totalColumns, int columnsToShift) {
        for(int columnIndex = totalColumns + columnsToShift - 1; columnIndex > shiftStartColumnIndex + columnsToShift; --columnIndex) {
            this.setColumnOutlineLevels(columnIndex, columnIndex, this.sheet.getColumnOutlineLevel(columnIndex - columnsToShift));
        }

        this.setColumnOutlineLevels(shiftStartColumnIndex + 1, shiftStartColumnIndex + columnsToShift, this.sheet.getColumnOutlineLevel(shiftStartColumnIndex));
    }

    /**
     * Edits the column definitions directly in 1-based indexes, scanning down from the last column
     * to the column after the start and jumping below each definition it finds. Every found
     * definition is extended by the shift. Its start moves only if it lies past minIndex, so a
     * definition covering that column is widened instead: with start 2 and shift 2, 4..6 becomes
     * 6..8 while 2..3 becomes 2..5.
     */
    private void shiftColumnOutlineGroupsXssf(int shiftStartColumnIndex, int lastColumn, int columnsToShift) {
        XSSFSheet xSheet = (XSSFSheet)this.sheet;
        ColumnHelper columnHelper = xSheet.getColumnHelper();
        long searchIndex = (long)(lastColumn + 1);
        long minIndex = (long)(shiftStartColumnIndex + 1);

        while(searchIndex >= minIndex) {
            CTCol col = columnHelper.getColumn1Based(searchIndex, false);
            if (col == null) {
                --searchIndex;
            } else {
                searchIndex = col.getMin() - 1L;
                col.setMax(col.getMax() + (long)columnsToShift);
                if (col.getMin() > minIndex) {
                    col.setMin(col.getMin() + (long)columnsToShift);
                }
            }
        }

    }

    /**
     * rowIndex counts from the first recorded row; an empty list leaves every row unchanged.
     */
    private void restoreRowOutlineLevels(List<Integer> inboundRowOutlineLevels, int firstInboundRowIndex) {
        int rowIndex = 0;
        Iterator<Integer> levelIterator = inboundRowOutlineLevels.iterator();

        while(levelIterator.hasNext()) {
            int outlineLevel = levelIterator.next();
            this.setRowOutlineLevels(firstInboundRowIndex + rowIndex, firstInboundRowIndex + rowIndex, outlineLevel);
            ++rowIndex;
        }

    }

    /**
     * Pins an index into firstRowNum..lastRowNum, both of which are 0 on an empty sheet.
     */
    private int clampRowIndex(int index) {
        if (index < this.getFirstRowNum()) {
            return this.getFirstRowNum();
        } else {
            return index > this.getLastRowNum() ? this.getLastRowNum() : index;
        }
    }

}
