/*
 * Numeric field limited to -1 through 9999999 whose entered values are wrapped as ZipCodeNumber.
 */
package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.ZipCodeNumber;

public class PanelZipCodeField extends PanelFormattedNumberField
{
    public PanelZipCodeField()
    {
        setMinValue(-1d);
        setMaxValue(9999999d);
    }

    @Override
    protected FormattedNumber toValue(final double x, final int qualifier, final boolean forSerialization)
    {
        // The int cast truncates toward zero, e.g. 12345.7 becomes 12345.
        return new ZipCodeNumber((int)x);
    }
}
