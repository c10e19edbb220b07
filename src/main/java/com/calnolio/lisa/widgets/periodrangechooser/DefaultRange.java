/*
 * Pairs a month range with a display name to implement Range, and both fields take part in
 * equality and hashing.
 */
package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.time.MonthRange;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.NameData;

import org.jetbrains.annotations.NotNull;

public class DefaultRange implements Range {

    private final MonthRange monthRange;
    @NotNull
    private final NameData name;

    public DefaultRange(MonthRange monthRange, @NotNull NameData name) {
        this.monthRange = monthRange;
        this.name = name;
    }

    @Override
    public MonthRange getMonthRange() {
        return monthRange;
    }

    @Override
    public String getName() {
        // The name is formatted on each call, so the text follows the current display format
        // context.
        return DisplayDataFormatContextManager.toDisplayString((Data) name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DefaultRange)) return false;

        DefaultRange that = (DefaultRange) o;

        // The range may be null, so it is compared null-safely, while the @NotNull name is
        // compared directly.
        if (monthRange != null ? !monthRange.equals(that.monthRange) : that.monthRange != null) return false;
        if (!name.equals(that.name)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = monthRange != null ? monthRange.hashCode() : 0;
        // With a range hash of 5 and a name hash of 3, the result is 29*5+3 = 148, and a null
        // range contributes 0.
        result = 29 * result + name.hashCode();
        return result;
    }
}
