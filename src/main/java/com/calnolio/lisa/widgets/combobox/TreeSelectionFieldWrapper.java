/*
 * A TreeSelectionField built on another field's model holder. It forwards activation, deactivation
 * and the edited value to that field, while editing starts on this instance, optionally through a
 * cell-info converter.
 */
package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.widgets.table.LNCellInfo;

import java.util.function.Function;

public class TreeSelectionFieldWrapper extends TreeSelectionField {
    private final TreeSelectionField field;
    private final Function<LNCellInfo, LNCellInfo> converter;

    public TreeSelectionFieldWrapper(TreeSelectionField field, Function<LNCellInfo, LNCellInfo> converter) {
        super(field.getModelHolder());
        this.field = field;
        this.converter = converter;
        setPopupSizeController(new DefaultPopupSizeController());
    }


    @Override
    public void activate() {
        field.activate();
    }

    @Override
    public void deactivate() {
        field.deactivate();
    }

    @Override
    public Object getCellEditorValue() {
        return field.getCellEditorValue();
    }

    @Override
    public void startEditing(LNCellInfo info) {
        // The converter is applied only when one is set and the cell has content; an empty cell or
        // a missing converter passes the info through unchanged.
        if (converter != null && info.getCellContent() != null) {
            super.startEditing(converter.apply(info));
        } else {
            super.startEditing(info);
        }
    }
}
