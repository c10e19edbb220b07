package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a UIText, translated into the language of the user, without letting it be edited.
 */
public class UITextSimpleInputBuilder extends ComplexDataInputBuilder<UIText> {
    private final LNLabel label = new LNLabel();
    /**
     * Starts as NIL and is never null, so getComponentData returns NIL before any value is set.
     */
    private @NotNull UIText text = UIText.NIL;

    public UITextSimpleInputBuilder() {
        // Always FIELD mode, whatever mode other builders of UIText use.
        super(DataField.FieldMode.FIELD);
    }

    @Override
    protected DataType<UIText> getDataType() {
        return UIText.TYPE;
    }

    @Override
    protected UIText getComponentData() {
        return text;
    }

    @Override
    protected void setComponentData(@NotNull UIText data) {
        // The UIText itself is kept, because the label shows only its translation and
        // getComponentData must return the original.
        this.text = data;
        label.setText(data);
    }

    @Override
    protected void doRegister() {
        // the text can't be edited, so there is nothing to listen to
    }

    @Override
    protected void doDeregister() {
        // the text can't be edited, so there is nothing to listen to
    }

    @Override
    protected JComponent getComponent() {
        return label;
    }

    /**
     * There is nothing to edit: the result is the text as it is, as if canceled.
     */
    @Override
    protected ComplexDataResult<UIText> showDialog(UIContext uiContext, @NotNull Data columnTitle, Mode mode,
                                                   DataFieldRenderingHints renderingHints, UIText data) {
        return new ComplexDataResult<>(true, data);
    }
}
