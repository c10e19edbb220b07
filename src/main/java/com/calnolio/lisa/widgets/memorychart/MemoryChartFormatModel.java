/*
 * Decides how each cell of the memory chart looks, so the chart is drawn only through cell
 * backgrounds and borders, never through cell values. Rows 0 to 4 are fixed header rows, and every
 * later row belongs to one database, with one placeholder row when there are none. Data columns
 * are one pixel wide and have no side borders, so neighbouring cells merge into horizontal bars.
 * For each cell, getCellFormat reads bar edge positions and sizes from the shared MemoryInfo and
 * picks a box edge, a red or green fill, a dashed marker or a plain cell. The table model also
 * uses the static row helpers to turn rows into database indices.
 */
package com.calnolio.lisa.widgets.memorychart;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.table.DefaultLNTableFormatModel;
import com.calnolio.lisa.widgets.table.LNCellBackground;
import com.calnolio.lisa.widgets.table.LNCellBorderStyle;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.ui_scaling.dto.UIScaleContext;

/**
 *         Format model of the memory chart. Every data column is one pixel
 *         wide.
 */
class MemoryChartFormatModel extends DefaultLNTableFormatModel {

    /**
     * Width of the chart in data columns; getCellFormat treats column MAX_DATA_COLUMN - 1, here
     * 499, as the chart's right end.
     */
    static final int MAX_DATA_COLUMN = 500;

    /**
     * Each is a clone of a factory format, styled once in the static block and then shared by
     * every instance of this model.
     */
    private static final LNCellFormat GREEN_FORMAT = LNCellFormatFactory.FORMAT_NONE_TRAVERSABLE_CENTER.cloneFormat(),
            RED_FORMAT = LNCellFormatFactory.FORMAT_NONE_TRAVERSABLE_CENTER.cloneFormat(),
            BOX_FORMAT = LNCellFormatFactory.FORMAT_NONE_TRAVERSABLE_CENTER.cloneFormat(),
            BLUE_FORMAT = LNCellFormatFactory.FORMAT_NONE_TRAVERSABLE_CENTER.cloneFormat(),
            PLAIN_CENTER_FORMAT = LNCellFormatFactory.FORMAT_NONE_TRAVERSABLE_CENTER.cloneFormat(),
            PLAIN_LEFT_FORMAT = LNCellFormatFactory.FORMAT_NONE_TRAVERSABLE_LEFT.cloneFormat(),
            BLUE_TEXT_LEFT_FORMAT = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat(),
            GREY_TEXT_LEFT_FORMAT = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat(),
            ITALIC_GREY_TEXT_FORMAT= LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat(),
            DASHED_FORMAT = LNCellFormatFactory.FORMAT_NONE_TRAVERSABLE_CENTER.cloneFormat(),
            DASHED_HIGHLIGHT_FORMAT = LNCellFormatFactory.FORMAT_NONE_TRAVERSABLE_CENTER.cloneFormat(),
            BORDERLESS_FORMAT = LNCellFormatFactory.FORMAT_NONE_TRAVERSABLE_CENTER.cloneFormat();

    // rows above the first database row
    private static final int HEADER_ROWS = 5;

    /**
     * Source of border pixels, sizes and load state; it is read on every format call, so the
     * formats follow whatever it reports at that moment.
     */
    private final MemoryInfo memoryInfo;

    static {
        // Data columns use this format; dropping left and right borders lets the one-pixel cells
        // join into a continuous bar.
        BORDERLESS_FORMAT.setBorderStyle(LNCellFormat.LEFT_BORDER,
                LNCellBorderStyle.NONE);
        BORDERLESS_FORMAT.setBorderStyle(LNCellFormat.RIGHT_BORDER,
                LNCellBorderStyle.NONE);

        // Fills inside a database bar: green while the cumulated size fits in physical memory, red
        // once it exceeds it; the bottom border closes the bar's lower edge.
        GREEN_FORMAT.setBackground(LNCellBackground.UNIQUE_GREEN);
        GREEN_FORMAT.setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.BLACK);

        RED_FORMAT.setBackground(LNCellBackground.UNIQUE_RED);
        RED_FORMAT.setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.BLACK);

        // Marks a single pixel column as an edge, for bar ends and the server and total-memory
        // borders.
        BOX_FORMAT.setBorderStyle(LNCellFormat.LEFT_BORDER,
                LNCellBorderStyle.BLACK);
        BOX_FORMAT.setBorderStyle(LNCellFormat.RIGHT_BORDER,
                LNCellBorderStyle.BLACK);
        BOX_FORMAT.setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.BLACK);
        BOX_FORMAT.setBorderStyle(LNCellFormat.TOP_BORDER,
                LNCellBorderStyle.BLACK);

        // Its bottom border underlines rows 0 and 4 and also draws the top edge of the next
        // database's bar.
        PLAIN_LEFT_FORMAT.setBorderStyle(LNCellFormat.BOTTOM_BORDER,
                LNCellBorderStyle.BLACK);

        BLUE_TEXT_LEFT_FORMAT.setForeground(LookAndFeel.COLOR_BACKGROUND_BLUE);

        GREY_TEXT_LEFT_FORMAT.setForeground(LookAndFeel.COLOR_FOREGROUND_GREY);
        
        ITALIC_GREY_TEXT_FORMAT.setForeground(LookAndFeel.COLOR_FOREGROUND_GREY);
        ITALIC_GREY_TEXT_FORMAT.setFont(LookAndFeel.FONT_STANDARD_ITALIC);

        BLUE_FORMAT.setBackground(LNCellBackground.UNIQUE_BLUE);
        BLUE_FORMAT.setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.BLACK);

        // The dashed right border marks the loaded-database border; the highlight variant adds a
        // bottom border for cells that also sit above the next bar.
        DASHED_FORMAT.setBorderStyle(LNCellFormat.RIGHT_BORDER,
                LNCellBorderStyle.BLACK_DASHED);
        DASHED_HIGHLIGHT_FORMAT.setBorderStyle(LNCellFormat.RIGHT_BORDER,
                LNCellBorderStyle.BLACK_DASHED);
        DASHED_HIGHLIGHT_FORMAT.setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.BLACK);
    }

    /**
     * Row 5 gives index 0 and row 7 gives index 2; header rows give negative results, so callers
     * check isDatabaseRow first.
     */
    static int toDatabaseIndex(int row) {
        return row - HEADER_ROWS;
    }

    /**
     * Header rows plus one row per database, or one placeholder row when there are none: 3
     * databases give 8 rows, 0 give 6.
     */
    static int rowCountOf(MemoryUsageProvider provider) {
        int dbCount = provider.getDatabaseCount();
        return HEADER_ROWS + (dbCount == 0 ? 1 : dbCount);
    }

    static boolean isDatabaseRow(int row) {
        return row >= HEADER_ROWS;
    }
    
    /**
     * True for the last database row: with 3 databases the rows are 5, 6 and 7, and HEADER_ROWS -
     * 1 + 3 = 7.
     */
    boolean isTotalRow(int row) {
        return row == HEADER_ROWS -1 + memoryInfo.getDatabaseCount();
    }

    public MemoryChartFormatModel(MemoryInfo memoryInfo) {
        this.memoryInfo = memoryInfo;
    }

    /**
     * Negative columns are the label columns and keep the default format.
     */
    @Override
    public LNCellFormat getColumnCellFormat(int column, boolean standalone) {
        if (column >= 0) {
            return BORDERLESS_FORMAT;
        }
        return super.getColumnCellFormat(column, standalone);
    }

    /**
     * Styles the label cells of a row: header rows by position, database rows blue when loaded and
     * grey otherwise, and the placeholder row italic grey.
     */
    @Override
    public LNCellFormat getRowCellFormat(int row) {
        switch (row) {
        case 4:
        case 0:
            return PLAIN_LEFT_FORMAT;
        case 1:
        case 2:
            return BLUE_TEXT_LEFT_FORMAT;
        case 3:
            return PLAIN_CENTER_FORMAT;
        default:
            if (memoryInfo.getDatabaseCount() == 0) {
                return ITALIC_GREY_TEXT_FORMAT;
            }
            return memoryInfo.isLoaded(toDatabaseIndex(row))
                    ? BLUE_TEXT_LEFT_FORMAT : GREY_TEXT_LEFT_FORMAT;
        }
    }

    /**
     * Checks run in priority order and the first match wins: server and total-memory borders, then
     * bar ends and fill for the row's own database, then the top edge of the next row's bar, then
     * the dashed marker, then the blue bars of rows 1 and 2.
     */
    @Override
    public LNCellFormat getCellFormat(int row, int column, boolean highlight) {
        if (column >= 0) {
            if (row >= 1 && column == memoryInfo.getBasicServerBorder()) {
                return BOX_FORMAT;
            }
            if (row >= 2 && column == memoryInfo.getTotalMemoryBorder()) {
                return BOX_FORMAT;
            }

            // Worked out here but applied late, so bar edges and fills that fall on the
            // loaded-database border take precedence over the dashed line.
            boolean dashed = row >= 2
                    && column == memoryInfo.getLoadedDatabaseBorder();

            if (memoryInfo.getDatabaseCount() > 0) {
                if (isDatabaseRow(row)) {
                    int db = toDatabaseIndex(row);

                    if (column == memoryInfo.getDatabaseStartPixel(db)
                            || column == memoryInfo.getDatabaseEndPixel(db)) {
                        return BOX_FORMAT;
                    }
                    // In the last database row, a database over physical memory gets a box edge at
                    // column 499, the chart's right end.
                    if (isTotalRow(row)
                            && (column+1) == MAX_DATA_COLUMN
                            && isOverPhysicalMemory(db)) {
                        return BOX_FORMAT;
                    }

                    // Strictly between the edges, because the edge columns were already boxed
                    // above.
                    if (column > memoryInfo.getDatabaseStartPixel(db)
                            && column < memoryInfo.getDatabaseEndPixel(db)) {
                        return isOverPhysicalMemory(db)
                                ? RED_FORMAT : GREEN_FORMAT;
                    }
                }
                // For every database row except the last, cells over the next database's span get
                // a bottom border that forms that bar's top edge; the isTotalRow check keeps
                // toDatabaseIndex(row + 1) within the database range.
                if (isDatabaseRow(row) && !isTotalRow(row)) {
                    int db = toDatabaseIndex(row + 1);

                    if (column >= memoryInfo.getDatabaseStartPixel(db)
                            && column <= memoryInfo.getDatabaseEndPixel(db)) {
                        return dashed ? DASHED_HIGHLIGHT_FORMAT
                                : PLAIN_LEFT_FORMAT;
                    }
                }
            }

            if (dashed) {
                return DASHED_FORMAT;
            }

            // Row 1: server usage is blue up to its border, the span up to the total-memory border
            // is underlined, and everything beyond is plain.
            if (row == 1) {
                return column < memoryInfo.getBasicServerBorder() ? BLUE_FORMAT
                        : (column <= memoryInfo.getTotalMemoryBorder() ? PLAIN_LEFT_FORMAT
                                : PLAIN_CENTER_FORMAT);
            }
            // Row 2: the memory left for databases, between the two borders, is blue.
            if (row == 2) {
                return (column >= memoryInfo.getBasicServerBorder()
                        && column < memoryInfo.getTotalMemoryBorder())
                                ? BLUE_FORMAT : PLAIN_CENTER_FORMAT;
            }
            return PLAIN_CENTER_FORMAT;
        } else {
            // Label columns: -1 holds the right-aligned MB figure, and any other negative column
            // holds left-aligned text.
            return column == -1 ? LNCellFormatFactory.FORMAT_TRAVERSABLE_RIGHT
                    : LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT;
        }
    }

    /**
     * Equal sizes count as fitting; only a strictly larger cumulated size turns the bar red.
     */
    private boolean isOverPhysicalMemory(int database) {
        return memoryInfo.getCumulatedSizeInBytes(database) > memoryInfo
                .getTotalPhysicalInBytes();
    }

    @Override
    public int getColumnWidth(int column, UIScaleContext uiScale) {
        // One pixel per data column; the label columns keep their default widths.
        return column >= 0 ? 1 : super.getColumnWidth(column, uiScale);
    }
}
