package com.calnolio.lisa.resources;

import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Something shown with a symbol, such as a section, a favourite or a navigation point.
 */
public interface SymbolOwner {

    /**
     * @return the symbol, {@link Symbol#NIL} if there is none
     */
    @NotNull
    Symbol getSymbol();
}
