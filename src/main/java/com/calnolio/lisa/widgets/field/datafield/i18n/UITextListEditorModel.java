/*
 * Specializes the per-language list model for Text values and labels the value column "Text". Its
 * container list belongs to UITextComplexDataDialogCreator, which refills it in setData, reads it
 * back in getData and calls fireModelChanged.
 */
package com.calnolio.lisa.widgets.field.datafield.i18n;

import com.calnolio.lisa.ui.UIContext;

import java.util.List;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * ListEditorModel for UIText.
 * This class implements a ListEditorModel for multi-lingual texts.
 */
public class UITextListEditorModel extends UnicodeConfigurationListModel<Text> {

    public UITextListEditorModel(UIContext ui, List<UIUnicodeConfigurationContainer<Text>> containers) {
        super(ui, containers);
    }

    /**
     * Text.TYPE matches the containers' Text type parameter, in contrast to Name.TYPE in the name
     * model.
     */
    @Override
    protected DataType<Text> getDataType() {
        return Text.TYPE;
    }

    @NotNull
    @Override
    protected Data getValueColumnLabel() {
        return UIText.DE("Text");
    }
}
