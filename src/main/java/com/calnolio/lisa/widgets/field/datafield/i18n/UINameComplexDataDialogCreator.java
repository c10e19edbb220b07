package com.calnolio.lisa.widgets.field.datafield.i18n;

import com.calnolio.base.collection.map.RMap;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.complexdata.AbstractComplexDataDialogBuilder;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.UINameInputBuilder;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.listeditor.ListEditor;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import ln.base_data.Data;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIUnicodeBuilder;
import ln.base_data.locale.LanguageTag;
import ln.base_data.text.Name;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

/**
 * complex dialog for the UIName field.
 */
public final class UINameComplexDataDialogCreator extends AbstractComplexDataDialogBuilder<UIName> {

    /**
     * Shared with the model by reference; the model and the dialog see the same rows.
     */
    private List<UIUnicodeConfigurationContainer<Name>> containers = new ArrayList<>();
    /** listEditor and model for UIName */
    private final ListEditor listEditor = new ListEditor();
    private final UINameListEditorModel model;

    /**
     * shows the dialog for editing the given name
     * @param ui the UI context
     * @param value the data
     * @param mode the mode
     * @param uiName the initial name
     * @return the result of the dialog
     */
    public static ComplexDataResult<UIName> showDialog(
            UIContext ui,
            @NotNull Data value,
            Mode mode,
            UIName uiName) {
        // The dialog content is built first; the initial name is applied only when the dialog is
        // shown.
        UINameComplexDataDialogCreator c = new UINameComplexDataDialogCreator(ui, mode);
        XOKCancelDialog d = c.getBuilder(ui, value, mode, true)
                .onShow(jobFinished -> c.applyData(uiName, c, jobFinished))
                .create();
        d.show();
        // getData is read even after cancel; the cancel flag tells the caller whether to use it.
        return new ComplexDataResult<>(d.isCanceled(), c.getData());
    }

    /**
     * constructor instantiating a new UINameComplexDataDialogCreator with the given data.
     * @param ui UIContext
     * @param mode mode
     */
    private UINameComplexDataDialogCreator(UIContext ui, Mode mode) {
        super(ui, mode);

        // The model gets this container list itself, so row edits go straight into the data that
        // getData reads.
        this.model = new UINameListEditorModel(ui, containers);
        this.listEditor.setModel(model);

        // Repacks the enclosing dialog after each list edit so its size follows the number of
        // rows; does nothing before a dialog exists.
        listEditor.addListViewModelEditorListener(() -> Optional.ofNullable(LNSwingUtilities.getXDialogAncestorOrNull(getRootPanel()))
                .ifPresent(XWindow::pack));

        buildLayout();
    }

    @Override
    protected UIName getData() {
        // Stays null until the first non-empty entry, since the builder starts from a first
        // language.
        UIUnicodeBuilder.TextPart f = null;

        for (UIUnicodeConfigurationContainer<Name> c : containers) {
            // Rows with no name or a NIL name are left out of the result.
            if (c.getValue() == null || c.getValue().isNIL()) {
                continue;
            }

            if (f == null) {
                f = UIName.name(c.getLanguageTag(), c.getValue().stringValue());
            } else {
                f.text(c.getLanguageTag(), c.getValue().stringValue());
            }
        }

        // With no usable row the result is UIName.NIL, not an empty builder result.
        return f == null ? UIName.NIL : (UIName) f.build();
    }

    @Override
    protected void setData(UIName name) {
        // Skips the reload when the rows already produce the given name, keeping rows the user may
        // have added.
        if (getData().equals(name)) {
            return;
        }

        containers.clear();

        for (RMap.Entry<LanguageTag, Name> entry : name.getLocalizedTexts()) {
            // Languages not offered by UINameInputBuilder are dropped, so they are lost if the
            // dialog result is used.
            if (!UINameInputBuilder.AVAILABLE_LANGUAGE_TAGS.contains(entry.key())) {
                // this language tag will not be editable; skip it
                continue;
            }
            containers.add(new UIUnicodeConfigurationContainer<>(entry.key(), entry.value()));
        }

        model.fireModelChanged();
    }

    /**
     * apply the {@link UIName} to set it on the caller.
     * @param uiName uiName
     * @param c UINameComplexDataDialogCreator
     * @param jobFinished job finished
     */
    private void applyData(UIName uiName, UINameComplexDataDialogCreator c, Runnable jobFinished) {
        // Called on show; jobFinished must run after setData so the dialog goes on with the rows
        // loaded.
        c.setData(uiName);
        jobFinished.run();
    }

    /**
     * builds the layout of the dialog.
     */
    private void buildLayout() {
        FormPanel formPanel = new FormPanel(true);
        formPanel.getFormLayout().add(0, 0, listEditor);

        FormLayout l = FormLayout.createEmbeddedDefault(getRootPanel());
        l.add(0, 0, formPanel, FormAlignment.BOTH_FILL);
        l.addColumnToFillIfSpaceAvailable(0);
        l.addRowToFillIfSpaceAvailable(0);
    }
}
