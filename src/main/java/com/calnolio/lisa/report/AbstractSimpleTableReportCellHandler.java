/*
 * Gives SimpleTableReportCellHandler implementations an enhanceHyperlinkFormat that does nothing,
 * so subclasses supply only the remaining methods.
 */
package com.calnolio.lisa.report;

import com.calnolio.lisa.widgets.table.LNCellFormat;

public abstract class AbstractSimpleTableReportCellHandler implements SimpleTableReportCellHandler {

    @Override
    public void enhanceHyperlinkFormat(final int row, final int column, final LNCellFormat format, final Object columnKey,
            final Object rowKey, final byte horizontalAlignment){
    }
}
