/*
 * Presents the POI CellStyle of one cell, reached through the Caller interface, as an ExcelFormat.
 * Reads either build an LNCellFormat from the style once and cache it, or query the style
 * directly. Each setter first captures the cell's style as a CellStyleKey, then builds a new key
 * with one property changed, gets a CellStyle for it from PoiCellStyleFactory and assigns it to
 * the cell. The key in currentStyle, not the cell, is the basis of every later change.
 */
package calnolio.plaf.jre.service.excel.poi;

import com.calnolio.lisa.widgets.table.LNCellFormat;

import java.awt.Color;
import java.awt.GraphicsEnvironment;

import calnolio.plaf.jre.service.excel.poi.PoiCellStyleFactory.CellStyleKey;
import calnolio.service.excel.ExcelDataFormat;
import calnolio.service.excel.ExcelFormat;

import org.apache.poi.ss.usermodel.CellStyle;

/**
 * POI based implementation for {@link ExcelFormat}.
 *
 */
public final class POIFormat implements ExcelFormat {

    /**
     * Maps style keys to POI cell styles.
     */
    private final PoiCellStyleFactory styleMapper;
    /**
     * The lazily converted cell format.
     */
    private LNCellFormat cellFormat;
    /**
     * Source and target of all styling: getters read its CellStyle and each setter replaces it.
     */
    private final Caller cell;

    /**
     * Currently set style properties.
     */
    private PoiCellStyleFactory.CellStyleKey currentStyle;

    /**
     * Creates a new instance of {@link POIFormat}.
     */
    POIFormat(Caller cell, PoiCellStyleFactory styleMapper) {
        this.styleMapper = styleMapper;
        this.cell = cell;
    }

    /**
     * Builds the LNCellFormat on the first call and caches it; only initBy replaces the cached
     * object, so later setter changes do not show up here.
     */
    public LNCellFormat convert() {
        if (cellFormat == null) {
            cellFormat = new LNCellFormat();
            cellFormat.setBackground(IndexChecks.toBackground(cell.getCellStyle()));
            final Color fontColor = styleMapper.getFontColor(cell.getCellStyle());
            if (fontColor != null) {
                cellFormat.setForeground(fontColor);
            }
            // toLNFont is only asked for a font when a graphics environment exists; headless runs
            // leave the font null.
            if (GraphicsEnvironment.isHeadless()) {
                cellFormat.setFont(null);
            } else {
                cellFormat.setFont(styleMapper.toLNFont(cell.getCellStyle()));
            }
            IndexChecks.applyCellStyle(cellFormat, cell.getCellStyle());
            cellFormat.setHorizontalAlignment(horizontalAlignment());
        }
        return cellFormat;
    }

    @Override
    public int getIndention() {
        return cell.getCellStyle().getIndention();
    }

    @Override
    public boolean isLocked() {
        return cell.getCellStyle().getLocked();
    }

    @Override
    public boolean isWrapText() {
        return cell.getCellStyle().getWrapText();
    }

    /**
     * Keeps data format, rotation, indention, locked and wrap from the current key and swaps only
     * the LNCellFormat, which also becomes what convert returns.
     */
    public void initBy(LNCellFormat format) {
        ensureStyleInitialized();

        currentStyle = new CellStyleKey(format, currentStyle.getDataFormat(), currentStyle.getRotation(), currentStyle.getIndention(), currentStyle.isLocked(),
                currentStyle.isWrapText());
        cell.setCellStyle(styleMapper.getCellStyle(currentStyle));
        this.cellFormat = format;
    }

    @Override
    public void setOrientation(byte orientation) {
        ensureStyleInitialized();
        // cellFormat is non-null in every setter because ensureStyleInitialized calls convert when
        // it builds the first key.
        currentStyle = new CellStyleKey(cellFormat, currentStyle.getDataFormat(), toRotation(orientation), currentStyle.getIndention(), currentStyle.isLocked(),
                currentStyle.isWrapText());
        cell.setCellStyle(styleMapper.getCellStyle(currentStyle));
    }

    @Override
    public void setIndention(int indention) {
        ensureStyleInitialized();
        // The cast keeps only the low 16 bits, so 70000 becomes 4464.
        currentStyle = new CellStyleKey(cellFormat, currentStyle.getDataFormat(), currentStyle.getRotation(), (short) indention, currentStyle.isLocked(), currentStyle.isWrapText());
        cell.setCellStyle(styleMapper.getCellStyle(currentStyle));
    }

    @Override
    public void setLocked(boolean locked) {
        ensureStyleInitialized();
        currentStyle = new CellStyleKey(cellFormat, currentStyle.getDataFormat(), currentStyle.getRotation(), currentStyle.getIndention(), locked, currentStyle.isWrapText());
        cell.setCellStyle(styleMapper.getCellStyle(currentStyle));
    }

    @Override
    public void setWrapText(boolean wrapText) {
        ensureStyleInitialized();
        currentStyle = new CellStyleKey(cellFormat, currentStyle.getDataFormat(), currentStyle.getRotation(), currentStyle.getIndention(), currentStyle.isLocked(), wrapText);
        cell.setCellStyle(styleMapper.getCellStyle(currentStyle));
    }

    @Override
    public void setDataFormat(ExcelDataFormat dataFormat) {
        ensureStyleInitialized();
        // The key holds format strings, matching what excelDataFormat reads back from an existing
        // style.
        currentStyle = new CellStyleKey(cellFormat, dataFormat.toExcelFormat(), currentStyle.getRotation(), currentStyle.getIndention(), currentStyle.isLocked(),
                currentStyle.isWrapText());
        cell.setCellStyle(styleMapper.getCellStyle(currentStyle));
    }

    @Override
    public void clear() {
        // Each call builds a new key and assigns a style; the data format is kept, and the blank
        // LNCellFormat goes in last, keeping the reset values.
        setLocked(false);
        setWrapText(false);
        setIndention(0);
        setOrientation(ORIENTATION_HORIZONTAL);
        initBy(new LNCellFormat());
    }

    /**
     * Captures the cell's existing style only once; later changes derive from currentStyle instead
     * of rereading the cell.
     */
    private void ensureStyleInitialized() {
        if (currentStyle == null) {
            currentStyle = new CellStyleKey(convert(), excelDataFormat(), cell.getCellStyle().getRotation(), (short) getIndention(), isLocked(), isWrapText());
        }
    }

    private String excelDataFormat() {
        // Resolves the style's numeric data format index to its format string through styleMapper.
        final short dfId = cell.getCellStyle().getDataFormat();
        return styleMapper.formatDataFormat(dfId);
    }

    private int horizontalAlignment() {
        // 1 = center, 2 = left, 3 = right
        switch (cell.getCellStyle().getAlignment()) {
        // CENTER_SELECTION, FILL and JUSTIFY all map to centred; DISTRIBUTED or any other value
        // falls back to left below.
        case CENTER:
        case CENTER_SELECTION:
        case FILL:
        case JUSTIFY:
            return LNCellFormat.CENTER_ALIGNMENT;
        case LEFT:
        case GENERAL:
            return LNCellFormat.LEFT_ALIGNMENT;
        case RIGHT:
            return LNCellFormat.RIGHT_ALIGNMENT;
        }
        return LNCellFormat.LEFT_ALIGNMENT;
    }

    /**
     * converts between the Excel orientation constants and POI-Rotation-angle.
     *
     */
    private short toRotation(byte orientation) {
        // Maps each orientation constant to degrees, e.g. ORIENTATION_MINUS_45 to -45.
        switch (orientation) {
        case ORIENTATION_HORIZONTAL:
            return 0;
        case ORIENTATION_PLUS_90:
            return 90;
        case ORIENTATION_MINUS_90:
            return -90;
        case ORIENTATION_PLUS_45:
            return 45;
        case ORIENTATION_MINUS_45:
            return -45;
        }
        // fallback
        return 0;
    }

    /**
     * Caller allows a cell to use our API.
     *
     */
    public interface Caller {

        /**
         * Lets POIFormat read and replace the style without holding a POI Cell.
         */
        void setCellStyle(CellStyle style);

        CellStyle getCellStyle();

    }

}
