/*
 * Specializes the per-language list model for Name values and labels the value column "Name". Its
 * container list belongs to UINameComplexDataDialogCreator, which refills it in setData and then
 * calls this model's fireModelChanged.
 */
package com.calnolio.lisa.widgets.field.datafield.i18n;

import com.calnolio.lisa.ui.UIContext;

import java.util.List;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Name;

import org.jetbrains.annotations.NotNull;

/**
 * ListEditorModel for UIName.
 * This class implements a ListEditorModel for multi-lingual names.
 */
public class UINameListEditorModel extends UnicodeConfigurationListModel<Name> {

    public UINameListEditorModel(UIContext ui, List<UIUnicodeConfigurationContainer<Name>> containers) {
        super(ui, containers);
    }

    /**
     * Name.TYPE matches the containers' Name type parameter, so the type returned here fits the
     * container values.
     */
    @Override
    protected DataType<Name> getDataType() {
        return Name.TYPE;
    }

    @NotNull
    @Override
    protected Data getValueColumnLabel() {
        return UIText.DE("Name");
    }
}
