package ln.base_data.other.symbol;

import java.util.List;

import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * A symbol made of a list of symbols; the first one is its base and gives its size.
 */
public abstract class ListBasedSymbolInformation implements Symbol.SymbolInformation {
    private static final long serialVersionUID = 1L;

    private final List<Symbol> symbolList;

    protected ListBasedSymbolInformation(@NotNull List<Symbol> symbolList) {
        // List.copyOf keeps an unmodifiable copy, so later changes to the caller's list do not
        // reach this symbol; a null element throws at once.
        this.symbolList = List.copyOf(symbolList);
    }

    @NotNull
    public List<Symbol> getSymbolList() {
        return symbolList;
    }

    @NotNull
    public Symbol getBaseSymbol() {
        // An empty list has no base, so NIL stands in and also supplies the icon type.
        return symbolList.isEmpty() ? Symbol.NIL : symbolList.get(0);
    }

    @Override
    @NotNull
    public Symbol.IconType getIconType() {
        return getBaseSymbol().getIconType();
    }
}
