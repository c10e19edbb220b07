package com.calnolio.lisa.datawrapper;

import jvm.ui_svg.resources.SwingIcon;

import ln.base_data.IconService;
import ln.base_data.other.Symbol;

/**
 * convert a value to a LISA symbol (always a LISA 16x16 icon)
 */
class SymbolConverter extends IntegerBasedConverter<Symbol> {
    
    @Override
    public Symbol convert(Object obj) {
        if (obj instanceof Symbol) return (Symbol)obj;
        if (obj instanceof Number) return Symbol.valueOf(((Number)obj).intValue());
        // The ID always comes from the 16x16 variant of the icon.
        if (obj instanceof SwingIcon) return Symbol.valueOf(((SwingIcon)obj).getResourceSwingIcon16().getIconID());
        return Symbol.NIL;
    }

    @Override
    public Object toDisplayableObject(Symbol data) {
        // create and return the icon from the global IconService
        return IconService.get().createIcon(data);
    }

    @Override
    public Integer getJavaObject(Symbol data) {
    	// Always -1, whatever the symbol.
    	return -1;
    }

    @Override
    public boolean preventConversionInPipeline() {
        // Keeps pipelines from converting this value.
        return true;
    }

}
