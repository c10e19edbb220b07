package com.calnolio.lisa.widgets.complexdata;

import com.calnolio.lisa.ui.UIContext;

import ln.base_data.Data;
import ln.base_data.other.Binary;

import org.jetbrains.annotations.NotNull;

/**
 * Cell editor for binary data types, which delegates the handling to the {@link BinaryDataDialogCreator}
 * The binary data type ignores the multiple cell editing mode.
 * Binary modifications can only be done in an additional dialog.
 */
public class BinaryDataCellEditor extends ComplexDataCellEditor<Binary> {

    /**
     * Creates an instance
     * @param uiContext  the current UIContext
     */
    public BinaryDataCellEditor(UIContext uiContext) {
        super(uiContext);
    }
    
    @Override
    public boolean isEmptyContent(Object content) {
        // Anything that is not a Binary counts as NIL, so null or foreign cell content is reported
        // as empty instead of throwing.
        Binary binary = getValidContent(content);
        // Both NIL and a zero-length binary count as empty, so neither shows a details link.
        return binary.isNIL() || binary.getLength() == 0;
    }
    
    @Override
    protected Binary getValidContent(Object content) {
        if (!(content instanceof Binary))
                return Binary.NIL;
        return (Binary) content;
    }

    @Override
    protected ComplexDataResult<Binary> showDialog(UIContext uiContext, @NotNull Data title, Mode mode, boolean multipleSelection, Binary binary) {
        // no special handling for multiple selection necessary
        return BinaryDataDialogCreator.showDialog(uiContext, title, mode, binary);
    }
}
