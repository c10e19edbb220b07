/*
 * FormatableNode with fixed defaults: row format ID 0 and the NIL symbol.
 */
package com.calnolio.lisa.widgets.treetable;

import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

public class FormatableNodeAdapter implements FormatableNode {
    public int getRowFormatID() {
        return 0;
    }

    @NotNull
    public Symbol getSymbol() {
        return Symbol.NIL;
    }
}
