/*
 * Stacks symbols over each other and encodes them as "c:[" plus each symbol's Symbol.TYPE
 * encoding, separated by ';', plus "]": symbols encoded "3" and "8" give "c:[3;8]", and an empty
 * list gives "c:[]".
 */
package ln.base_data.other.symbol;

import java.util.List;
import java.util.stream.Collectors;

import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Symbols drawn one over the other, the first at the bottom.
 */
public final class CascadingSymbolInformation extends ListBasedSymbolInformation {
    private static final long serialVersionUID = 1L;

    public CascadingSymbolInformation(@NotNull List<Symbol> symbolList) {
        super(symbolList);
    }

    @Override
    @NotNull
    public String encode() {
        return getSymbolList().stream().map(s -> Symbol.TYPE.encode(s)).collect(Collectors.joining(";", "c:[", "]"));
    }
}
