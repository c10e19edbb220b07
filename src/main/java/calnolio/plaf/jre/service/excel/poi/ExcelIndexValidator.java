package calnolio.plaf.jre.service.excel.poi;

import calnolio.service.excel.ExcelVersion;

/**
 * Checks column and sheet indexes against the limits of the Excel format.
 */
final class ExcelIndexValidator {

    private ExcelIndexValidator() {
    }

    /**
     * @throws IllegalArgumentException if the column index is negative or beyond the format's last column
     */
    static void checkColumnIndex(ExcelVersion version, int columnIndex) {
        // getMaxColumn is a count, not an index. For a maximum of 256, only 0..255 pass.
        if (columnIndex < 0 || columnIndex >= version.getMaxColumn()) {
            throw new IllegalArgumentException("column index " + columnIndex + " is outside 0.." + (version.getMaxColumn() - 1) + " of " + version);
        }
    }

    /**
     * @throws IllegalArgumentException if the sheet index is negative
     */
    static void checkSheetIndex(int sheetIndex) {
        // Only the lower bound is checked. An index past the last sheet passes here.
        if (sheetIndex < 0) {
            throw new IllegalArgumentException("sheet index must not be negative but was " + sheetIndex);
        }
    }
}
