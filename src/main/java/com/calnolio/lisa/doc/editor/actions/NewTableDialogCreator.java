/*
 * Shows a modal-style OK/Cancel dialog for choosing a new table's size, header cells, padding,
 * border, alignment, margin and fill, then builds a TableBlock from those choices. show creates
 * the creator, whose constructor builds the controls, lays them out and pre-fills them from the
 * table last built for the same editor (or from a 2x2 default), then wraps the dialog's canceled
 * flag and the built table in a Result. buildTable stores its table as a client property on the
 * editor, and loadSettings reads it back, so each dialog opens with the previous choices.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.html.MediaContent;
import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.doc.html.TableBlock;
import com.calnolio.lisa.doc.html.TableDataBlock;
import com.calnolio.lisa.doc.html.TableRowBlock;
import com.calnolio.lisa.doc.html.TextContent;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.NaturalFormattedNumber;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.button.LNRadioButton;
import com.calnolio.lisa.widgets.field.NaturalFormattedNumberField;
import com.calnolio.lisa.widgets.layout.FormLayout;

import javax.swing.ButtonGroup;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.DialogResult;

import org.jetbrains.annotations.NotNull;

final class NewTableDialogCreator {

    /**
     * Client-property key on the editor under which buildTable stores the last built table;
     * loadSettings casts the value found there to TableBlock.
     */
    private static final String settingsKey = "NewTableDialogSettings";

    /** the editor */
    private HTMLEditor editor;

    /** the panels */
    private FormPanel sizePanel, spacingPanel, borderPanel, alignPanel;

    /** the controls */
    private NaturalFormattedNumberField columnsField, rowsField;
    private LNCheckBox headerRowCheck, headerColumnCheck;
    /**
     * Each of the three radio sets below is joined in its own ButtonGroup in initLayout, so at
     * most one per set is selected; buildTable needs exactly one per set or it throws.
     */
    private LNRadioButton paddingNoneRadio, paddingSmallRadio, paddingLargeRadio;
    private LNRadioButton borderCellsRadio, borderTableRadio, borderNoneRadio, hideVerticalLinesRadio;
    private LNRadioButton alignLeftRadio, alignCenterRadio, alignRightRadio;
    private LNCheckBox marginCheck, fillCheck;

    /** the content panel */
    private LNPanel contentPanel;

    /**
     * Builds the dialog around the creator's content panel with the editor's window as owner; the
     * dialog's canceled flag is read after show returns.
     */
    static Result show(@NotNull HTMLEditor editor, UIContext UIContext) {
        NewTableDialogCreator creator = new NewTableDialogCreator(editor);

        XOKCancelDialog dialog = DialogBuilder.forOKCancel(UIContext).owner(editor.getXWindow()).
            title(UIText.DE("Neue Tabelle")).
            content(creator.contentPanel).
            create();

        dialog.show();

        // buildTable runs whether or not the dialog was canceled, so the stored settings are
        // replaced and the Result always carries a table; callers check wasDialogCanceled before
        // using it.
        return new Result(dialog.isCanceled(), creator.buildTable());
    }
    
    /**
     * Controls must exist before initLayout adds them to panels and groups them, and loadSettings
     * must run last because it sets their selection states.
     */
    private NewTableDialogCreator(HTMLEditor editor) {
        super();
        this.sizePanel = new FormPanel(UIText.DE("Tabellengröße"), true);
        this.spacingPanel = new FormPanel(UIText.DE("Abstände"), true);
        this.borderPanel = new FormPanel(UIText.DE("Rahmen"), true);
        this.alignPanel = new FormPanel(UIText.DE("Ausrichtung"), true);       
        // Column and row counts start at 1 and are bounded to the range 1 to 100 by the field.
        this.columnsField = new NaturalFormattedNumberField(NaturalFormattedNumberField.WIDTH_SMALL_NUMBER_FIELD, new NaturalFormattedNumber(1L, false), 1.0, 100.0);
        this.rowsField = new NaturalFormattedNumberField(NaturalFormattedNumberField.WIDTH_SMALL_NUMBER_FIELD, new NaturalFormattedNumber(1L, false), 1.0, 100.0);
        this.headerRowCheck = new LNCheckBox(UIText.DE("1. Zeile enthält Spaltenüberschriften"));
        this.headerColumnCheck = new LNCheckBox(UIText.DE("1. Spalte enthält Zeilenbeschriftungen"));
        this.paddingNoneRadio = new LNRadioButton(UIText.DE("kein Abstand zwischen Zellinhalt und Zelle"));
        this.paddingSmallRadio = new LNRadioButton(UIText.DE("kleiner Abstand zwischen Zellinhalt und Zelle"));
        this.paddingLargeRadio = new LNRadioButton(UIText.DE("großer Abstand zwischen Zellinhalt und Zelle"));
        this.borderCellsRadio = new LNRadioButton(UIText.DE("Zellen"));
        this.borderTableRadio = new LNRadioButton(UIText.DE("nur Tabelle"));
        this.borderNoneRadio = new LNRadioButton(UIText.DE("kein Rahmen"));
        this.hideVerticalLinesRadio = new LNRadioButton(UIText.DE("vertikale Linien im PDF ausblenden"));
        this.alignLeftRadio = new LNRadioButton(UIText.DE("Linksbündig"));
        this.alignCenterRadio = new LNRadioButton(UIText.DE("Zentriert"));
        this.alignRightRadio = new LNRadioButton(UIText.DE("Rechtsbündig"));
        this.marginCheck = new LNCheckBox(UIText.DE("Abstand zwischen Tabelle und Dokument"));
        this.fillCheck = new LNCheckBox(UIText.DE("horizontal füllen"));
        this.contentPanel = new LNPanel();
        
        this.editor = editor;        
        initLayout();
        loadSettings();
    }

    private TableBlock buildTable() {
        TableBlock table;
        TableRowBlock row;
        TableDataBlock cell;
        int colCount;
        int rowCount;
        int cellPadding;
        int horizontalAlignment;
        int borderType;

        // Counts come from the field values; with the field's bounds each loop below runs at least
        // once.
        colCount = columnsField.getFormattedNumber().intValue();
        rowCount = rowsField.getFormattedNumber().intValue();

        if (borderCellsRadio.isSelected())
            borderType = 2;
        else if (borderTableRadio.isSelected())
            borderType = 1;
        else if (borderNoneRadio.isSelected())
            borderType = 0;
        else if (hideVerticalLinesRadio.isSelected())
            borderType = 3;
        else
            throw new RuntimeException();
        if (alignLeftRadio.isSelected())
            horizontalAlignment = MediaPart.LEFT;
        else if (alignCenterRadio.isSelected())
            horizontalAlignment = MediaPart.H_CENTER;
        else if (alignRightRadio.isSelected())
            horizontalAlignment = MediaPart.RIGHT;
        else
            throw new RuntimeException();
        if (paddingNoneRadio.isSelected())
            cellPadding = 0;
        else if (paddingSmallRadio.isSelected())
            cellPadding = 1;
        else if (paddingLargeRadio.isSelected())
            cellPadding = 2;
        else
            throw new RuntimeException();

        // Table-wide properties are set before any rows are added.
        table = new TableBlock((byte)borderType);
        table.setMargin(marginCheck.isSelected());
        table.setCellPadding((byte)cellPadding);
        table.setHorizontalFill(fillCheck.isSelected());
        table.setHorizontalAlignment((byte)horizontalAlignment);

        // Builds rowCount rows of colCount empty cells, adding each cell to its row after its
        // header state is set.
        for (int i = 0; i < rowCount; i++) {
            row = new TableRowBlock();
            table.addTableRow(row);
            for (int j = 0; j < colCount; j++) {
                cell = new TableDataBlock("");
                // The header column test comes first, so with both checks on, cell (0,0) is made a
                // bold header but keeps its alignment untouched, while (0,1), (0,2) and the rest
                // of row 0 are centered bold headers. For a 3x3 table with both checks on, that
                // gives 3 left-side headers and 2 centered ones.
                if (j == 0 && headerColumnCheck.isSelected()) {
                    cell.setHeader(true);
                    makeCellBold(cell);
                } else if (i == 0 && headerRowCheck.isSelected()) {
                    cell.setHeader(true);
                    cell.setHorizontalAlignment(MediaPart.H_CENTER);
                    makeCellBold(cell);
                }
                row.addTableDataBlock(cell);
            }
        }

        // Remembers this table for the next dialog on the same editor; loadSettings inspects its
        // first row to restore the header checks.
        editor.putClientProperty(settingsKey, table);

        return table;
    }

    /** 
     * Replaces all contents of the given cell with empty bold text.
     */
    private void makeCellBold(TableDataBlock cell) {
        // Each content child of the cell is swapped for an empty text run in the "c_strong" style,
        // so typing into a header cell starts in that style.
        TextContent tc;
        MediaContent[] children = cell.getContentChildren();
        for (MediaContent child : children) {
            tc = new TextContent("", "c_strong");
            cell.replaceContent(child, tc);
        }
    }

    /**
     * Initializes the UI.
     */
    private void initLayout() {

        // Size panel
        sizePanel.add(0, 0, LNLabel.createCaption(UIText.DE("Anzahl Spalten:")), FormPanel.LABEL_WEST);
        // Size controls use a two-column grid: captions in column 0, fields in column 1, and the
        // two header checks spanning both columns in rows 2 and 3.
        sizePanel.add(1, 0, columnsField);
        sizePanel.add(0, 1, LNLabel.createCaption(UIText.DE("Anzahl Zeilen:")), FormPanel.LABEL_WEST);
        sizePanel.add(1, 1, rowsField);
        sizePanel.add(0, 2, 2, 1, headerRowCheck);
        sizePanel.add(0, 3, 2, 1, headerColumnCheck);

        // Border panel
        borderPanel.add(0, 0, borderNoneRadio);
        borderPanel.add(0, 1, borderTableRadio);
        borderPanel.add(0, 2, borderCellsRadio);
        borderPanel.add(0, 3, hideVerticalLinesRadio);

        // Spacing panel
        spacingPanel.add(0, 0, paddingNoneRadio);
        spacingPanel.add(0, 1, paddingSmallRadio);
        spacingPanel.add(0, 2, paddingLargeRadio);
        spacingPanel.add(0, 3, marginCheck);

        // Align panel
        alignPanel.add(0, 0, alignLeftRadio);
        alignPanel.add(0, 1, alignCenterRadio);
        alignPanel.add(0, 2, alignRightRadio);
        alignPanel.add(0, 3, fillCheck);

        // One ButtonGroup variable is reused, but each new group keeps its own radios, giving
        // three independent single-choice sets; the margin and fill checkboxes stay ungrouped.
        ButtonGroup buttonGroup;
        buttonGroup = new ButtonGroup();
        buttonGroup.add(borderNoneRadio);
        buttonGroup.add(borderTableRadio);
        buttonGroup.add(borderCellsRadio);
        buttonGroup.add(hideVerticalLinesRadio);
        buttonGroup = new ButtonGroup();
        buttonGroup.add(paddingNoneRadio);
        buttonGroup.add(paddingSmallRadio);
        buttonGroup.add(paddingLargeRadio);
        buttonGroup = new ButtonGroup();
        buttonGroup.add(alignLeftRadio);
        buttonGroup.add(alignCenterRadio);
        buttonGroup.add(alignRightRadio);

        // --- Main form layout ---
        FormLayout contentFormLayout = FormLayout.createEmbeddedDefault(this.contentPanel);

        // Places the four panels in a 2x2 grid: size and border on top, spacing and alignment
        // below.
        contentFormLayout.add(0, 0, sizePanel, FormPanel.BOTH_FILL);
        contentFormLayout.add(1, 0, borderPanel, FormPanel.BOTH_FILL);
        contentFormLayout.add(0, 1, spacingPanel, FormPanel.BOTH_FILL);
        contentFormLayout.add(1, 1, alignPanel, FormPanel.BOTH_FILL);

        // Both columns share extra width equally, and only the second row takes extra height.
        contentFormLayout.addColumnToFillIfSpaceAvailable(0, 0.5);
        contentFormLayout.addColumnToFillIfSpaceAvailable(1, 0.5);
        contentFormLayout.addRowToFillIfSpaceAvailable(1);
    }

    private void loadSettings() {
        // Falls back to the built-in default when this editor has no stored table yet.
        TableBlock table = (TableBlock)editor.getClientProperty(settingsKey);
        if (table == null) {
            table = createDefaultTable();
        }
        columnsField.setFormattedNumber(new NaturalFormattedNumber(table.getColumnCount(), false));
        // The row count is the table's child count, i.e. its number of rows.
        rowsField.setFormattedNumber(new NaturalFormattedNumber(table.getChildCount(), false));
        // Header-column cells keep their alignment while header-row cells are set to H_CENTER, so
        // a header (0,0) that reads LEFT is taken as a header column. The default table's (0,0) is
        // a centered header, so the header column check starts off.
        headerColumnCheck.setSelected(
            table.getTableRow(0).getTableDataBlock(0).isHeader() &&
            table.getTableRow(0).getTableDataBlock(0).getHorizontalAlignment() == MediaPart.LEFT);
        // Cell (0,1) is used because (0,0) may be a header only through the header column; a
        // one-column table has just (0,0) to test.
        if (table.getColumnCount() > 1) {
            headerRowCheck.setSelected(table.getTableRow(0).getTableDataBlock(1).isHeader());
        } else {
            headerRowCheck.setSelected(table.getTableRow(0).getTableDataBlock(0).isHeader());
        }
        // Each radio is selected only when the stored value matches its code; a table built here
        // always holds one of the mapped values, so one radio per group ends up selected.
        paddingNoneRadio.setSelected(table.getCellPadding() == 0);
        paddingSmallRadio.setSelected(table.getCellPadding() == 1);
        paddingLargeRadio.setSelected(table.getCellPadding() == 2);
        marginCheck.setSelected(table.isMargin());
        fillCheck.setSelected(table.isHorizontalFill());
        borderCellsRadio.setSelected(table.getBorderType() == 2);
        borderTableRadio.setSelected(table.getBorderType() == 1);
        borderNoneRadio.setSelected(table.getBorderType() == 0);
        hideVerticalLinesRadio.setSelected(table.getBorderType() == 3);
        alignLeftRadio.setSelected(table.getHorizontalAlignment() == MediaPart.LEFT);
        alignCenterRadio.setSelected(table.getHorizontalAlignment() == MediaPart.H_CENTER);
        alignRightRadio.setSelected(table.getHorizontalAlignment() == MediaPart.RIGHT);
    }

    private TableBlock createDefaultTable() {
        // The default table is 2x2 with cell borders, table margin, small padding, left alignment
        // and no horizontal fill. Its first row is centered headers, so the dialog first opens
        // with the header row checked and the header column unchecked.
        TableBlock table = new TableBlock((byte) 2);
        table.setMargin(true);
        table.setCellPadding((byte) 1);
        table.setHorizontalAlignment(MediaPart.LEFT);
        table.setHorizontalFill(false);
        for (int i = 0; i < 2; i++) {
            TableRowBlock row = new TableRowBlock();
            table.addTableRow(row);
            for (int j = 0; j < 2; j++) {
                TableDataBlock cell = new TableDataBlock("");
                if (i == 0) {
                    cell.setHeader(true);
                    cell.setHorizontalAlignment(MediaPart.H_CENTER);
                }
                row.addTableDataBlock(cell);
            }
        }
        return table;
    }

    /**
     * Pairs the dialog's canceled state with the table built from the controls; the table is
     * present even when the dialog was canceled.
     */
    public static class Result extends DialogResult {

        TableBlock table;

        Result(boolean canceled, TableBlock table) {
            super(canceled);
            this.table = table;
        }

        TableBlock getTable() {
            return table;
        }
    }


}
