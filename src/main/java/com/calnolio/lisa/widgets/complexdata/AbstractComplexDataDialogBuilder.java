package com.calnolio.lisa.widgets.complexdata;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.util.Collections;
import java.util.List;

import ln.base_data.Data;
import ln.ui_x.dialog.OKCancelDialogBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * Basic abstract class to create dialogs for a data type.
 * @param <T> the data type which is handled by this dialog
 */
public abstract class AbstractComplexDataDialogBuilder<T> {
    
    private final Mode mode;

    private final UIContext uiContext;
    
    private final LNPanel editPanel = new LNPanel();
    
    private final FormPanel formPanel = new FormPanel(true);

    /**
     * Gets the dialog builder for the concrete data type 
     * @param uiContext  the current UIContext manager
     * @param title  the title of the dialog
     * @param mode  the current mode
     * @param isAutoCommit  whether the dialog is modal
     * @return  the created dialog builder
     */
    protected OKCancelDialogBuilder getBuilder(@NotNull UIContext uiContext, @NotNull Data title, @NotNull Mode mode, boolean isAutoCommit) {
        // The edit panel is always the dialog content; in READ mode the form panel nested inside
        // it becomes the root panel subclasses fill. Passing null as the default button keeps
        // Enter from confirming the dialog. The modal flag follows isAutoCommit.
        OKCancelDialogBuilder builder = OKCancelDialogBuilder.forOKCancel(uiContext)
                .owner(uiContext)
                .title(title)
                .content(this.editPanel)
                .defaultButton(null) // no default button
                .modal(isAutoCommit)
                .onShow(runnable -> handleShow(mode, runnable));

        // A read-only dialog offers only OK, because there is nothing to discard.
        if (mode == Mode.READ)
            builder.cancelButtonHidden();

        return builder;
    }

    /**
     * Creates an instance
     * @param uiContext  the current UIContext
     * @param mode  the current Mode
     */
    protected AbstractComplexDataDialogBuilder(UIContext uiContext, Mode mode) {
        this.uiContext = uiContext;
        this.mode = mode;
        // Runs in the superclass constructor, so subclass fields are not yet assigned here;
        // initLayout must touch only this class's own panels.
        initLayout();
    }

    /**
     * Get the currently set data by this dialog
     * @return  the current data
     */
    protected abstract T getData();
    
    /**
     * Sets the data which will be edited/read by this dialog
     * @param data  new data to use
     */
    protected abstract void setData(T data);
    
    /**
     * Gets the current UIContext used in this dialog, which must be set beforehand by a concrete sub class.
     * @return the current UIContext set by the sub class.
     */
    protected final UIContext getUIContext() {
        return uiContext;
    }
    
    /**
     * Gets the mode used in this dialog, which must be set beforehand by a concrete sub class.
     * @return  the current mode, used in this dialog
     */
    protected final Mode getMode() {
        return mode;
    }

    /**
     * Gets the root panel for editing in this dialog
     * @return  the root panel, used in this dialog
     */
    protected final LNPanel getRootPanel() {
        // Subclasses build into the nested form panel in both modes; handleShow makes it unusable
        // in READ mode.
        return formPanel;
    }
    
    /**
     * Gets data which may be processed after setting the primary data.
     * Used for multiple editing, to start processing further entries
     * @return further data
     */
    protected List<T> getFurtherData() {
        // Default for single editing: no further entries. Subclasses that support multiple editing
        // override this.
        return Collections.emptyList();
    }
    
    private void initLayout() {
        formPanel.setBorder(null);
        
        // Nests the borderless form panel into the edit panel, filling both directions, so the
        // content takes up the whole dialog.
        FormLayout formLayout = FormLayout.createEmbeddedDefault(editPanel);
        formLayout.add(0, 0, formPanel, FormAlignment.BOTH_FILL);
        formLayout.addRowToFillIfSpaceAvailable(0);
        formLayout.addColumnToFillIfSpaceAvailable(0);
    }
    
    private void handleShow(Mode mode, Runnable runnable) {
        // Usability is set on show rather than at build time, so it also covers children that
        // subclasses add after construction.
        formPanel.setUsable(mode == Mode.WRITE);
        // The dialog is shown only after usability has been applied, so a read-only dialog never
        // appears editable.
        runnable.run();
    }
    
}
