/*
 * Edits a multilingual name as a list of language-and-text rows shown in a list editor. The rows
 * live in the containers list, which the list editor model receives in the constructor.
 * setComponentData rebuilds that list from a UIName, and getComponentData assembles a UIName from
 * it. Any model change, whether of whole rows or of a single column value, is forwarded as a
 * change event with no payload. Without a GUI no model or editor exists, so the methods that use
 * them apply only in GUI modes.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.base.collection.map.RMap;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.i18n.UINameComplexDataDialogCreator;
import com.calnolio.lisa.widgets.field.datafield.i18n.UINameListEditorModel;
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
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIUnicodeBuilder;
import ln.base_data.locale.LanguageTag;
import ln.base_data.text.Name;

import org.jetbrains.annotations.NotNull;

public class UINameInputBuilder extends ComplexDataInputBuilder<UIName> {

    /**
     * Languages this editor accepts, including the NIL tag. Texts in any other language are
     * dropped when data is loaded, so they are lost on a round trip through this editor.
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

    /**
     * setComponentData clears and refills this list in place instead of replacing it, because the
     * model was constructed with this instance.
     */
    private List<UIUnicodeConfigurationContainer<Name>> containers = new ArrayList<UIUnicodeConfigurationContainer<Name>>();

    private final ListEditor listEditor;
    private final UINameListEditorModel listEditorModel;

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

    public UINameInputBuilder(UIContext context, DataField.FieldMode mode) {
        super(mode);

        if (mode.hasGUI()) {
            listEditorModel = new UINameListEditorModel(context, containers);
            listEditor = new ListEditor();
            listEditor.setModel(listEditorModel);
            listEditor.setMoveAvailable(false);
        } else {
            listEditorModel = null;
            listEditor = null;
        }
    }

    @Override
    protected DataType<UIName> getDataType() {
        return UIName.TYPE;
    }

    @Override
    protected UIName getComponentData() {
        // Containers with a null or NIL name are skipped. The first kept container starts the
        // builder and later ones append to it in list order. For example, rows de_DE "Haus", fr_FR
        // NIL and en_US "House" give a name built from de_DE and then en_US. If no row is kept,
        // the result is UIName.NIL.
        UIUnicodeBuilder.TextPart builder = null;
        for (UIUnicodeConfigurationContainer container : containers) {
            if (container.getValue() != null && !((Name) container.getValue()).isNIL()) {
                // avoid adding empty data
                if (builder == null) {
                    builder = UIName.name(container.getLanguageTag(), ((Name) container.getValue()).stringValue());
                } else {
                    builder.text(container.getLanguageTag(), ((Name) container.getValue()).stringValue());
                }
            }
        }
        return builder == null ? UIName.NIL : (UIName) builder.build();
    }

    @Override
    protected void setComponentData(UIName oldData) {
        // Returns early when the current data already equals the incoming value, so the rows are
        // kept and no model change is fired.
        if (doGetData().equals(oldData)) {
            // we have nothing to change
            return;
        }
        containers.clear();
        for (RMap.Entry<LanguageTag, Name> entry : oldData.getLocalizedTexts()) {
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
    protected ComplexDataResult<UIName> showDialog(final UIContext context, @NotNull final Data localizableData, Mode mode, DataFieldRenderingHints dataFieldRenderingHints, UIName data) {
        return UINameComplexDataDialogCreator.showDialog(context, localizableData, mode, data);
    }

}
