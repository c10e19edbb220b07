/*
 * Edits a multilingual text as a list of language-and-text rows in a list editor. The containers
 * list is handed to the list editor model at construction. setComponentData refills it from a
 * UIText, and getComponentData builds a UIText from its rows. Both model callbacks forward a
 * change event without a payload. The model and editor are created only when the mode has a GUI,
 * so the methods that use them apply only then.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.base.collection.map.RMap;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.i18n.UITextComplexDataDialogCreator;
import com.calnolio.lisa.widgets.field.datafield.i18n.UITextListEditorModel;
import com.calnolio.lisa.widgets.field.datafield.i18n.UIUnicodeConfigurationContainer;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;
import com.calnolio.lisa.widgets.listeditor.ListEditor;
import com.calnolio.lisa.widgets.listeditor.ListEditorModelListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UIUnicodeBuilder;
import ln.base_data.locale.LanguageTag;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

public class UITextInputBuilder extends ComplexDataInputBuilder<UIText> {

    /**
     * setComponentData clears and refills this list in place because the model was constructed
     * with this instance.
     */
    private List<UIUnicodeConfigurationContainer<Text>> containers = new ArrayList<UIUnicodeConfigurationContainer<Text>>();
    /**
     * Languages the editor accepts, including the NIL tag. Entries in any other language are
     * skipped when data is loaded and do not come back through getComponentData.
     */
    public static final Set<LanguageTag> AVAILABLE_LANGUAGE_TAGS = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList(
                    LanguageTag.NIL,
                    LanguageTag.de_DE,
                    LanguageTag.en_US,
                    LanguageTag.fr_FR,
                    LanguageTag.nl_NL,
                    LanguageTag.ru_RU,
                    LanguageTag.zh_CN,
                    LanguageTag.es_ES)));

    private final ListEditor listEditor;
    private final UITextListEditorModel listEditorModel;

    /**
     * Both callbacks fire an empty change event, so listeners learn that something changed but not
     * what.
     */
    private ListEditorModelListener modelListener = new ListEditorModelListener() {
        @Override
        public void modelChanged() {
            fireChanged(null);
        }

        @Override
        public void columnValueChanged(int rowIndex) {
            fireChanged(null);
        }
    };

    public UITextInputBuilder(UIContext context, DataField.FieldMode mode) {
        super(mode);

        if (mode.hasGUI()) {
            listEditorModel = new UITextListEditorModel(context, containers);
            listEditor = new ListEditor();
            listEditor.setModel(listEditorModel);
            listEditor.setMoveAvailable(false);
        } else {
            listEditorModel = null;
            listEditor = null;
        }
    }

    @Override
    protected DataType<UIText> getDataType() {
        return UIText.TYPE;
    }

    @Override
    protected UIText getComponentData() {
        UIUnicodeBuilder.TextPart builder = null;
        // Every container contributes in list order, and none is skipped. The first one starts the
        // builder through UIText.text and the rest append to it. For example, rows en_US "Hello"
        // and de_DE "Hallo" give a text built from en_US and then de_DE. An empty list gives
        // UIText.NIL.
        for (UIUnicodeConfigurationContainer container : containers) {
            if (builder == null) {
                builder = UIText.text(container.getLanguageTag(), ((Text) container.getValue()).stringValue());
            } else {
                builder.text(container.getLanguageTag(), ((Text) container.getValue()).stringValue());
            }
        }
        return builder == null ? UIText.NIL : (UIText) builder.build();
    }

    @Override
    protected void setComponentData(UIText oldData) {
        // Skips the rebuild when the current data already equals the incoming value, so no model
        // change is fired for a value that is set again.
        if (doGetData().equals(oldData)) {
            // we have nothing to change
            return;
        }
        containers.clear();
        for (RMap.Entry<LanguageTag, Text> entry : oldData.getLocalizedTexts()) {
            if (AVAILABLE_LANGUAGE_TAGS.contains(entry.key())) {
                containers.add(new UIUnicodeConfigurationContainer<>(entry.key(), entry.value()));
            }
        }
        listEditorModel.fireModelChanged();
    }

    @Override
    protected void doRegister() {
        listEditorModel.addModelListener(modelListener);
    }

    @Override
    protected void doDeregister() {
        listEditorModel.removeModelListener(modelListener);
    }

    @Override
    protected JComponent getComponent() {
        return listEditor;
    }

    @Override
    protected ComplexDataResult<UIText> showDialog(final UIContext context, @NotNull final Data localizableData, Mode mode, DataFieldRenderingHints dataFieldRenderingHints, UIText data) {
        return UITextComplexDataDialogCreator.showDialog(context, localizableData, mode, data);
    }

}
