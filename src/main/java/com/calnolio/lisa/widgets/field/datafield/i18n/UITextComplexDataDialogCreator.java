package com.calnolio.lisa.widgets.field.datafield.i18n;

import com.calnolio.base.collection.map.RMap;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.complexdata.AbstractComplexDataDialogBuilder;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.UITextInputBuilder;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.listeditor.ListEditor;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UIUnicodeBuilder;
import ln.base_data.locale.LanguageTag;
import ln.base_data.text.Text;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

/**
 * complex dialog for the UIText field.
 */
public final class UITextComplexDataDialogCreator extends AbstractComplexDataDialogBuilder<UIText> {

    /**
     * Shared with the model by reference; the model and the dialog see the same rows.
     */
    private final List<UIUnicodeConfigurationContainer<Text>> containers = new ArrayList<>();
    /** listEditor and model for UIText */
    private final ListEditor listEditor = new ListEditor();
    private final UITextListEditorModel model;

    /**
     * shows the dialog for editing the given text
     * @param ui the UI context
     * @param value the data
     * @param mode the mode
     * @param uiText the initial text
     * @return the result of the dialog
     */
    public static ComplexDataResult<UIText> showDialog(
            UIContext ui,
            @NotNull Data value,
            Mode mode,
            UIText uiText) {
        UITextComplexDataDialogCreator c = new UITextComplexDataDialogCreator(ui, mode);
        // The dialog content is built first; the initial text is applied only when the dialog is
        // shown.
        XOKCancelDialog d = c.getBuilder(ui, value, mode, true)
                .onShow(jobFinished -> c.applyData(uiText, c, jobFinished))
                .create();
        d.show();
        // getData is read even after cancel; the cancel flag tells the caller whether to use it.
        return new ComplexDataResult<>(d.isCanceled(), c.getData());
    }

    /**
     * constructor instantiating a new UITextComplexDataDialogCreator with the given data.
     * @param ui UIContext
     * @param mode mode
     */
    private UITextComplexDataDialogCreator(@NotNull UIContext ui, @NotNull Mode mode) {
        super(ui, mode);

        // The model gets this container list itself, so row edits go straight into the data that
        // getData reads.
        this.model = new UITextListEditorModel(ui, containers);
        this.listEditor.setModel(this.model);

        // Repacks the enclosing dialog after each list edit so its size follows the number of
        // rows; does nothing before a dialog exists.
        listEditor.addListViewModelEditorListener(() -> Optional.ofNullable(LNSwingUtilities.getXDialogAncestorOrNull(getRootPanel()))
                .ifPresent(XWindow::pack));

        buildLayout();
    }

    @Override
    protected UIText getData() {
        UIUnicodeBuilder.TextPart f = null;

        // Unlike the name dialog, every row is taken, including NIL values; a null value throws
        // here.
        for (UIUnicodeConfigurationContainer<Text> c : containers) {
            if (f == null) {
                f = UIText.text(c.getLanguageTag(), c.getValue().stringValue());
            } else {
                f.text(c.getLanguageTag(), c.getValue().stringValue());
            }
        }

        // With no rows the result is UIText.NIL.
        return f == null ? UIText.NIL : (UIText) f.build();
    }

    @Override
    protected void setData(UIText uiText) {
        // Skips the reload when the rows already produce the given text, keeping the current rows.
        if (getData().equals(uiText)) {
            return;
        }

        containers.clear();

        for (RMap.Entry<LanguageTag, Text> entry : uiText.getLocalizedTexts()) {
            // Languages not offered by UITextInputBuilder are dropped, so they are lost if the
            // dialog result is used.
            if (!UITextInputBuilder.AVAILABLE_LANGUAGE_TAGS.contains(entry.key())) {
                // this language tag will not be editable; skip it
                continue;
            }
            containers.add(new UIUnicodeConfigurationContainer<>(entry.key(), entry.value()));
        }

        this.model.fireModelChanged();
    }

    /**
     * apply data to caller
     * @param uiText uiText
     * @param c UITextComplexDataDialogCreator
     * @param jobFinished job finished
     */
    private void applyData(UIText uiText, UITextComplexDataDialogCreator c, Runnable jobFinished) {
        // Called on show; jobFinished must run after setData so the dialog goes on with the rows
        // loaded.
        c.setData(uiText);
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
