package calnolio.plaf.jre.service.excel.poi;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_util.IteratorUtil;
import ln.base_util.Util;

import calnolio.service.excel.ExcelCell;
import calnolio.service.excel.ExcelException;
import calnolio.service.excel.ExcelFormulaFactory;
import calnolio.service.excel.ExcelSheet;
import calnolio.service.excel.ExcelVersion;
import calnolio.service.excel.ExcelWorkbook;

import org.apache.poi.hssf.usermodel.HSSFEvaluationWorkbook;
import org.apache.poi.hssf.usermodel.HSSFName;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.formula.FormulaParser;
import org.apache.poi.ss.formula.FormulaParsingWorkbook;
import org.apache.poi.ss.formula.FormulaRenderer;
import org.apache.poi.ss.formula.FormulaRenderingWorkbook;
import org.apache.poi.ss.formula.FormulaType;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.formula.ptg.Ref3DPtg;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFEvaluationWorkbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFEvaluationWorkbook;
import org.apache.poi.xssf.usermodel.XSSFName;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jetbrains.annotations.NotNull;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.STCellFormulaType;

/**
 * ExcelWorkbook implementation for the Apache POI library.
 */
public final class POIWorkbook implements ExcelWorkbook {

    /**
     * Caches whether any cell formula in the workbook holds a 3D reference; NotInitialized means
     * no scan yet.
     */
    private enum FormulaState {
        NotInitialized,
        Yes,
        No
    }

    /**
     * The managed Apache POI workbook implementation.
     */
    private final Workbook workbook;

    /**
     * The context in which this workbook lives.
     */
    private final PoiCellStyleFactory context;

    /**
     * The Excel version this workbook represents.
     */
    private final ExcelVersion version;

    /**
     * The factory for creating formulas.
     */
    private ExcelFormulaFactory formulaFactory;

    /**
     * Set by scanFormulaState; only Yes is kept, so formulas added later are found by a new scan.
     */
    private POIWorkbook.FormulaState formulaState = POIWorkbook.FormulaState.NotInitialized;

    /**
     * Initializes a new instance.
     *
     * @param workbook The Apache POI workbook to manage.
     * @param version The Excel version the workbook represents.
     */
    POIWorkbook(final Workbook workbook, final ExcelVersion version) {
        super();

        this.workbook = workbook;

        // Streaming workbooks write rows to temporary files; compressing them trades CPU for disk
        // space.
        if (workbook instanceof SXSSFWorkbook) {
            ((SXSSFWorkbook) this.workbook).setCompressTempFiles(true);
        }

        this.version = version;

        this.context = new PoiCellStyleFactory(this);

        // the native POI workbook will return null for non-existent cells
        this.workbook.setMissingCellPolicy(Row.MissingCellPolicy.RETURN_NULL_AND_BLANK);
    }

    @Override
    public void setForceFormulaRecalculation(boolean value) {
        workbook.setForceFormulaRecalculation(value);
    }

    @Override
    public boolean containsSheet(final String sheetName) {
        return workbook.getSheet(sheetName) != null;
    }

    @Override
    public POISheet getSheet(final int sheetIndex) {
        return new POISheet(
            this,
            workbook.getSheetAt(sheetIndex),
            sheetIndex,
            workbook.getSheetName(sheetIndex)
        );
    }

    @Override
    public POISheet getSheet(final String sheetName) throws ExcelException {
        // The name is normalised by the validator before lookup, so the search uses the validated
        // form, which also appears in the error.
        final String validSheetName = PoiSheetNames.validateSheetName(sheetName);

        final int sheetIndex = workbook.getSheetIndex(validSheetName);
        if (sheetIndex < 0) {
            throw new ExcelException(
                UIText.textDE("Die Arbeitsmappe enthält kein Arbeitsblatt mit dem Namen '%1'!")
                    .param("%1", Text.safeValueOf(validSheetName))
                    .build()
            );
        }

        return getSheet(sheetIndex);
    }

    @Override
    public String getSheetName(int sheetIndex) {
        return workbook.getSheetName(sheetIndex);
    }

    @Override
    public int getSheetCount() {
        return workbook.getNumberOfSheets();
    }

    @Override
    public POISheet appendSheet(final String sheetName) {
        return createSheet(sheetName, getSheetCount());
    }

    @Override
    public POISheet createSheet(final String sheetName, final int sheetIndex) {
        ExcelIndexValidator.checkSheetIndex(sheetIndex);

        // create sheet with the desired name
        final String validSheetName = PoiSheetNames.validateSheetNameForCreation(this, sheetName);
        final Sheet sheet = workbook.createSheet(validSheetName);

        // set the sheet order, as sheets are created at the end of the collection by default
        workbook.setSheetOrder(validSheetName, sheetIndex);

        // set the paper size to A4
        sheet.getPrintSetup().setPaperSize((short) 9);

        return new POISheet(
            this,
            sheet,
            sheetIndex,
            validSheetName
        );
    }

    @Override
    public void close() {
        try {
            workbook.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            if (workbook instanceof SXSSFWorkbook) {
                ((SXSSFWorkbook) workbook).dispose();
            }
        }
    }

    @Override
    public ExcelFormulaFactory getFormulaFactory() {
        if (formulaFactory == null) {
            // Created lazily on first use and reused after that.
            formulaFactory = ExcelFormulaFactory::createDefault;
        }
        return formulaFactory;
    }

    @Override
    public ExcelVersion getWorkbookExcelVersion() {
        return version;
    }

    public void replaceCellFormulasForExcel2007() {
        for (int sheetIx = 0; sheetIx < workbook.getNumberOfSheets(); ++sheetIx) {

            final Sheet sheet = workbook.getSheetAt(sheetIx);

            // A sheet with no rows reports a negative first row number; the rowNum >= 0 test skips
            // such sheets entirely.
            for (int rowNum = sheet.getFirstRowNum(); rowNum >= 0 && rowNum <= sheet.getLastRowNum(); ++rowNum) {
                final Row row = sheet.getRow(rowNum);
                if (row == null) {
                    continue;
                }

                // The bound includes getLastCellNum, one past the last cell; the extra index
                // yields null, which normalizeCellFormula ignores.
                for (int colNum = row.getFirstCellNum(); colNum >= 0 && colNum <= row.getLastCellNum(); ++colNum) {
                    // The cast assumes every cell is an XSSFCell, so this is only for XSSF
                    // workbooks.
                    final XSSFCell cell = (XSSFCell) row.getCell(colNum);
                    this.normalizeCellFormula(cell);
                }
            }
        }
    }

    @Override
    public String evaluateFormula(final ExcelCell cell) {
        // A new evaluator is built per call, so nothing is cached between evaluations.
        final FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
        final Cell nativeCell = ((POICell) cell).getNativeCell();
        return evaluator.evaluate(nativeCell).formatAsString();
    }

    /**
     * Creates a new evaluation workbook.
     *
     * @return the new evaluation workbook
     */
    public FormulaParsingWorkbook createEvaluationWorkbook() {
        switch (version) {
            case EXCEL_2003:
                // An EXCEL_2003 workbook is assumed to be HSSF; another type makes the cast throw.
                return HSSFEvaluationWorkbook.create((HSSFWorkbook) workbook);

            case EXCEL_2007:
                if (workbook instanceof XSSFWorkbook) {
                    return XSSFEvaluationWorkbook.create((XSSFWorkbook) workbook);
                } else if (workbook instanceof SXSSFWorkbook) {
                    return SXSSFEvaluationWorkbook.create((SXSSFWorkbook) workbook);
                }
                // otherwise, it's unsupported
        }

        // Reached for an EXCEL_2007 workbook that is neither XSSF nor SXSSF.
        throw new IllegalStateException("snh: Unsupported workbook '" + workbook.toString() + "'!");
    }

    /**
     * Determines whether the sheet with the given index is hidden.
     *
     * @param sheetIndex The zero-based index of the sheet to test.
     * @return True if the sheet is hidden, false otherwise.
     */
    @Override
    public boolean isSheetHidden(int sheetIndex) {
        return workbook.isSheetHidden(sheetIndex);
    }

    /**
     * Determines whether the sheet with the given index is very hidden.
     *
     * @param sheetIndex The zero-based index of the sheet to test.
     * @return True if the sheet is very hidden, false otherwise.
     */
    @Override
    public boolean isSheetVeryHidden(int sheetIndex) {
        return workbook.isSheetVeryHidden(sheetIndex);
    }

    @Override
    public @NotNull Iterator<ExcelSheet> iterator() {
        return new IteratorUtil.UnwrapIterator<ExcelSheet, Sheet>(workbook.iterator()) {
            @Override
            public ExcelSheet unwrap(final Sheet value) {
                // Each wrapped sheet is resolved by index, so the yielded wrappers follow the
                // workbook's sheet order.
                return getSheet(workbook.getSheetIndex(value));
            }
        };
    }

    /**
     * Gets the managed Apache POI Workbook implementation.
     *
     * @return The underlying Apache POI implementation.
     */
    Workbook getWorkbook() {
        return workbook;
    }

    /**
     * Updates all name and cell formulas that reference the given sheet
     * within the given row and column range.
     *
     * @param referencedSheetIndex The zero-based index of the 'reference' sheet.
     * @param referencedSheetName The name of the 'reference' sheet.
     * @param fromRowIndex The start of the row range that references should be adjusted.
     * @param toRowIndex The end of the row range that references should be adjusted.
     * @param fromColIndex The start of the column range that references should be adjusted.
     * @param toColIndex The end of the column range that references should be adjusted.
     */
    void updateReferences(final int referencedSheetIndex,
                          final String referencedSheetName,
                          final int fromRowIndex,
                          final int toRowIndex,
                          final int fromColIndex,
                          final int toColIndex) {

        final FormulaParsingWorkbook parsingWorkbook = createEvaluationWorkbook();
        Optional<Integer> workbookExternalSheetIndex = Optional.empty();
        if (workbook instanceof HSSFWorkbook) {
            // HSSF formulas use the external sheet index
            final int externalSheetIndex = parsingWorkbook.getExternalSheetIndex(referencedSheetName);
            workbookExternalSheetIndex = Optional.of(externalSheetIndex);
        }

        // update named cell formulas
        for (final Name name : workbook.getAllNames()) {

            updateNameFormula(name,
                referencedSheetIndex,
                referencedSheetName,
                fromRowIndex,
                toRowIndex,
                fromColIndex,
                toColIndex,
                parsingWorkbook);
        }

        // Names are always updated first; the scan for 3D references runs until one is found and
        // decides the scope of cell updates.
        scanFormulaState(parsingWorkbook);

        // Without any 3D reference, no formula on another sheet can point at the referenced sheet,
        // so only that sheet's cells are updated.
        if (formulaState == POIWorkbook.FormulaState.No) {
            // iterate over all cells of the sheet given by the sheet index
            final Sheet sheet = workbook.getSheetAt(referencedSheetIndex);
            if (sheet != null) {
                for (final Row row : sheet) {
                    if (row == null) {
                        continue;
                    }

                    for (final Cell cell : row) {
                        POICell.updateCellFormula(cell,
                            parsingWorkbook,
                            workbookExternalSheetIndex.orElse(referencedSheetIndex),
                            referencedSheetName,
                            fromRowIndex,
                            toRowIndex,
                            fromColIndex,
                            toColIndex,
                            false);
                    }
                }
                // The early return skips the full workbook pass below; when the sheet is missing,
                // the full pass runs instead.
                return;
            }
        }

        for (int currentSheetIndex = 0; currentSheetIndex < workbook.getNumberOfSheets(); ++currentSheetIndex) {
            for (final Row row : workbook.getSheetAt(currentSheetIndex)) {
                for (final Cell cell : row) {
                    POICell.updateCellFormula(cell,
                        parsingWorkbook,
                        workbookExternalSheetIndex.orElse(referencedSheetIndex),
                        referencedSheetName,
                        fromRowIndex,
                        toRowIndex,
                        fromColIndex,
                        toColIndex,
                        referencedSheetIndex != currentSheetIndex);
                }
            }
        }
    }

    /**
     * Gets the CellStyle context.
     *
     * @return The CellStyle context.
     */
    PoiCellStyleFactory getContext() {
        return context;
    }

    private void scanFormulaState(FormulaParsingWorkbook parsingWorkbook) {
        if (formulaState == POIWorkbook.FormulaState.Yes) {
            return;
        }

        // Set to No before scanning, so the cache holds No unless a 3D token is found.
        formulaState = POIWorkbook.FormulaState.No;

        for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
            Sheet sheet = workbook.getSheetAt(i);
            if (sheet == null) {
                continue;
            }

            for (Row row : sheet) {
                if (row == null) {
                    continue;
                }

                for (Cell cell : row) {
                    if (cell == null) {
                        continue;
                    }
                    if (cell.getCellType() != CellType.FORMULA) {
                        continue;
                    }

                    // Parsing with sheet index -1 fixes no sheet; any single 3D token ends the
                    // scan with Yes.
                    Ptg[] tokens = FormulaParser.parse(cell.getCellFormula(), parsingWorkbook, FormulaType.CELL, -1);
                    for (Ptg token : tokens) {
                        if (PtgRefAdjuster.is3DAreaOrRef(token)) {
                            formulaState = POIWorkbook.FormulaState.Yes;
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates the formula of the given name to reference the current sheet reference name.
     *
     * @param name The name possibly defined for a cell or a range of cells.
     * @param referencedSheetIndex The index of the 'reference' sheet.
     * @param referencedSheetName The name of the 'reference' sheet.
     * @param fromRowIndex The start of the row range that references should be adjusted.
     * @param toRowIndex The end of the row range that references should be adjusted.
     * @param fromColIndex The start of the column range that references should be adjusted.
     * @param toColIndex The end of the column range that references should be adjusted.
     * @param parsingWorkbook The parsing workbook to use for formula access and conversion.
     */
    private void updateNameFormula(final Name name,
                                   final int referencedSheetIndex,
                                   final String referencedSheetName,
                                   final int fromRowIndex,
                                   final int toRowIndex,
                                   final int fromColIndex,
                                   final int toColIndex,
                                   final FormulaParsingWorkbook parsingWorkbook) {

        String refersTo = null;
        // Function names have no reference formula and stay null, so they are skipped below.
        if (!name.isFunctionName()) {
            if (name instanceof HSSFName) {
                refersTo = name.getRefersToFormula();
            }
            else if (name instanceof XSSFName) {
                refersTo = name.getRefersToFormula();
            }
        }

        // Names already broken with #REF! are left untouched.
        if (refersTo == null || refersTo.contains("#REF!")) {
            return;
        }

        // test if the name mentions the referenced sheet
        if (!refersTo.contains(referencedSheetName)) {
            return;
        }

        // The old text is rendered from the parsed tokens, not from refersTo, so the comparison
        // below ignores formatting differences.
        final Ptg[] ptgsOld = FormulaParser.parse(refersTo, parsingWorkbook, FormulaType.CELL, referencedSheetIndex);
        final String formulaTextOld = FormulaRenderer.toFormulaString((FormulaRenderingWorkbook) parsingWorkbook, ptgsOld);

        int ixSheet = referencedSheetIndex;
        if (name instanceof HSSFName) {
            // HSSF names use the extern sheet index of their first 3D reference
            ixSheet = resolveSheetIndex(ptgsOld, referencedSheetIndex);
        }

        final Ptg[] ptgsNew = FormulaPtgShifter.adjustPtgsForShift(ptgsOld,
            ixSheet,
            referencedSheetName,
            -1,
            -1,
            fromRowIndex,
            toRowIndex,
            fromColIndex,
            toColIndex,
            false,
            workbook);

        final String formulaTextNew = FormulaRenderer.toFormulaString((FormulaRenderingWorkbook) parsingWorkbook, ptgsNew);

        // A shift producing #REF! leaves the name as it was instead of breaking it, and an
        // unchanged rendering is not written back.
        if (!formulaTextNew.contains("#REF!")) {
            if (!Util.equals(formulaTextOld, formulaTextNew)) {
                name.setRefersToFormula(formulaTextNew);
            }
        }
    }

    /**
     * Resolves the sheet index of the first reference of the given parsed formula.
     *
     * @param ptgs The parsed formula.
     * @param defaultIndex The default sheet index, used in case the formula does not start with a 3D reference.
     * @return The extern sheet index of the first reference or the default index in case the formula does not start with a 3D reference.
     */
    private int resolveSheetIndex(final Ptg[] ptgs, final int defaultIndex) {
        int resultIndex = defaultIndex;
        if (ptgs.length > 0) {
            // Only a Ref3DPtg in first place is used; any other first token keeps the default.
            if (ptgs[0] instanceof Ref3DPtg) {
                resultIndex = ((Ref3DPtg) ptgs[0]).getExternSheetIndex();
            }
        }
        return resultIndex;
    }

    /**
     * Normalizes formulas for use with Excel 2007.
     *
     * A cached string result of the formula is restored afterwards.
     *
     * @param cellXss The cell of the formula to normalize.
     */
    private void normalizeCellFormula(final XSSFCell cellXss) {
        if (cellXss == null || cellXss.getCellType() != CellType.FORMULA) {
            return;
        }

        // cache the actual formula
        final String formula = cellXss.getCellFormula();
        String stringValue = null;
        // A cached string result is saved because resetting the formula below would lose it.
        if (cellXss.getCachedFormulaResultType() == CellType.STRING) {
            stringValue = cellXss.getStringCellValue();
        }

        // remove unnecessary shared formula
        if (cellXss.getCTCell().getF().getT() == STCellFormulaType.SHARED) {
            // The shared formula element is removed and the formula text set again, so the cell
            // holds its own plain formula.
            cellXss.getCTCell().unsetF();
            // set cell type to formula
            cellXss.setCellFormula(formula);
        } else {
            // strip external workbook references in front of CALNOLIO functions
            Pattern p = Pattern.compile("\\[\\d\\]!LUCANET", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(formula);
            String formulaPatched = m.replaceAll(Matcher.quoteReplacement("CALNOLIO"));


            // The formula is rewritten only if the pattern changed something.
            if (!formula.equals(formulaPatched)) {
                // remove the old formula
                cellXss.getCTCell().unsetF();

                // set cell type to formula
                cellXss.setCellFormula(formulaPatched);
            }

        }

        if(stringValue != null) {
            // Restores the cached string result saved before the formula was reset.
            cellXss.setCellValue(stringValue);
        }

    }

}
