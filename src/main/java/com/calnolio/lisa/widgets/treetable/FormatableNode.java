/*
 * A symbol owner that also supplies a row format ID.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.resources.SymbolOwner;

public interface FormatableNode extends SymbolOwner {
    int getRowFormatID();
}
