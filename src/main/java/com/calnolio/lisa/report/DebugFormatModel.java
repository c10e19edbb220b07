/*
 * Wraps another table format model and, for data cells and data rows, returns a copy of the
 * delegate's format whose content formatter shows each space as a middle dot. Label cells, which
 * have a negative row or column, and null formats pass through unchanged. Clipboard text goes
 * through the default formatting, so copied text keeps its normal spaces.
 */
package com.calnolio.lisa.report;

import com.calnolio.lisa.widgets.table.DefaultLNCellContentFormatter;
import com.calnolio.lisa.widgets.table.DelegatingLNTableFormatModel;
import com.calnolio.lisa.widgets.table.LNCellContentFormatter;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTableFormatModel;

import ln.base_data.Data;
import ln.base_locale.BaseLocaleManager;

/**
 * A decorator table format model which shows spaces as middle dots.
 *
 */
public class DebugFormatModel extends DelegatingLNTableFormatModel {

    /**
     * One shared formatter instance is installed into every cloned format.
     */
    private LNCellContentFormatter cellContentFormatter;

    public DebugFormatModel(final LNTableFormatModel delegate) {
        super(delegate);
        this.cellContentFormatter = new DebugContentFormatter();
    }

    @Override
    public int getResizeColumnIndex(final int column) {
        // Each column resizes itself instead of using the delegate's mapping.
        return column;
    }

    @Override
    public LNCellFormat getCellFormat(final int row, final int column, final boolean showSelection) {
        LNCellFormat format = super.getCellFormat(row, column, showSelection);
        // row and col meaningful, not row label
        if (row >= 0 && column >= 0) {
            format = applyDebugFormatter(format);
        }
        return format;
    }

    @Override
    public LNCellFormat getRowCellFormat(final int row) {
        LNCellFormat format = super.getRowCellFormat(row);
        // row meaningful, not column label
        if (row >= 0) {
            format = applyDebugFormatter(format);
        }
        return format;
    }

    private LNCellFormat applyDebugFormatter(LNCellFormat format) {
        // a null format is returned unchanged
        if (format != null) {
            // Cloning keeps the delegate's format object unchanged, so other users of the delegate
            // still see normal spaces.
            format = format.cloneFormat();
            format.setCellContentFormatter(cellContentFormatter);
        }
        return format;
    }

    /**
     * Content formatter which shows spaces as middle dots.
     */
    private static class DebugContentFormatter extends DefaultLNCellContentFormatter {
        @Override
        public String toString(final Object value) {
            String stringValue;
            if (value instanceof Data) {
                // Data values are formatted with the current locale's data format context, not the
                // default formatter.
                stringValue = ((Data)value).format(BaseLocaleManager.getDataFormatContext()).stringValue();
            } else {
                stringValue = super.toString(value);
            }
            if (stringValue != null) {
                stringValue = stringValue.replace(' ', '\u00B7'); // middle dot
            }
            return stringValue;
        }

        @Override
        public String toClipboardString(final Object value) {
            return super.toString(value); // normal default operation
        }
    }
}
