package calnolio.plaf.jre.service.excel.poi;

import com.calnolio.lisa.widgets.table.LNCellBackground;
import com.calnolio.lisa.widgets.table.LNCellBorderStyle;
import com.calnolio.lisa.widgets.table.LNCellFormat;

import java.awt.Color;
import java.util.Map;

import calnolio.service.excel.ExcelVersion;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.jetbrains.annotations.Nullable;

/**
 * Checks of row indexes, margins and column widths against what Excel takes, and the conversion of
 * colours, backgrounds and borders between the cell formats and the Excel cell styles; files that
 * hold only indexed colours get the palette colour nearest to the wanted one.
 */
final class IndexChecks {
    /**
     * Excel's widest column: 255 characters, in 1/256th of a character width.
     */
    private static final int MAX_COLUMN_WIDTH = 255 * 256;
    private static final double CM_PER_INCH = 2.54;

    private IndexChecks() {
    }

    /**
     * @throws IllegalArgumentException if the row index is negative or beyond the format's last row
     */
    static void checkRowIndex(ExcelVersion version, int rowIndex) {
        if (rowIndex < 0 || rowIndex >= version.getMaxRows()) {
            throw new IllegalArgumentException("row index " + rowIndex + " is outside 0.." + (version.getMaxRows() - 1) + " of " + version);
        }
    }

    /**
     * @param width in 1/256th of a character width
     * @return the width, cut to 0..255 characters
     */
    static int toWidthUnits(int width) {
        // The width is clamped, not rejected: -5 gives 0, and 70000 gives 65280 (255 * 256).
        return Math.max(0, Math.min(width, MAX_COLUMN_WIDTH));
    }

    /**
     * @return the width of the sheet, in 1/256th of a character width as well
     */
    static int fromWidthUnits(int units) {
        // No conversion is needed, since the sheet and the callers both count in 1/256th of a
        // character.
        return units;
    }

    /**
     * @param size in cm
     * @return the size in inches, as the sheet takes it
     */
    static double toMarginSize(double size) {
        // For example, 2.54 cm gives 1.0 inch and 1 cm gives about 0.394 inch.
        return size / CM_PER_INCH;
    }

    /**
     * @param amount in cm
     * @return the amount in inches
     * @throws IllegalArgumentException if the amount is negative
     */
    static double checkMargin(double amount) {
        // Zero passes. Only a negative margin is rejected.
        if (amount < 0) {
            throw new IllegalArgumentException("margin must not be negative but was " + amount);
        }
        return toMarginSize(amount);
    }

    /**
     * @return the colour of the palette index, or null for the automatic colour
     */
    @Nullable
    static Color toAwtColor(short colorIndex) {
        // An index missing from the palette and the automatic index both give null. Callers such
        // as toBorderStyle then fall back to black.
        HSSFColor color = HSSFColor.getIndexHash().get((int) colorIndex);
        if (color == null || colorIndex == IndexedColors.AUTOMATIC.getIndex()) {
            return null;
        }
        short[] rgb = color.getTriplet();
        return new Color(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * @return the index of the palette colour nearest to the colour
     */
    static short toColorIndex(Color color) {
        // Black is the result only if the palette holds nothing but the automatic colour.
        int best = IndexedColors.BLACK.getIndex();
        long bestDistance = Long.MAX_VALUE;
        for (Map.Entry<Integer, HSSFColor> entry : HSSFColor.getIndexHash().entrySet()) {
            // The automatic colour is skipped, so it is never chosen as the nearest colour.
            if (entry.getKey() == IndexedColors.AUTOMATIC.getIndex()) {
                continue;
            }
            short[] rgb = entry.getValue().getTriplet();
            // The distance is the squared RGB distance. Differences of 3, 4 and 0 give 9 + 16 + 0
            // = 25.
            long dr = rgb[0] - color.getRed(), dg = rgb[1] - color.getGreen(), db = rgb[2] - color.getBlue();
            long distance = dr * dr + dg * dg + db * db;
            // On a tie the lower index wins, so the result does not depend on the map's iteration
            // order.
            if (distance < bestDistance || (distance == bestDistance && entry.getKey() < best)) {
                best = entry.getKey();
                bestDistance = distance;
            }
        }
        return (short) best;
    }

    /**
     * @return the palette colour of a pattern background, drawn as stripes over white
     */
    static short toBackgroundColorIndex(LNCellBackground background) {
        IndexedColors color;
        if (background == LNCellBackground.PATTERN_YELLOW) {
            color = IndexedColors.YELLOW;
        } else if (background == LNCellBackground.PATTERN_GREEN) {
            color = IndexedColors.LIGHT_GREEN;
        } else if (background == LNCellBackground.PATTERN_BLUE) {
            color = IndexedColors.LIGHT_BLUE;
        } else if (background == LNCellBackground.PATTERN_RED) {
            color = IndexedColors.RED;
        } else {
            // Every other background, including non-pattern ones, falls back to light grey.
            color = IndexedColors.GREY_25_PERCENT;
        }
        return color.getIndex();
    }

    /**
     * @return the solid fill of the style as a background, or null if the style has none
     */
    @Nullable
    static LNCellBackground toBackground(CellStyle style) {
        // Only solid fills count. A patterned or empty fill gives null.
        if (style.getFillPattern() != FillPatternType.SOLID_FOREGROUND) {
            return null;
        }
        org.apache.poi.ss.usermodel.Color fill = style.getFillForegroundColorColor();
        // An XSSF colour with its own RGB is used as it is. Otherwise the palette index is looked
        // up.
        if (fill instanceof XSSFColor && ((XSSFColor) fill).getRGB() != null) {
            byte[] rgb = ((XSSFColor) fill).getRGB();
            // Java bytes are signed, so the mask restores 0..255: byte -1 becomes 255.
            return new LNCellBackground.Unique(new Color(rgb[0] & 0xFF, rgb[1] & 0xFF, rgb[2] & 0xFF), false);
        }
        Color color = toAwtColor(style.getFillForegroundColor());
        // An automatic or unknown fill colour gives no background.
        return color == null ? null : new LNCellBackground.Unique(color, false);
    }

    /**
     * Takes the borders of the style into the format.
     */
    static void applyCellStyle(LNCellFormat format, CellStyle style) {
        format.setBorderStyle(LNCellFormat.TOP_BORDER, toBorderStyle(style.getBorderTop(), style.getTopBorderColor()));
        format.setBorderStyle(LNCellFormat.BOTTOM_BORDER, toBorderStyle(style.getBorderBottom(), style.getBottomBorderColor()));
        format.setBorderStyle(LNCellFormat.LEFT_BORDER, toBorderStyle(style.getBorderLeft(), style.getLeftBorderColor()));
        format.setBorderStyle(LNCellFormat.RIGHT_BORDER, toBorderStyle(style.getBorderRight(), style.getRightBorderColor()));
    }

    /**
     * Gives the style the borders of the format.
     */
    static void applyCellFormat(CellStyle style, LNCellFormat format) {
        LNCellBorderStyle top = format.getBorderStyle(LNCellFormat.TOP_BORDER);
        style.setBorderTop(toBorder(top));
        style.setTopBorderColor(borderColor(top));
        LNCellBorderStyle bottom = format.getBorderStyle(LNCellFormat.BOTTOM_BORDER);
        style.setBorderBottom(toBorder(bottom));
        style.setBottomBorderColor(borderColor(bottom));
        LNCellBorderStyle left = format.getBorderStyle(LNCellFormat.LEFT_BORDER);
        style.setBorderLeft(toBorder(left));
        style.setLeftBorderColor(borderColor(left));
        LNCellBorderStyle right = format.getBorderStyle(LNCellFormat.RIGHT_BORDER);
        style.setBorderRight(toBorder(right));
        style.setRightBorderColor(borderColor(right));
    }

    @Nullable
    private static LNCellBorderStyle toBorderStyle(BorderStyle border, short colorIndex) {
        // NONE gives null, and toBorder turns null back into NONE.
        if (border == BorderStyle.NONE) {
            return null;
        }
        Color color = toAwtColor(colorIndex);
        // The mapping loses detail. THICK comes back as MEDIUM and DOTTED comes back as DASHED.
        // Any other style, such as DOUBLE, reads as a thin line.
        boolean thick = border == BorderStyle.MEDIUM || border == BorderStyle.MEDIUM_DASHED || border == BorderStyle.THICK;
        boolean dashed = border == BorderStyle.DASHED || border == BorderStyle.MEDIUM_DASHED || border == BorderStyle.DOTTED;
        // An automatic or unknown border colour reads as black.
        return new LNCellBorderStyle(color == null ? Color.black : color, thick ? 2 : 1, dashed ? LNCellBorderStyle.STYLE_DASHED : LNCellBorderStyle.STYLE_LINE);
    }

    private static BorderStyle toBorder(@Nullable LNCellBorderStyle border) {
        // A missing border or a thickness of 0 or less clears the border.
        if (border == null || border.getThickness() <= 0) {
            return BorderStyle.NONE;
        }
        boolean dashed = border.getStyle() == LNCellBorderStyle.STYLE_DASHED;
        // Every thickness from 2 up maps to MEDIUM, so a thickness of 3 reads back as 2.
        if (border.getThickness() >= 2) {
            return dashed ? BorderStyle.MEDIUM_DASHED : BorderStyle.MEDIUM;
        }
        return dashed ? BorderStyle.DASHED : BorderStyle.THIN;
    }

    private static short borderColor(@Nullable LNCellBorderStyle border) {
        // A missing border still gets black, since the colour setter needs an index even though
        // the border is NONE.
        return border == null ? IndexedColors.BLACK.getIndex() : toColorIndex(border.getColor());
    }
}
