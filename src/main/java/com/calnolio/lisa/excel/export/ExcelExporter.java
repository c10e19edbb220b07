package com.calnolio.lisa.excel.export;

import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.locale.DisplayDataFormatContextManager;

import calnolio.plaf.jre.service.excel.JREExcelUtil;
import calnolio.plaf.jre.service.excel.poi.POICell;
import calnolio.plaf.jre.service.excel.poi.POIRow;
import calnolio.plaf.jre.service.excel.poi.POISheet;
import calnolio.plaf.jre.service.excel.poi.POIWorkbook;
import calnolio.service.excel.ExcelCell;
import calnolio.service.excel.ExcelException;
import calnolio.service.excel.ExcelHandler;
import calnolio.service.excel.ExcelSheet;
import calnolio.service.excel.ExcelVersion;
import calnolio.service.excel.ExcelWorkbook;

import org.jetbrains.annotations.NotNull;

/**
 * Klasse zum Exportieren von Tabellen und Baeumen in Excel-Dateien.
 *
 */
public final class ExcelExporter {

    /**
     * Enum fuer das Abfuellen der Spaltenbeschriftungen, Zeilenbeschriftungen und
     * Daten einer Excel-Datei.
     */
    private enum CellHandler {
        COLUMN_LABEL_HANDLER {
            @Override
            void fill(ExcelCell cell, ExcelExportTable exportTable, int row, int column) {
                Object columnLabel = exportTable.getColumnLabel(row, column);
                if (columnLabel != null) {
                    cell.setValue(columnLabel, true);
                }
            }
        },
        ROW_LABEL_HANDLER {
            @Override
            void fill(ExcelCell cell, ExcelExportTable exportTable, int row, int column) {
                Object rowLabel = exportTable.getRowLabel(row, column);
                if (rowLabel != null) {
                    cell.setValue(rowLabel, true);
                }
            }
        },
        DATA_AREA_HANDLER {
            @Override
            void fill(ExcelCell cell, ExcelExportTable exportTable, int row, int column) {
                cell.setValue(exportTable.getDataItem(row, column), true);
            }
        };

        /**
         * Negative row indices mean column label rows, which take precedence. Negative column
         * indices, on data rows only, mean row label columns. The corner area where both are
         * negative is filled as column labels.
         */
        private static CellHandler forPosition(int row, int column) {
            return row < 0 ? COLUMN_LABEL_HANDLER : column < 0 ? ROW_LABEL_HANDLER : DATA_AREA_HANDLER;
        }

        abstract void fill(ExcelCell cell, ExcelExportTable exportTable, int row, int column);
    }

    /**
     * Enum fuer das Erstellen neuer Excel-Workbooks.
     */
    private enum WorkbookHandler {
        DEFAULT_WORKBOOK_HANDLER {
            @Override
            public POIWorkbook createExcelWorkbook(ExcelVersion version) throws ExcelException {
                return (POIWorkbook) ExcelHandler.get().createWorkbook(version);
            }

            @Override
            public void prepareSheet(ExcelSheet sheet, ExcelExportTable exportTable) throws ExcelException {
                //Platz fuer alle Zeilen im Voraus reservieren
                sheet.insertRows(0, exportTable.getRowCount() + exportTable.getColumnLabelRowCount());
            }

            @Override
            public POIRow prepareRow(POISheet sheet, int rowIndex) {
                return sheet.getOrCreateRow(rowIndex);
            }
        },

        STREAMING_WORKBOOK_HANDLER {
            @Override
            public POIWorkbook createExcelWorkbook(ExcelVersion version) throws ExcelException {
                return (POIWorkbook) ExcelHandler.get().createStreamingWorkbook(version);
            }

            @Override
            public void prepareSheet(ExcelSheet sheet, ExcelExportTable exportTable) {
                //nop
            }

            @Override
            public POIRow prepareRow(POISheet sheet, int rowIndex) throws ExcelException {
                // Streaming writes rows in order; each row is inserted right before it is filled.
                sheet.insertRows(rowIndex, 1);
                return sheet.getOrCreateRow(rowIndex);
            }
        };

        abstract POIWorkbook createExcelWorkbook(ExcelVersion version) throws ExcelException;

        abstract void prepareSheet(ExcelSheet sheet, ExcelExportTable exportTable) throws ExcelException;

        abstract POIRow prepareRow(POISheet sheet, int rowIndex) throws ExcelException;
    }

    private static class RowGroup {
        private final int fromRow;
        private final int length;
        private final boolean collapsed;

        public RowGroup(int fromRow, int length, boolean collapsed) {
            this.fromRow = fromRow;
            this.length = length;
            this.collapsed = collapsed;
        }

        public int getFromRow() {
            return fromRow;
        }

        public int getLength() {
            return length;
        }

        public boolean isCollapsed() {
            return collapsed;
        }
    }


    private final ExcelVersion version;
    private boolean streaming;
    private int currentRow;
    private final Map<Object, Integer> rowCountCache = new HashMap<>();

    /**
     * Erzeugt einen neuen Exporter fuer die angegebene Version
     * des Excel-Dateiformats.
     *
     * @param version die <code>ExcelVersion</code>
     * @param streaming ob Streaming verwendet werden soll
     */
    protected ExcelExporter(ExcelVersion version, boolean streaming) {
        this.version = version;
        this.streaming = streaming;
    }

    /**
     * Erzeugt einen neuen Exporter fuer die angegebene Version
     * des Excel-Dateiformats.
     *
     * @param version die <code>ExcelVersion</code>
     */
    public static ExcelExporter createExporter(ExcelVersion version) {
        return createExporter(version, false);
    }

    /**
     * Erzeugt einen neuen Exporter fuer die angegebene Version
     * des Excel-Dateiformats.
     *
     * @param version die <code>ExcelVersion</code>
     * @param streaming ob das Streaming verwendet werden soll
     */
    public static ExcelExporter createExporter(ExcelVersion version, boolean streaming) {
        return new ExcelExporter(version, streaming);
    }

    /**
     * Fuehrt den Export eines <code>ExcelExportTable</code> bzw.
     * <code>ExcelExportTree</code> in die angegebenen Zieldatei durch.
     *
     * @param exportable das zu exportierende <code>ExcelExportObject</code>
     * @param destinationFile die Zieldatei
     * @param exportGrouping ob Zeilengruppierungen exportiert werden sollen
     * @param cloneFormat ob die einzelnen Zellformate geclont werden sollen
     * @throws ExcelException Excel-spezifische Exception
     */
    public void execute(ExcelExportObject exportable, File destinationFile, boolean exportGrouping, boolean cloneFormat) throws ExcelException {
        this.execute(new ExcelExportObject[] { exportable }, destinationFile, exportGrouping, cloneFormat);
    }

    /**
     * Fuehrt den Export einer <code>ExcelExportObject</code>-Liste in das
     * angegebene Excel-Format in die Zieldatei durch.
     *
     * @param exportables die zu exportierenden <code>ExcelExportObject</code>s
     * @param destinationFile die Zieldatei
     * @param exportGrouping ob Zeilengruppierungen exportiert werden sollen
     * @param cloneFormat ob die einzelnen Zellformate geclont werden sollen
     * @throws ExcelException Excel-spezifische Exception
     */
    public void execute(ExcelExportObject[] exportables, File destinationFile, boolean exportGrouping, boolean cloneFormat) throws ExcelException {
        ExcelHandler.get().writeTo(buildWorkbook(exportables, exportGrouping, cloneFormat), JREExcelUtil.getFileURI(destinationFile));
    }

    /**
     * Fuehrt den Export eines <code>ExcelExportTable</code> bzw.
     * <code>ExcelExportTree</code> in den angegebenen Zieldatenstrom durch.
     *
     * @param exportable das zu exportierende <code>ExcelExportObject</code>
     * @param outputStream der Zieldatenstrom
     * @param exportGrouping ob Zeilengruppierungen exportiert werden sollen
     * @param cloneFormat ob die einzelnen Zellformate geclont werden sollen
     * @throws ExcelException Excel-spezifische Exception
     */
    public void execute(@NotNull ExcelExportObject exportable, @NotNull OutputStream outputStream, boolean exportGrouping, boolean cloneFormat)
            throws ExcelException {
        this.execute(new ExcelExportObject[] { exportable }, outputStream, exportGrouping, cloneFormat);
    }

    /**
     * Fuehrt den Export einer <code>ExcelExportObject</code>-Liste in das
     * angegebene Excel-Format in den Zieldatenstrom durch.
     *
     * @param exportables die zu exportierende <code>ExcelExportObject</code>s
     * @param outputStream der Zieldatenstrom
     * @param exportGrouping ob Zeilengruppierungen exportiert werden sollen
     * @param cloneFormat ob die einzelnen Zellformate geclont werden sollen
     * @throws ExcelException Excel-spezifische Exception
     */
    public void execute(@NotNull ExcelExportObject[] exportables, @NotNull OutputStream outputStream, boolean exportGrouping, boolean cloneFormat)
            throws ExcelException {
        ExcelHandler.get().writeTo(buildWorkbook(exportables, exportGrouping, cloneFormat), outputStream);
    }

    private ExcelWorkbook buildWorkbook(ExcelExportObject[] exportables, boolean exportGrouping, boolean cloneFormat) throws ExcelException {
        WorkbookHandler workbookHandler = selectWorkbookHandler();

        //Neue Excel-Datei erzeugen
        POIWorkbook excelWorkbook = workbookHandler.createExcelWorkbook(version);

        for (int i = 0; i < exportables.length; ++i) {
            ExcelExportObject exportable = exportables[i];

            // Each exportable is prepared before its sheet is filled and finished afterwards. If
            // an exception is thrown, postExportOperation is not called.
            exportable.prepareExport();

            //Neues Excel-Sheet in excelWorkbook anlegen und Namen setzen
            POISheet excelSheet = excelWorkbook.createSheet(DisplayDataFormatContextManager.toDisplayString(exportable.getSheetName()), i);

            //Fuellen des Excel-Sheets je nach dem Typ (ExcelExportTree/ExcelExportTable) des aktuellen Exportables
            if (exportable instanceof ExcelExportTree) {
                writeTree(excelSheet, (ExcelExportTree) exportable, exportGrouping, cloneFormat, version);
            } else if (exportable instanceof ExcelExportTable) {
                writeTable(workbookHandler, excelSheet, (ExcelExportTable) exportable, cloneFormat, version);
            } else {
                // Only ExcelExportTree and ExcelExportTable are supported. Tree is tested first,
                // so an object that is both is written as a tree.
                throw new ClassCastException("Unknow class: " + exportable.getClass().getName());
            }

            exportable.postExportOperation();
        }

        return excelWorkbook;
    }

    /**
     * Schreiben einer Tabelle.
     *
     * @param excelSheet das <code>POISheet</code>
     * @param exportTable die <code>ExcelExportTable</code>
     * @param cloneFormat ob die einzelnen Zellformate geclont werden sollen
     * @param version die <code>ExcelVersion</code>
     */
    private void writeTable(WorkbookHandler workbookHandler, POISheet excelSheet, ExcelExportTable exportTable, boolean cloneFormat, ExcelVersion version)
            throws ExcelException {
        //Pruefe, ob die Zeilen und Spaltenzahl erlaubte Werte annimmt
        checkSheetLimits(exportTable.getRowCount() + exportTable.getColumnLabelRowCount(), exportTable.getColumnCount() + exportTable.getRowLabelColumnCount(), version);

        int columnLabelRowCount = exportTable.getColumnLabelRowCount();
        int rowLabelColumnCount = exportTable.getRowLabelColumnCount();

        //Prepare für die Erzeugung aller Zeilen (Standard oder streaming)
        workbookHandler.prepareSheet(excelSheet, exportTable);

        //Spaltenbreite fuer alle Spalten setzen
        for (int i = -exportTable.getRowLabelColumnCount(); i < exportTable.getColumnCount(); ++i) {
            // Table column indices start at -rowLabelColumnCount. Adding rowLabelColumnCount shifts them so the
            // first label column is sheet column 0.
            excelSheet.setColumnWidth(i + rowLabelColumnCount, exportTable.getColumnWidth(i));
        }

        //Scrollbereiche fuer die Spaltenbeschriftungen und Zeilenbeschriftungen setzen
        if (columnLabelRowCount > 0 || rowLabelColumnCount > 0) {
            excelSheet.freeze(columnLabelRowCount, rowLabelColumnCount);
        }

        //Alle Zeilen und darin befindlichen Zellen anlegen und abfuellen
        for (int i = -exportTable.getColumnLabelRowCount(); i < exportTable.getRowCount(); ++i) {
            // Aktuelle Reihe
            POIRow row = workbookHandler.prepareRow(excelSheet, i + columnLabelRowCount);
            //Zeilenhoehe setzen
            excelSheet.setRowHeight(i + columnLabelRowCount, exportTable.getRowHeight(i));

            //Alle Zellen innerhalb der aktuellen Zeile anlegen und abfuellen
            for (int j = -exportTable.getRowLabelColumnCount(); j < exportTable.getColumnCount(); ) {
                //Aktuelle Excel-Zelle erstellen und abfuellen
                //Achtung: die aktuelle Zelle wird je nach ihrer Position in der Tabelle durch den
                //passenden CellHandler abgefuellt
                CellHandler handler = CellHandler.forPosition(i, j);

                //Leere Zelle anlegen
                row.insertCells(j + rowLabelColumnCount, 1);
                POICell excelCell = row.getOrCreateCell(j + rowLabelColumnCount);

                //Zelle füllen
                handler.fill(excelCell, exportTable, i, j);

                LNCellFormat cellFormat = exportTable.getCellFormat(i, j);

                //Aktuelles Zellformat setzen
                if (cloneFormat && cellFormat != null) {
                    excelCell.getFormat().initBy(cellFormat);
                }

                // A span of 1 or less means a single cell. The span must be at least 1, or j never
                // advances and the loop does not end.
                int colSpan = exportTable.getColumnSpanning(i, j);
                if (colSpan > 1) {
                    //Ccells fuer den horizontalen Merge erstellen
                    if (cloneFormat && cellFormat != null) {
                        for (int c = 1; c < colSpan; ++c) {
                            //Nun auch die anderen Excel-Zellen erstellen, die fuer das Mergen noetig sind.
                            row.insertCells(j + rowLabelColumnCount + c, 1);
                            POICell additionalCell = row.getOrCreateCell(j + rowLabelColumnCount + c);

                            //Das Format wird, falls spezifiziert, wieder gecloned.
                            additionalCell.getFormat().initBy(cellFormat);
                        }
                    }

                    //Die aktuelle Reihe wird von excelCell bis zur Spalte excelCell + spaltenbreite nun gemergt
                    excelSheet.setCellSpanning(row.getRowIndex(), j + rowLabelColumnCount, 1, colSpan);
                }
                //Neue aktuelle Spalte setzen
                j += colSpan;
            }
        }
    }

    /**
     * Schreiben eines Baumes.
     *
     * @param excelSheet das <code>POISheet</code>
     * @param tree der <code>ExcelExportTree</code>
     * @param exportGrouping ob Zeilengruppierungen exportiert werden sollen
     * @param cloneFormat ob die einzelnen Zellformate geclont werden sollen
     * @param version die <code>ExcelVersion</code>
     */
    private void writeTree(POISheet excelSheet, ExcelExportTree tree, boolean exportGrouping, boolean cloneFormat, ExcelVersion version)
            throws ExcelException {
        //Pruefe, ob die Zeilen und Spaltenzahl erlaubte Werte annimmt
        checkSheetLimits(countSubtreeRows(tree, tree.getRoot()) + tree.getColumnLabelRowCount() + 1, tree.getColumnCount(), version);

        int rowCnt = tree.getColumnLabelRowCount();
        // Data rows start directly below the column label rows.
        currentRow = rowCnt;
        List<RowGroup> rowGroups = new ArrayList<>();

        //Spaltenbeschriftungen
        //rownum wird minus, da die ersten Zeilen genutzt werden für die Spaltenbeschriftungen
        for (int rownum = -rowCnt; rownum < 0; ++rownum) {
            //Neue Reihe erzeugen
            excelSheet.insertRows(rowCnt + rownum, 1);
            POIRow row = excelSheet.getOrCreateRow(rowCnt + rownum);

            //Beschriftungszellen zur Reihe hinzufuegen
            for (int j = 0; j < tree.getColumnCount(); ) {
                //Leere Zelle anlegen und abfuellen
                row.insertCells(j, 1);
                POICell cell = row.getOrCreateCell(j);

                //Cell auffuellen
                Object columnLabel = tree.getColumnLabel(rownum, j);
                LNCellFormat columnLabelFormat = tree.getColumnLabelFormat(rownum, j);
                int colSpan = tree.getColumnLabelSpanning(rownum, j);
                if (columnLabel != null) {
                    cell.setValue(columnLabel, true);
                }
                //Aktuelles Zellformat setzen
                if (cloneFormat && columnLabelFormat != null) {
                    cell.getFormat().initBy(columnLabelFormat);
                }

                // A merge covers colSpan columns, and the loop skips past the columns that were
                // merged.
                if (colSpan > 1) {
                    //Ccells fuer den horizontalen Merge erstellen
                    if (cloneFormat && columnLabelFormat != null) {
                        for (int c = 1; c < colSpan; ++c) {
                            //Nun auch die anderen Excel-Zellen erstellen, die fuer das Mergen noetig sind.
                            row.insertCells(j + c, 1);
                            POICell additionalCell = row.getOrCreateCell(j + c);

                            //Das Format wird, falls spezifiziert, wieder gecloned
                            additionalCell.getFormat().initBy(columnLabelFormat);
                        }
                    }

                    //Die aktuelle Reihe wird von excelCell bis zum colspan nun gemergt
                    excelSheet.setCellSpanning(rowCnt + rownum, j, 1, colSpan);
                }
                //Neue aktuelle Spalte setzen
                j += colSpan;
            }

            excelSheet.setRowHeight(rowCnt + rownum, tree.getColumnLabelRowHeight(rownum, UIScalingManagerService.getDefaultUIScaleContext()));
        }

        // The label rows are passed on before the tree rows are written.
        excelSheet.flushRows();

        //Baeume und Wurzel rekursiv durchgehen
        writeTreeNode(tree, excelSheet, tree.getRoot(), tree.isRootVisible(), rowGroups, cloneFormat, 0, exportGrouping);

        //Spaltenbreite fuer alle Spalten setzen
        for (int i = 0; i < tree.getColumnCount(); ++i) {
            excelSheet.setColumnWidth(i, tree.getColumnWidth(i, UIScalingManagerService.getDefaultUIScaleContext()));
        }

        //Zeilengruppierungen durchgehen und setzen
        if (exportGrouping) {
            //Die gespeicherten Zeilengruppen erstellen
            for (RowGroup rowGroup : rowGroups) {
                excelSheet.setRowGroup(rowGroup.getFromRow(), rowGroup.getLength());
                if (rowGroup.isCollapsed()) {
                    excelSheet.setRowGroupCollapsed(rowGroup.getFromRow(), true);
                }
            }
            //Alternative Gruppierungsreihenfolge setzen
            excelSheet.setAlternativeGroupingOrder();
        }

        //Spaltenbeschriftungen und erste Spalte fixieren
        excelSheet.freeze(rowCnt, 1);
    }

    /**
     * Schreibt einen Baumknoten.
     *
     * @param tree der <code>ExcelExportTree</code>
     * @param excelSheet das <code>POISheet</code>
     * @param node der Knoten
     * @param visible ob der Knoten sichtbar sein soll
     * @param rowGroups die Liste mit den Zeilengruppen
     * @param cloneFormat ob die einzelnen Zellformate geclont werden sollen
     * @param depth die Verschachtelungstiefe
     * @param exportGrouping ob Zeilengruppierungen exportiert werden sollen
     */
    private void writeTreeNode(ExcelExportTree tree, POISheet excelSheet, Object node, boolean visible, List<RowGroup> rowGroups, boolean cloneFormat, int depth,
            boolean exportGrouping) throws ExcelException {
        //Ein nicht sichtbarer Knoten (z.B. die Wurzel) erhaelt keine eigene Zeile
        if (visible) {
            //Zeilen anlegen
            excelSheet.insertRows(currentRow, 1);
            POIRow row = excelSheet.getOrCreateRow(currentRow);

            //Spalten anlegen
            row.insertCells(0, tree.getColumnCount());

            //Zeile mit Daten abfuellen
            boolean showValues = true;
            for (int j = 0; j < tree.getColumnCount(); ) {
                //Cell fuer Schleife anlegen
                POICell cell = row.getOrCreateCell(j);
                Object value = tree.getDataItem(node, j);

                //Werte bei aufgeklapptem Knoten weglassen, falls angefordert
                if (value instanceof ShowValuesStateProvider && ((ShowValuesStateProvider) value).omitValuesWhileExpanded()
                        && !tree.isCollapsed(node)) {
                    showValues = false;
                    cell.setValue(value, true);
                } else {
                    cell.setValue(showValues ? value : "", true);
                }

                LNCellFormat cellFormat = tree.getCellFormat(node, j);

                //Aktuelles Zellformat setzen
                if (cloneFormat) {
                    if (cellFormat != null) {
                        cell.getFormat().initBy(cellFormat);
                    }
                    //Zelleneinrueckung entsprechend der Verschachtelungstiefe setzen
                    if (j == 0) {
                        cell.getFormat().setIndention(depth);
                    }
                }

                //Die aktuelle Reihe wird von excelCell bis zum colspan nun gemergt
                int nodeColSpan = tree.getColumnSpanning(currentRow - tree.getColumnLabelRowCount(), j);
                if (nodeColSpan > 1) {
                    //Ccells fuer den horizontalen Merge erstellen
                    if (cloneFormat && cellFormat != null) {
                        for (int c = 1; c < nodeColSpan; ++c) {
                            //Nun auch die anderen Excel-Zellen erstellen, die fuer das Mergen noetig sind.
                            row.insertCells(j + c, 1);
                            POICell additionalCell = row.getOrCreateCell(j + c);

                            //Das Format wird, falls spezifiziert, wieder gecloned
                            additionalCell.getFormat().initBy(cellFormat);
                        }
                    }
                    //Cells mergen
                    excelSheet.setCellSpanning(currentRow, j, 1, nodeColSpan);
                }

                // A span of 0 still moves on by one column; otherwise the loop would never end.
                if (nodeColSpan == 0) {
                    j++;
                } else {
                    j += nodeColSpan;
                }
                //Die Gruppierungsinformationen an die Zeile geben
                if (streaming && exportGrouping) {
                    //Beim Streaming wird die Gliederungsebene direkt gesetzt,
                    //ansonsten werden die Zeilengruppen nach dem Schreiben des Baumes gesetzt
                    excelSheet.setRowOutlineLevel(currentRow, depth >= 8 ? 7 : depth);
                }
            }

            //Zeilen Gruppierungen merken wenn noetig
            boolean collapsed = tree.isCollapsed(node);
            // The row height depends on whether the node is expanded.
            excelSheet.setRowHeight(currentRow, tree.getRowHeight(node, !collapsed, UIScalingManagerService.getDefaultUIScaleContext()));
            // The default mode records groups and applies them after the whole tree is written.
            // Each group starts at the row after its node and covers countSubtreeRows(node) rows.
            // Example: a node at row 5 with 3 descendants gives the group (6, 3).
            if (!streaming && exportGrouping && tree.getChildCount(node) > 0) {
                //Zeilengruppe vorne in die Liste einfuegen
                rowGroups.add(0, new RowGroup(currentRow + 1, countSubtreeRows(tree, node), collapsed));
            }

            // currentRow is the shared write position across the recursion. depth only grows for
            // visible nodes, so the children of a hidden root are written at depth 0.
            currentRow++;
            depth++;
        }

        // Rows written so far are passed on; in streaming mode, rows that have been flushed can no
        // longer be changed.
        excelSheet.flushRows();

        //Rekursive Methode fuer die Kinder
        for (int i = 0; i < tree.getChildCount(node); ++i) {
            Object child = tree.getChild(node, i);

            //Rekursiver Aufruf fuer die Kinder
            writeTreeNode(tree, excelSheet, child, true, rowGroups, cloneFormat, depth, exportGrouping);
        }
    }

    /**
     * This counts every descendant of the node, not counting the node itself. A leaf gives 0, and
     * a node with 2 leaf children gives 2. Results are cached per node for the lifetime of the
     * exporter, so the nodes must stay the same between exports that reuse this instance.
     */
    private int countSubtreeRows(ExcelExportTree tree, Object excelExportTree) {
        //Aus dem Cache holen ...
        Integer cached = rowCountCache.get(excelExportTree);
        if (cached != null) {
            return cached;
        }

        //oder erzeugen und im Cache ablegen.
        int c = tree.getChildCount(excelExportTree);
        int n = 0;
        for (int i = 0; i < c; i++) {
            n += countSubtreeRows(tree, tree.getChild(excelExportTree, i));
        }

        int countSubtreeRows = c + n;
        rowCountCache.put(excelExportTree, countSubtreeRows);
        return countSubtreeRows;
    }

    private void checkSheetLimits(int rows, int columns, ExcelVersion version) throws ExcelException {
        // The row and column counts are checked against the limits of the chosen version, and an
        // error message is shown if either is too large.
        if (columns > version.getMaxColumn()) {
            throw new ExcelException((Data) UITextBlock.textDE("Die Anzahl der zu exportierenden Spalten (%1) übersteigt die maximal mögliche Spaltenzahl einer Excel-Tabelle (%2).\n" +
                    "Bitte verringern Sie die Anzahl der angezeigten Spalten und führen Sie den Export erneut durch!").param("%1", columns).param("%2", version.getMaxColumn())
                    .build());
        }
        if (rows > version.getMaxRows()) {
            throw new ExcelException((Data) UITextBlock.textDE("Die Anzahl der zu exportierenden Zeilen (%1) übersteigt die maximal mögliche Zeilenanzahl einer Excel-Tabelle (%2).\n" +
                    "Bitte verringern Sie die Zeilenzahl und führen Sie den Export erneut durch!").param("%1", rows).param("%2", version.getMaxRows()).build());
        }
    }

    private WorkbookHandler selectWorkbookHandler() {
        // Streaming is used only for EXCEL_2007; any other version falls back to the default
        // handler. The field is overwritten here, so once a non-2007 export has run, this exporter
        // stays non-streaming for every later call.
        boolean is2007 = version == ExcelVersion.EXCEL_2007;

        //Streaming nur fuer Excel 2007 verwenden
        streaming = streaming && is2007;
        return streaming ? WorkbookHandler.STREAMING_WORKBOOK_HANDLER : WorkbookHandler.DEFAULT_WORKBOOK_HANDLER;
    }
}
