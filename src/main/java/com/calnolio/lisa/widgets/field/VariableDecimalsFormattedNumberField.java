/*
 * Provides a formatted number field that edits with extra precision. When table editing starts it
 * replaces the cell's FormattedNumber with withAddedDecimals(decimals2). Every parsed value is
 * then rebuilt with decimals2 decimals and its trailing decimal zeros stripped, and the decimals
 * requested by the caller are ignored.
 */
package com.calnolio.lisa.widgets.field;

import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.widgets.table.LNCellInfo;
import com.calnolio.lisa.widgets.util.ZeroCapableNumber;

public class VariableDecimalsFormattedNumberField extends FormattedNumberField
{
    private int decimals2;

    public VariableDecimalsFormattedNumberField(FormattedNumber value, int decimals2)
    {
        super(value);
        this.decimals2 = decimals2;
    }

    public void setFormattedNumber(ZeroCapableNumber formattedNumber)
    {
        super.setFormattedNumber(formattedNumber);
    }

    @Override
    public void startEditing(LNCellInfo cellInfo) {
        Object cellContent = cellInfo.getCellContent();
        // The assert only checks this when assertions are enabled; otherwise a wrong type fails at
        // the cast below.
        assert cellContent instanceof FormattedNumber;
        // The cell content is replaced before the parent starts editing, so the editor opens on
        // the widened value.
        cellInfo.setCellContent(((FormattedNumber)cellContent).withAddedDecimals(decimals2));

        super.startEditing(cellInfo);
    }

    protected NumberFormatter createFormatter()
    {
        return new MyFormatter();
    }

    protected FormattedNumber toValue(double doubleValue, int decimals, boolean showZero)
    {
        // The decimals and showZero arguments are ignored; showZero is always true here.
        return new FormattedNumber(doubleValue, decimals2, true).withoutTrailingDecimalZeros();
    }

}
