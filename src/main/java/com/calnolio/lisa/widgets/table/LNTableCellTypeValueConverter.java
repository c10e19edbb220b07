/*
 * Decides paste compatibility between cell types and converts pasted values.
 */
package com.calnolio.lisa.widgets.table;

import org.jetbrains.annotations.Nullable;

public interface LNTableCellTypeValueConverter {
    boolean isCompatibleWith(@Nullable LNTableCellType otherCellType);

    Object convertValue(Object value);
}
