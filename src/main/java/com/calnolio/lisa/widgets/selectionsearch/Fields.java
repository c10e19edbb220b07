/*
 * Fixed set of searchable fields, each with a German label, a priority, a highlight flag, a
 * default-field flag and a symbol; createContainer turns a constant into a FieldContainer for use
 * in search data.
 */
package com.calnolio.lisa.widgets.selectionsearch;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

public enum Fields {

    /**
     * Arguments are label, priority, highlighted, default field and symbol; of these constants,
     * OID, NAME and DESCRIPTION are default fields.
     */
    OID(UIText.DE("OID"), 2, false, true, Symbol.OID_16),
    NAME(UIText.DE("Name"), 4, false, true, Symbol.DOCKINGSTATE_16),
    DESCRIPTION(UIText.DE("Beschreibung"), 2, true, true, Symbol.IMAGE_TIP_16),
    SERIAL_ID(UIText.DE("Seriennummer"), 4, false, false, Symbol.ONE_TO_N_RELATION),
    RFC_META_INFO(UIText.DE("Metainformationen"), 3, true, false, Symbol.DOCUMENT_16);

    private final UIText label;
    private final int priority;
    private final boolean highlighted;
    private final boolean defaultField;
    private Symbol symbol;

    Fields(@NotNull UIText label, int priority, boolean highlighted, boolean defaultField, @NotNull Symbol symbol) {
        this.label = label;
        this.priority = priority;
        this.highlighted = highlighted;
        this.defaultField = defaultField;
        this.symbol = symbol;

    }

    @NotNull
    public UIText getLabel() {
        return label;
    }

    public boolean isDefaultField() {
        return defaultField;
    }

    public int getPriority() {
        return priority;
    }

    public FieldContainer createContainer() {
        // The constant's name() becomes the field name, so NAME produces a container equal to any
        // other container named "NAME".
        return new FieldContainer(name(), (Data) label, priority, highlighted, symbol);
    }
}
