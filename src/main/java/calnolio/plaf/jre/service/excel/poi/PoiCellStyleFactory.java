/*
 * Builds and caches Apache POI cell styles and fonts for a workbook export, and converts POI
 * styles back into LNFont, number and date formats. The main path is getCellStyle: a CellStyleKey
 * is looked up in styleCache, and on a miss a new style is filled by applyStyle. applyStyle hands
 * the fill to applyXssfFill or applyFill and the font to applyFont. Fonts are pooled in
 * poiFontCache, and AWT fonts read back from POI styles are pooled in awtFontCache, so repeated
 * calls reuse workbook objects instead of creating new ones. The remaining methods pass print
 * setup (print area, repeating rows, margins, automatic page breaks) to sheets of the same
 * workbook, and all caches are plain HashMaps owned by one instance.
 */
package calnolio.plaf.jre.service.excel.poi;

import com.calnolio.lisa.time.Period;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.PercentageNumber;
import com.calnolio.lisa.widgets.table.LNCellBackground;
import com.calnolio.lisa.widgets.table.LNCellBorderStyle;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.util.SparkLineFormattedNumberWrapper;
import com.calnolio.lisa.widgets.util.ZeroCapableNumber;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.util.HashMap;
import java.util.Map;

import calnolio.plaf.jre.service.excel.format.ExcelDateDataFormat;
import calnolio.plaf.jre.service.excel.format.ExcelDoubleDataFormat;
import calnolio.service.excel.ExcelDataFormat;
import calnolio.service.excel.ExcelPrintSetup;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;

final class PoiCellStyleFactory {

    /**
     * Number of border positions, indices 0 to 4, that CellStyleKey compares and hashes; a border
     * stored at a higher index does not tell two keys apart.
     */
    private final static int BORDER_SIDES = 5;

    private final POIWorkbook workbook;

    /**
     * POI fonts already created in the workbook, keyed by AWT font plus colour index, so two
     * colours that map to the same index share one POI font.
     */
    private final Map<FontKey, Font> poiFontCache = new HashMap<FontKey, Font>();

    /**
     * AWT fonts built by toLNFont, keyed by POI font name, AWT style bits and point height.
     */
    private final Map<FontDescriptor2, java.awt.Font> awtFontCache = new HashMap<FontDescriptor2, java.awt.Font>();

    /**
     * Holds one POI style per distinct CellStyleKey, so cells with equal formats reuse one style
     * rather than adding another to the workbook.
     */
    private final Map<CellStyleKey, CellStyle> styleCache = new HashMap<CellStyleKey, CellStyle>();

    /**
     * Created on the first getLinkStyle call and reused after that.
     */
    private CellStyle linkStyle;

    PoiCellStyleFactory(POIWorkbook workbook)
    {
        this.workbook = workbook;
    }

    /**
     * Looks up the style's font in the workbook and turns its colour index into an AWT colour
     * through IndexChecks.
     */
    Color getFontColor(CellStyle style) {
        return IndexChecks.toAwtColor(workbook.getWorkbook().getFontAt(
                                 style.getFontIndex()).getColor());
    }

    /**
     * Rebuilds an AWT font from the style's POI font: italic and bold become AWT style bits, so a
     * bold italic font gives PLAIN|ITALIC|BOLD. Each call returns a new LNFont, but it wraps a
     * cached AWT font.
     */
    LNFont toLNFont(CellStyle style) {
        Font font = workbook.getWorkbook().getFontAt(style.getFontIndex());
        int fontStyle = java.awt.Font.PLAIN;
        if (font.getItalic())
            fontStyle |= java.awt.Font.ITALIC;
        if (font.getBold())
            fontStyle |= java.awt.Font.BOLD;
        final short fontHeightInPoints = font.getFontHeightInPoints();
        final FontDescriptor2 f =
            new FontDescriptor2(font.getFontName(),
                               fontStyle, fontHeightInPoints);
        // The lookup is keyed by point height, so the pixel size below is only computed on a miss.
        java.awt.Font awtFont = awtFontCache.get(f);
        if (awtFont == null) {
            // LNFont reads an AWT size as pixels at 96 DPI, so the point height is converted.
            awtFont = new java.awt.Font(font.getFontName(),
                                        fontStyle, Math.round(fontHeightInPoints * LNFont.BASE_DPI / (float) LNFont.BASE_POINT_TO_PIXEL_VALUE));
            // Every later LNFont built for the same name, style and height wraps this same AWT
            // font instance.
            awtFontCache.put(f, awtFont);
        }
        return new LNFont(awtFont);
    }

    /**
     * On a miss the new style is fully configured by applyStyle before it is cached. A style that
     * fails part-way with IllegalArgumentException is therefore not stored, even though it has
     * already been created in the workbook.
     */
    CellStyle getCellStyle(CellStyleKey key) {
        CellStyle res = null;
        // The cache is keyed by the key object, so keys whose hashes collide are still told apart
        // by CellStyleKey.equals.
        res = styleCache.get(key);
        if (res == null) {
            res = workbook.getWorkbook().createCellStyle();
            applyStyle(res, key);
            styleCache.put(key, res);
        }
        return res;
    }

    /**
     * Inverse of the lookup in applyStyle: turns a workbook data format index back into its format
     * string.
     */
    String formatDataFormat(short dataFormat) {
        return workbook.getWorkbook().createDataFormat().getFormat(dataFormat);
    }

    ExcelDataFormat toDateFormat(Period period) {
        return new ExcelDateDataFormat(period, false);
    }

    /**
     * Spark line wrappers are unwrapped first, so decimals, unit and zero flag come from the inner
     * formatted number. A value counts as a percentage if it is a PercentageNumber or if its unit
     * name contains "%".
     */
    ExcelDataFormat toNumberFormat(ZeroCapableNumber number) {
        if (number instanceof SparkLineFormattedNumberWrapper)
            number = ((SparkLineFormattedNumberWrapper) number).getFormattedNumber();
        final int decimals;

        boolean isPercentage = number instanceof PercentageNumber ||
            number.getUnitName() != null && number.getUnitName().contains("%");
        // Only a PercentageNumber loses two decimals: 4 decimals give 2 in Excel. A value marked
        // by a "%" unit name keeps its own count.
        if (number instanceof PercentageNumber) {
            decimals = number.getDecimals() - 2;
        } else {
            decimals = number.getDecimals();
        }

        // Negative counts are clamped, so a PercentageNumber with 1 decimal gives -1, which is
        // stored as 0.
        int excelDecimals = Math.max(decimals, 0);
        return new ExcelDoubleDataFormat
            (excelDecimals, isPercentage, number.isShowZero());
    }

    /**
     * POI takes columns before rows, so the arguments are reordered here; page is used as the
     * sheet index.
     */
    void setPrintArea(int page, int firstRow, int firstCol, int lastRow,
                      int lastCol) {
        workbook.getWorkbook().setPrintArea(page, firstCol, lastCol, firstRow,
                                     lastRow);
    }

    void setRepeatingRows(int sheet, int firstRow, int lastRow) {
        // Only the row span firstRow to lastRow is given; both column bounds are -1.
        workbook.getWorkbook().getSheetAt(sheet).setRepeatingRows(new CellRangeAddress(firstRow, lastRow, -1, -1));
    }

    void setMargin(int sheet, byte margin, double size) {
        Sheet s = workbook.getWorkbook().getSheetAt(sheet);
        // POI sheet margins are in inches, so the size is converted with IndexChecks.toMarginSize
        // before any case is chosen.
        double sizeInInches = IndexChecks.toMarginSize(size);
        try {
            // margin positions: 1 = top, 2 = left, 3 = bottom, 4 = right
            switch (margin) {
            case ExcelPrintSetup.MARGIN_TOP:
                s.setMargin(Sheet.TopMargin, sizeInInches);
                break;
            case ExcelPrintSetup.MARGIN_LEFT:
                s.setMargin(Sheet.LeftMargin, sizeInInches);
                break;
            case ExcelPrintSetup.MARGIN_BOTTOM:
                s.setMargin(Sheet.BottomMargin, sizeInInches);
                break;
            case ExcelPrintSetup.MARGIN_RIGHT:
                s.setMargin(Sheet.RightMargin, sizeInInches);
                break;
            // An unknown position throws IllegalArgumentException, which the catch below passes
            // through unwrapException just like one thrown by setMargin.
            default:
                throw new IllegalArgumentException
                    ("Margin position unknown: " + margin);
            }
        } catch (IllegalArgumentException ex) {
            throw unwrapException(ex);
        }
    }

    void setAutobreaks(int page, boolean enable) {
        workbook.getWorkbook().getSheetAt(page).setAutobreaks(enable);
    }

    /**
     * Lazily builds one shared style with a single-underlined blue font. That font is created
     * together with the style and is not entered in poiFontCache.
     */
    CellStyle getLinkStyle() {
        if (linkStyle == null) {
            linkStyle = workbook.getWorkbook().createCellStyle();

            Font underlinedFont = workbook.getWorkbook().createFont();
            underlinedFont.setUnderline(Font.U_SINGLE);
            underlinedFont.setColor(IndexedColors.BLUE.getIndex());
            linkStyle.setFont(underlinedFont);
        }
        return linkStyle;
    }

    /**
     * Steps run in order: fill, font, IndexChecks.applyCellFormat, alignment, then rotation,
     * indent, lock, wrap and data format from the key. An IllegalArgumentException at any step
     * leaves the style partly set.
     */
    private void applyStyle(CellStyle style, CellStyleKey key) {
        try {
            this.applyBackground(style, key);
            // The font is only applied when a display is available; in headless mode no font is
            // set on the style here.
            if (!GraphicsEnvironment.isHeadless())
                this.applyFont(style, key.getLNCellFormat().getForeground(), key.getLNCellFormat().getFont());
            IndexChecks.applyCellFormat(style, key.getLNCellFormat());
            // Any alignment value other than left, center or right leaves the style at GENERAL.
            HorizontalAlignment align =
                HorizontalAlignment.GENERAL;
            // horizontal alignment codes: 1 = center, 2 = left, 3 = right
            if (key.getLNCellFormat().getHorizontalAlignment() == LNCellFormat.LEFT_ALIGNMENT) {
                align = HorizontalAlignment.LEFT;
            }
            if (key.getLNCellFormat().getHorizontalAlignment() == LNCellFormat.CENTER_ALIGNMENT) {
                align = HorizontalAlignment.CENTER;
            } else if (key.getLNCellFormat().getHorizontalAlignment() == LNCellFormat.RIGHT_ALIGNMENT) {
                align = HorizontalAlignment.RIGHT;
            }
            style.setAlignment(align);
            style.setRotation(key.getRotation());
            style.setIndention(key.getIndention());
            style.setLocked(key.isLocked());
            style.setWrapText(key.isWrapText());
            // The key's format string is registered in the workbook if it is new, and the returned
            // index is stored on the style.
            style.setDataFormat(workbook.getWorkbook().createDataFormat().getFormat(key.getDataFormat()));
        } catch (IllegalArgumentException ex) {
            throw unwrapException(ex);
        }
    }

    /**
     * XSSF styles can hold any RGB fill, so they take applyXssfFill. Other styles go through
     * applyFill, which uses indexed colours.
     */
    private void applyBackground(CellStyle style, CellStyleKey key) {
        LNCellBackground back = key.getLNCellFormat().getBackground();
        try {
            if (style instanceof XSSFCellStyle) {
                applyXssfFill((XSSFCellStyle) style, back);
            } else {
                applyFill(style, back);
            }
        } catch (IllegalArgumentException ex) {
            throw unwrapException(ex);
        }
    }

    /**
     * A Unique background gives a solid fill of its colour, and a Fading one gives a solid fill of
     * its end colour. Any other non-null background is drawn as a thick forward-diagonal pattern
     * of its indexed colour over white, and a null background sets no fill.
     */
    private void applyXssfFill(XSSFCellStyle style, LNCellBackground back) {
        if (back instanceof LNCellBackground.Unique) {
            Color color = ((LNCellBackground.Unique) back).getColor();
            // The null second argument passes no indexed colour map to XSSFColor, so the RGB value
            // is used directly.
            XSSFColor col = new XSSFColor(color, null);
            style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            style.setFillForegroundColor(col);
        } else if (back instanceof LNCellBackground.Fading) {
            Color color = ((LNCellBackground.Fading) back).getEndColor();
            XSSFColor col = new XSSFColor(color, null);
            style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            style.setFillForegroundColor(col);
        } else {
            try {
                if (back != null) {
                    style.setFillForegroundColor(IndexChecks.toBackgroundColorIndex(back));
                    style.setFillBackgroundColor(IndexedColors.WHITE.getIndex());
                    style.setFillPattern(FillPatternType.THICK_FORWARD_DIAG);
                }
            } catch (IllegalArgumentException ex) {
                throw unwrapException(ex);
            }
        }
    }

    /**
     * Covers the same three cases as applyXssfFill, but every colour is turned into an index by
     * IndexChecks, and each case returns as soon as it has set the fill.
     */
    private void applyFill(CellStyle style, LNCellBackground back) {
        try {
            if (back instanceof LNCellBackground.Unique) {
                style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
                style.setFillForegroundColor(IndexChecks.toColorIndex(((LNCellBackground.Unique) back).getColor()));
                return;
            }
        } catch (IllegalArgumentException ex) {
            throw unwrapException(ex);
        }

        try {
            if (back instanceof LNCellBackground.Fading) {
                style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
                style.setFillForegroundColor(IndexChecks.toColorIndex(((LNCellBackground.Fading) back).getEndColor()));
                return;
            }
        } catch (IllegalArgumentException ex) {
            throw unwrapException(ex);
        }

        try {
            if (back != null) {
                style.setFillForegroundColor(IndexChecks.toBackgroundColorIndex(back));
                style.setFillBackgroundColor(IndexedColors.WHITE.getIndex());
                style.setFillPattern(FillPatternType.THICK_FORWARD_DIAG);
            }
        } catch (IllegalArgumentException ex) {
            throw unwrapException(ex);
        }
    }

    /**
     * A null colour defaults to black and a null font to the standard look-and-feel font. A POI
     * font is then taken from poiFontCache by font and colour index, or created and cached.
     */
    private void applyFont(CellStyle style, Color color, java.awt.Font font) {
        if (color == null)
            color = Color.BLACK;
        if (font == null)
            font = LookAndFeel.FONT_STANDARD.getAWTFont();
        short colorIndex = IndexChecks.toColorIndex(color);
        final FontKey key = new FontKey(font, colorIndex);
        Font fnt = poiFontCache.get(key);
        if (fnt == null) {
            fnt = workbook.getWorkbook().createFont();
            try {
                fnt.setFontName(font.getFontName());
                // The AWT size is treated as pixels here, so a size of 16 becomes 12 points.
                fnt.setFontHeightInPoints(toPoints(font.getSize()));
                fnt.setColor(colorIndex);
                fnt.setItalic(font.isItalic());
                if (font.isBold()) {
                    fnt.setBold(true);
                } else {
                    fnt.setBold(false);
                }
            } catch (IllegalArgumentException ex) {
                throw unwrapException(ex);
            }
            poiFontCache.put(key, fnt);
        }
        style.setFont(fnt);
    }

    /**
     * Converts pixels at 96 DPI to points with the factor 72/96, truncating: 16 px gives 12, and
     * 15 px gives 11.25, stored as 11. Results below 5 are raised to 5, so 6 px gives 4, which
     * becomes 5.
     */
    private short toPoints(int px) {
        short points = (short) (px * 72f / 96f);
        try {
            if (points < 5) {
                points = 5;
            }
        } catch (IllegalArgumentException ex) {
            throw unwrapException(ex);
        }
        return points;
    }

    /**
     * Hook for post-processing exceptions; currently returns the exception
     * unchanged.
     *
     * @param ex
     *            the exception to process
     * @return the same exception
     */
    private static IllegalArgumentException unwrapException(
            IllegalArgumentException ex) {
        return ex;
    }

    /**
     * Cache key for getCellStyle. equals and hashCode use the same fields: data format, rotation,
     * indent, lock and wrap, plus, from the format, only alignment, background, foreground, font
     * and the first BORDER_SIDES border styles. Format properties outside these do not split the
     * cache.
     */
    static class CellStyleKey {

        private LNCellFormat format;

        private String dataFormat;

        private short rotation;

        private short indention;

        private boolean locked;

        private boolean wrapText;

        CellStyleKey(LNCellFormat format, String dataFormat, short rotation, short indention,
                     boolean locked, boolean wrapText) {
            // A copy, as callers pass one format instance that they change for every cell.
            this.format = new LNCellFormat(format);
            this.dataFormat = dataFormat;
            // A vertical-drawing format overrides the given rotation with 90, so two vertical keys
            // that differ only in the rotation passed in are equal.
            if (format.isDrawVertical()) {
                this.rotation = (short) 90;
            } else {
                this.rotation = rotation;
            }
            this.indention = indention;
            this.locked = locked;
            this.wrapText = wrapText;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof CellStyleKey))
                return false;

            final CellStyleKey key = (CellStyleKey) o;

            if (this.indention != key.indention)
                return false;
            if (this.locked != key.locked)
                return false;
            if (this.wrapText != key.wrapText)
                return false;
            if (this.rotation != key.rotation)
                return false;
            if (dataFormat != null ? !dataFormat.equals(key.dataFormat)
                    : key.dataFormat != null)
                return false;

            if (format.getHorizontalAlignment() != key.format
                    .getHorizontalAlignment())
                return false;
            if (format.getBackground() != null ? !format.getBackground().equals(
                    key.format.getBackground()) : key.format.getBackground() != null)
                return false;
            if (format.getFont() != null ? !format.getFont().equals(
                    key.format.getFont()) : key.format.getFont() != null)
                return false;
            if (format.getForeground() != null ? !format.getForeground()
                    .equals(key.format.getForeground())
                    : key.format.getForeground() != null)
                return false;

            for (int i = 0; i < BORDER_SIDES; ++i) {
                if (format.getBorderStyle(i) != null ? !format
                        .getBorderStyle(i).equals(key.format.getBorderStyle(i))
                        : key.format.getBorderStyle(i) != null)
                    return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            int result;
            final int multiplier = 29; // a prime number
            result = dataFormat != null ? dataFormat.hashCode() : 0;
            result = multiplier * result + rotation;
            result = multiplier * result + indention;
            result = multiplier * result + (locked ? 1 : 0);
            result = multiplier * result + (wrapText ? 1 : 0);
            result = multiplier * result + format.getHorizontalAlignment();
            result = multiplier * result + (format.getBackground() != null ? format.getBackground().hashCode()
                    : 0);
            result = multiplier * result + (format.getForeground() != null ? format.getForeground().hashCode()
                    : 0);
            result = multiplier * result + (format.getFont() != null ? format.getFont().hashCode() : 0);
            for (int i = 0; i < BORDER_SIDES; ++i) {
                LNCellBorderStyle border = format.getBorderStyle(i);
                result = multiplier * result + (border != null ? border.hashCode() : 0);
            }
            return result;
        }

        public LNCellFormat getLNCellFormat() {
            return format;
        }

        public String getDataFormat() {
            return dataFormat;
        }

        public short getRotation() {
            return rotation;
        }

        public short getIndention() {
            return indention;
        }

        public boolean isLocked() {
            return locked;
        }

        public boolean isWrapText() {
            return wrapText;
        }
    }

    /**
     * Key for poiFontCache: equal AWT fonts with the same colour index map to one POI font.
     */
    private static class FontKey {
        private java.awt.Font font;

        private short colorIndex;

        FontKey(java.awt.Font font, short colorIndex) {
            this.font = font;
            this.colorIndex = colorIndex;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof FontKey))
                return false;

            final FontKey fontKey = (FontKey) o;

            if (colorIndex != fontKey.colorIndex)
                return false;
            if (font != null ? !font.equals(fontKey.font)
                    : fontKey.font != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result;
            final int multiplier = 29; // a prime number
            result = font != null ? font.hashCode() : 0;
            result = multiplier * result + colorIndex;
            return result;
        }
    }

    /**
     * Key for awtFontCache, matching on font name, AWT style bits and point height.
     */
    private static class FontDescriptor2 {

        private String fontName;

        private int style;

        private int size;

        FontDescriptor2(String fontName, int style, int size) {
            this.fontName = fontName;
            this.style = style;
            this.size = size;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof FontDescriptor2))
                return false;

            final FontDescriptor2 that = (FontDescriptor2) o;

            if (size != that.size)
                return false;
            if (style != that.style)
                return false;
            if (fontName != null ? !fontName.equals(that.fontName)
                    : that.fontName != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result;
            final int multiplier = 29; // a prime number
            result = (fontName != null ? fontName.hashCode() : 0);
            result = multiplier * result + style;
            result = multiplier * result + size;
            return result;
        }
    }
}
