package calnolio.plaf.jre.service.excel.poi;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import ln.base_data.num.NumericData;
import ln.base_data.time.TimeStampData;
import ln.base_data.time.point.DateTime;

import calnolio.service.excel.CellType;
import calnolio.service.excel.ExcelCell;
import calnolio.service.excel.ExcelCellCoordinate;
import calnolio.service.excel.ExcelException;
import calnolio.service.excel.ExcelFormat;
import calnolio.service.excel.ExcelSheet;
import calnolio.service.excel.ExcelUtil;

import org.apache.poi.ss.formula.FormulaParser;
import org.apache.poi.ss.formula.FormulaParsingWorkbook;
import org.apache.poi.ss.formula.FormulaRenderer;
import org.apache.poi.ss.formula.FormulaRenderingWorkbook;
import org.apache.poi.ss.formula.FormulaType;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.jetbrains.annotations.NotNull;

/**
 * ExcelCell implementation for the Apache POI library.
 */
public final class POICell implements ExcelCell {

    /**
     * The default format of dates set with formatting.
     */
    private static final String DATE_FORMAT = "dd/mm/yyyy";

    private final POISheet sheet;
    private final PoiCellStyleFactory context;
    private final Cell cell;

    POICell(final POISheet sheet, final PoiCellStyleFactory context, final Cell cell) {
        this.sheet = sheet;
        this.context = context;
        this.cell = cell;
    }

    Cell getNativeCell() {
        return cell;
    }

    @Override
    public ExcelSheet getSheet() {
        return sheet;
    }

    @Override
    public int getColumnIndex() {
        return cell.getColumnIndex();
    }

    @Override
    public int getRowIndex() {
        return cell.getRowIndex();
    }

    /**
     * A formula cell's type follows the type of its last calculated result.
     */
    @Override
    public CellType getCellType() {
        // A formula with a boolean or numeric cached result reports CELL_TYPE_NUMBER_FORMULA.
        switch (cell.getCellType()) {
            case NUMERIC:
                return CellType.CELL_TYPE_NUMBER;
            case STRING:
                return CellType.CELL_TYPE_STRING;
            case BOOLEAN:
                return CellType.CELL_TYPE_BOOLEAN;
            case ERROR:
                return CellType.CELL_TYPE_ERROR;
            case FORMULA:
                switch (cell.getCachedFormulaResultType()) {
                    case STRING:
                        return CellType.CELL_TYPE_STRING_FORMULA;
                    case ERROR:
                        return CellType.CELL_TYPE_ERROR_FORMULA;
                    default:
                        return CellType.CELL_TYPE_NUMBER_FORMULA;
                }
            default:
                return CellType.CELL_TYPE_BLANK;
        }
    }

    @Override
    public POIFormat getFormat() {
        // A new wrapper is made on every call. It reads and writes the style through the cell, so
        // nothing is cached here.
        return new POIFormat(new POIFormat.Caller() {
            @Override
            public void setCellStyle(CellStyle style) {
                cell.setCellStyle(style);
            }

            @Override
            public CellStyle getCellStyle() {
                return cell.getCellStyle();
            }
        }, context);
    }

    @Override
    public String getCellName() {
        return ExcelUtil.getCellName(getRowIndex(), getColumnIndex());
    }

    @Override
    public String getStringValue() {
        return cell.getStringCellValue();
    }

    @Override
    public double getDoubleValue() {
        return cell.getNumericCellValue();
    }

    @Override
    public boolean getBooleanValue() {
        return cell.getBooleanCellValue();
    }

    /**
     * An empty cell gives DateTime.NIL.
     */
    @Override
    @NotNull
    public TimeStampData getTimeStampData() {
        final LocalDateTime value = cell.getLocalDateTimeCellValue();
        return value == null ? DateTime.NIL : DateTime.valueOf(value);
    }

    @Override
    public String getFormulaString() {
        return cell.getCellFormula();
    }

    /**
     * A leading '=' is dropped.
     */
    @Override
    public void setCellFormula(final String bFormulaString) {
        // POI takes formulas without the '=': "=A1+1" is stored as "A1+1".
        cell.setCellFormula(bFormulaString.startsWith("=") ? bFormulaString.substring(1) : bFormulaString);
    }

    @Override
    public boolean isEmpty() {
        // A string cell holding "" counts as empty. A formula cell never does, whatever its
        // result.
        return cell.getCellType() == org.apache.poi.ss.usermodel.CellType.BLANK
            || (cell.getCellType() == org.apache.poi.ss.usermodel.CellType.STRING && cell.getStringCellValue().isEmpty());
    }

    /**
     * Numbers (also the program's numeric data), booleans, dates and strings are set as such, a string with a
     * leading '=' as formula; null or a NIL number clears the value.
     */
    @Override
    public void setValue(final Object aValue, final boolean aFormat) {
        // The NIL check comes first, so a NIL value never reaches doubleValue in the NumericData
        // branch.
        if (aValue == null || aValue instanceof NumericData && ((NumericData<?>) aValue).isNIL()) {
            clearValue();
        } else if (aValue instanceof Number) {
            cell.setCellValue(((Number) aValue).doubleValue());
        } else if (aValue instanceof NumericData) {
            cell.setCellValue(((NumericData<?>) aValue).doubleValue());
        } else if (aValue instanceof Boolean) {
            cell.setCellValue((Boolean) aValue);
        } else if (aValue instanceof Date) {
            cell.setCellValue((Date) aValue);
            // Without formatting the cell keeps its current style. The date is still stored as a
            // number.
            if (aFormat) {
                getFormat().setDataFormat(() -> DATE_FORMAT);
            }
        } else if (aValue.toString().startsWith("=")) {
            setCellFormula(aValue.toString());
        } else {
            cell.setCellValue(aValue.toString());
        }
    }

    @Override
    public void clearValue() {
        cell.setBlank();
    }

    /**
     * The formula text is kept as it is; a caller that moves cells updates the references itself.
     */
    @Override
    public void moveTo(final int aRow, final int aColumn) throws ExcelException {
        // copyTo re-bases the formula to the new position. The original text is then set again, so
        // the formula stays unchanged, and the source cell is removed only after the copy.
        copyTo(aRow, aColumn);
        if (cell.getCellType() == org.apache.poi.ss.usermodel.CellType.FORMULA) {
            sheet.getOrCreateCell(aRow, aColumn).setCellFormula(cell.getCellFormula());
        }
        cell.getRow().removeCell(cell);
    }

    /**
     * Copies value and style; the relative references of a formula to the cell itself follow it.
     */
    @Override
    public void copyTo(final int aRow, final int aColumn) throws ExcelException {
        try {
            final Cell target = ((POICell) sheet.getOrCreateCell(aRow, aColumn)).getNativeCell();
            // The target takes the same style object as the source; no new style is created.
            target.setCellStyle(cell.getCellStyle());
            switch (cell.getCellType()) {
                case NUMERIC:
                    target.setCellValue(cell.getNumericCellValue());
                    break;
                case STRING:
                    // The rich string keeps the formatting runs inside the text.
                    target.setCellValue(cell.getRichStringCellValue());
                    break;
                case BOOLEAN:
                    target.setCellValue(cell.getBooleanCellValue());
                    break;
                case ERROR:
                    target.setCellErrorValue(cell.getErrorCellValue());
                    break;
                case FORMULA:
                    target.setCellFormula(movedFormula(aRow, aColumn));
                    break;
                default:
                    target.setBlank();
            }
        } catch (final RuntimeException e) {
            throw ExcelUtil.buildException(this, e);
        }
    }

    private String movedFormula(final int newRow, final int newColumn) {
        final POIWorkbook workbook = sheet.getWorkbook();
        final FormulaParsingWorkbook parsingWorkbook = workbook.createEvaluationWorkbook();
        // Parsing with this sheet's index makes the references without a sheet name refer to this
        // sheet.
        final Ptg[] ptgs = FormulaParser.parse(cell.getCellFormula(), parsingWorkbook, FormulaType.CELL, sheet.getSheetIndex());
        for (final Ptg ptg : ptgs) {
            PtgRefAdjuster.updateRelativePtg(ptg, workbook.getWorkbookExcelVersion(), getRowIndex(), getColumnIndex(), newRow, newColumn);
        }
        return FormulaRenderer.toFormulaString((FormulaRenderingWorkbook) parsingWorkbook, ptgs);
    }

    /**
     * Adjusts the formula of the cell to cells inserted into the referenced sheet, as the names
     * of the workbook are: from the first row (or column) on by the row count (or column shift).
     * A formula that would end in #REF! is left as it is.
     *
     * @param externalSheetIndex the index of the referenced sheet in the formulas
     * @param sheetName the name of the referenced sheet
     * @param otherSheet whether the cell is on another sheet, so only its references that name the
     *                   referenced sheet are adjusted
     */
    static void updateCellFormula(final Cell cell, final FormulaParsingWorkbook parsingWorkbook, final int externalSheetIndex,
                                  final String sheetName, final int fromRowIndex, final int toRowIndex, final int fromColIndex,
                                  final int toColIndex, final boolean otherSheet) {
        if (cell.getCellType() != org.apache.poi.ss.usermodel.CellType.FORMULA) {
            return;
        }
        final int cellSheetIndex = cell.getSheet().getWorkbook().getSheetIndex(cell.getSheet());
        // Parsing uses the sheet of the cell, which may differ from the referenced sheet.
        final Ptg[] ptgs = FormulaParser.parse(cell.getCellFormula(), parsingWorkbook, FormulaType.CELL, cellSheetIndex);
        // The old text is rendered from the same parse, so the comparison below sets normal form
        // against normal form, not against the raw text.
        final String formulaOld = FormulaRenderer.toFormulaString((FormulaRenderingWorkbook) parsingWorkbook, ptgs);
        final Ptg[] ptgsNew = FormulaPtgShifter.adjustPtgsForShift(ptgs, externalSheetIndex, sheetName, cell.getRowIndex(),
            cell.getColumnIndex(), fromRowIndex, toRowIndex, fromColIndex, toColIndex, otherSheet, cell.getSheet().getWorkbook());
        final String formulaNew = FormulaRenderer.toFormulaString((FormulaRenderingWorkbook) parsingWorkbook, ptgsNew);
        // The cell is written only when the formula changed, and never when it would hold #REF!.
        if (!formulaNew.contains("#REF!") && !formulaNew.equals(formulaOld)) {
            cell.setCellFormula(formulaNew);
        }
    }

    /**
     * A formula of a sheet that has valid coordinates is kept only in a cell among them; the
     * others are cleared.
     */
    static void crossCheckFormula(final Cell cell, final Map<String, Set<ExcelCellCoordinate>> validCellCoordinates) {
        // A sheet without an entry keeps every cell.
        final Set<ExcelCellCoordinate> valid = validCellCoordinates.get(cell.getSheet().getSheetName());
        if (valid != null && !valid.contains(new ExcelCellCoordinate(cell.getRowIndex(), cell.getColumnIndex()))) {
            // The cell is blanked whatever its type.
            cell.setBlank();
        }
    }
}
