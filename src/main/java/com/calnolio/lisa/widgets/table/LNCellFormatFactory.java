/*
 * Builds LNCellFormat instances from three inputs (traversability, a horizontal alignment code and
 * a format type code) and exposes the common combinations as shared constants. createCellFormat
 * starts from a new format and sets traversability and alignment. The type code then adds fonts,
 * colors, borders or a background, and createFormat wraps it and marks the result shared. The
 * constants are created in declaration order when the class initializes, so later initializers and
 * the static block can rely on earlier ones. createFormatCheckboxCenter derives a checkbox format
 * by cloning the traversable centered constant.
 */
package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.button.LNCheckBox;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * The class {@code LNCellFormatFactory} is a factory for the most common
 * {@link com.calnolio.lisa.widgets.table.LNCellFormat}.
 * For all common formats one of the static field variables is defined.
 */
public class LNCellFormatFactory {
    /**
     * Alignment codes passed unchanged to setHorizontalAlignment; their numeric order does not
     * follow left, center, right.
     */
    public final static byte LEFT = 2;
    public final static byte CENTER = 1;
    public final static byte RIGHT = 3;

    /**
     * Format type codes chosen in the switch of createCellFormat; CELL adds nothing beyond
     * traversability and alignment.
     */
    public final static byte CELL = 1;
    public final static byte ROW_SUM = 2;
    public final static byte ROW_TOTAL_SUM = 3;
    public final static byte COLUMN_SUM = 4;
    public final static byte ROW_TITLE = 5;
    public final static byte CELL_BLACK_BORDER = 6;
    public final static byte CONTENT_TOTAL_SUM = 7;
    public final static byte HYPERLINK = 8;
    public final static byte ROW_LABEL_COLUMN_FORMAT = 9;
    public final static byte LABEL_COLUMN_ROW_FORMAT = 10;
    public final static byte CELL_BOLD = 11;

    /**
     * Each constant is created once at class initialization and marked shared by createFormat; for
     * example FORMAT_TRAVERSABLE_LEFT_BOLD is traversable, aligned LEFT and uses the bold standard
     * font.
     */
    public final static LNCellFormat FORMAT_TRAVERSABLE_LEFT = createFormat(true, LEFT, CELL);
    public final static LNCellFormat FORMAT_TRAVERSABLE_LEFT_BOLD = createFormat(true, LEFT, CELL_BOLD);
    public final static LNCellFormat FORMAT_TRAVERSABLE_CENTER = createFormat(true, CENTER, CELL);
    public final static LNCellFormat FORMAT_TRAVERSABLE_RIGHT = createFormat(true, RIGHT, CELL);
    /**
     * The hyperlink color is read from UIManager only once, when this class initializes, so a look
     * and feel installed afterwards does not change this constant's foreground.
     */
    public final static LNCellFormat FORMAT_TRAVERSABLE_HYPERLINK = createFormat(true, LEFT, HYPERLINK);

    public final static LNCellFormat FORMAT_NONE_TRAVERSABLE_LEFT = createFormat(false, LEFT, CELL);
    public final static LNCellFormat FORMAT_NONE_TRAVERSABLE_CENTER = createFormat(false, CENTER, CELL);
    public final static LNCellFormat FORMAT_NONE_TRAVERSABLE_RIGHT = createFormat(false, RIGHT, CELL);
    
    /**
     * Black-border variants also force a black foreground and draw a black bottom border.
     */
    public final static LNCellFormat FORMAT_NONE_TRAVERSABLE_LEFT_BLACK_BORDER = createFormat(false, LEFT, CELL_BLACK_BORDER);
    public final static LNCellFormat FORMAT_NONE_TRAVERSABLE_CENTER_BLACK_BORDER = createFormat(false, CENTER, CELL_BLACK_BORDER);
    public final static LNCellFormat FORMAT_NONE_TRAVERSABLE_RIGHT_BLACK_BORDER = createFormat(false, RIGHT, CELL_BLACK_BORDER);

    public final static LNCellFormat FORMAT_ROW_TITLE_LEFT = createFormat(false, LEFT, ROW_TITLE);
    public final static LNCellFormat FORMAT_ROW_TITLE_CENTER = createFormat(false, CENTER, ROW_TITLE);
    public final static LNCellFormat FORMAT_ROW_TITLE_RIGHT = createFormat(false, RIGHT, ROW_TITLE);

    public final static LNCellFormat FORMAT_ROW_SUM_LEFT = createFormat(false, LEFT, ROW_SUM);
    public final static LNCellFormat FORMAT_ROW_SUM_CENTER = createFormat(false, CENTER, ROW_SUM);
    public final static LNCellFormat FORMAT_ROW_SUM_RIGHT = createFormat(false, RIGHT, ROW_SUM);
    
    public final static LNCellFormat FORMAT_ROW_TOTAL_SUM_LEFT = createFormat(false, LEFT, ROW_TOTAL_SUM);
    public final static LNCellFormat FORMAT_ROW_TOTAL_SUM_CENTER = createFormat(false, CENTER, ROW_TOTAL_SUM);
    public final static LNCellFormat FORMAT_ROW_TOTAL_SUM_RIGHT = createFormat(false, RIGHT, ROW_TOTAL_SUM);

    public final static LNCellFormat FORMAT_CONTENT_TOTAL_SUM_RIGHT = createFormat(false, RIGHT, CONTENT_TOTAL_SUM);
    public final static LNCellFormat FORMAT_CONTENT_TOTAL_SUM_LEFT = createFormat(false, LEFT, CONTENT_TOTAL_SUM);

    public final static LNCellFormat FORMAT_COLUMN_SUM_LEFT = createFormat(false, LEFT, COLUMN_SUM);
    public final static LNCellFormat FORMAT_COLUMN_SUM_CENTER = createFormat(false, CENTER, COLUMN_SUM);
    public final static LNCellFormat FORMAT_COLUMN_SUM_RIGHT = createFormat(false, RIGHT, COLUMN_SUM);

    /**
     * These two differ only in alignment, since both type codes set the same label foreground.
     */
    public final static LNCellFormat FORMAT_ROW_LABEL_COLUMN = createFormat(false, LEFT, ROW_LABEL_COLUMN_FORMAT);
    public final static LNCellFormat FORMAT_LABEL_COLUMN_ROW = createFormat(false, CENTER, LABEL_COLUMN_ROW_FORMAT);

    /**
     * Must stay below FORMAT_TRAVERSABLE_CENTER, because its initializer clones that field, which
     * would still be null if this declaration came first.
     */
    @Deprecated
    public final static LNCellFormat FORMAT_CHECKBOX_CENTER = createFormatCheckboxCenter();

    /**
     * Assigned in the static block rather than inline; the centered one keeps the default
     * alignment of LNCellFormat, while the left one sets LEFT explicitly.
     */
    public final static LNCellFormat FORMAT_COLUMN_LABEL_CENTER;
    public final static LNCellFormat FORMAT_COLUMN_LABEL_LEFT;

    static {
        // createFormatCheckboxCenter does not mark its result shared, so the constant is marked
        // here.
        FORMAT_CHECKBOX_CENTER.setShared(true);

        FORMAT_COLUMN_LABEL_CENTER = new LNCellFormat();
        FORMAT_COLUMN_LABEL_CENTER.setShared(true);

        FORMAT_COLUMN_LABEL_LEFT = new LNCellFormat();
        FORMAT_COLUMN_LABEL_LEFT.setHorizontalAlignment(LEFT);
        FORMAT_COLUMN_LABEL_LEFT.setShared(true);
    }

    /**
     * returns a new instance of an {@link LNCellFormat} which centers the content
     * and displays a {@link LNCheckBox}.
     * @return a new instance of an {@link LNCellFormat} which centers the content
     * and displays a {@link LNCheckBox}
     */
    public static LNCellFormat createFormatCheckboxCenter() {
        // Each call creates its own LNCheckBox, which serves both as the editor and, through
        // getCellRenderer, as the renderer of the returned format.
        LNCheckBox editor = new LNCheckBox();
        // Cloning keeps the traversable, centered settings without changing the shared constant
        // itself.
        LNCellFormat cellFormat = FORMAT_TRAVERSABLE_CENTER.cloneFormat();
        cellFormat.setCellEditor(editor);
        cellFormat.setCellRenderer(editor.getCellRenderer());
        return cellFormat;
    }

    /**
     * Used for the constants: same as createCellFormat, but the result is marked shared.
     */
    private static LNCellFormat createFormat(boolean isTraversable, byte horizontalAlignment, byte formatType) {
        LNCellFormat format = createCellFormat(isTraversable, horizontalAlignment, formatType);
        format.setShared(true);
        return format;
    }

    /**
     * Returns a new, unshared format. A formatType that matches no case behaves like CELL and
     * leaves only traversability and alignment set.
     */
    public static LNCellFormat createCellFormat(boolean isTraversable, byte horizontalAlignment, byte formatType) {
        LNCellFormat format = new LNCellFormat();
        format.setTraversable(isTraversable);
        format.setHorizontalAlignment(horizontalAlignment);
        switch (formatType) {
            case CELL: {
                break;
            }
            case CELL_BOLD: {
                format.setFont(LookAndFeel.FONT_STANDARD_BOLD);
                break;
            }
            case CELL_BLACK_BORDER: {
                format.setForeground(Color.black);
                format.setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.BLACK);
                break;
            }
            case COLUMN_SUM: {
                format.setBorderStyle(LNCellFormat.LEFT_BORDER, LNCellBorderStyle.BLACK);
                format.setFont(LookAndFeel.FONT_STANDARD_BOLD);
                break;
            }
            case ROW_TITLE: {
                format.setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.BLACK);
                format.setFont(LookAndFeel.FONT_STANDARD_BOLD);
                break;
            }
            case ROW_SUM: {
                format.setBorderStyle(LNCellFormat.TOP_BORDER, LNCellBorderStyle.BLACK);
                format.setFont(LookAndFeel.FONT_STANDARD_BOLD);
                break;
            }
            // Total-sum rows get black top and bottom borders plus the UNIQUE_TOTAL_SUM
            // background; CONTENT_TOTAL_SUM below differs by a thick bottom border and no
            // background.
            case ROW_TOTAL_SUM: {
                format.setBorderStyle(LNCellFormat.TOP_BORDER, LNCellBorderStyle.BLACK);
                format.setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.BLACK);
                format.setFont(LookAndFeel.FONT_STANDARD_BOLD);
                format.setBackground(LNCellBackground.UNIQUE_TOTAL_SUM);
                break;
            }
            case LABEL_COLUMN_ROW_FORMAT: {
                format.setForeground(LookAndFeel.TABLE_LABEL_CELL_FOREGROUND);
                break;
            }
            case ROW_LABEL_COLUMN_FORMAT: {
                format.setForeground(LookAndFeel.TABLE_LABEL_CELL_FOREGROUND);
                break;
            }
            case HYPERLINK: {
                format.setFont(LookAndFeel.FONT_STANDARD_BOLD);
                // UIManager.getColor returns null when the current look and feel has no
                // Hyperlink.foreground entry, and that null is then passed to setForeground.
                format.setForeground(UIManager.getColor("Hyperlink.foreground"));
                break;
            }
            case CONTENT_TOTAL_SUM: {
                format.setBorderStyle(LNCellFormat.TOP_BORDER, LNCellBorderStyle.BLACK);
                format.setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.BLACK_THICK);
                format.setFont(LookAndFeel.FONT_STANDARD_BOLD);
                break;
            }
        }
        return format;
    }

    /**
     * Private so the class is used only through its static members.
     */
    private LNCellFormatFactory() {}
}
