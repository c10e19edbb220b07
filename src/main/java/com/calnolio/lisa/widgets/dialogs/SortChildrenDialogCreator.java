/*
 * Shows an OK/Cancel dialog containing a list editor with adding, removing and printing turned
 * off, and returns the editor's list together with the cancel flag. The creator copies the
 * caller's list into its own ArrayList, hands that copy to the editor model, and returns the same
 * copy in the result, so the caller's list is never passed to the editor.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.listeditor.ListEditor;
import com.calnolio.lisa.widgets.listeditor.SimpleListEditorModel;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.DialogResult;

import org.jetbrains.annotations.NotNull;

public final class SortChildrenDialogCreator<T> {

    private final FormPanel formPanel = new FormPanel(true);

    private final List<T> children;

    private SortChildrenDialogCreator(@NotNull List<T> childrenList) {
        // This copy is the list the editor model works on and the list the result returns.
        this.children = new ArrayList<T>(childrenList);
        buildLayout();
    }

    @NotNull
    public List<T> getChildrenList() {
        return children;
    }

    public static <T> SortChildrenDialogResult<T> showDialog(XWindow xWindow, UIContext uiContext,
                                                             @NotNull List<T> childrenList) {
        SortChildrenDialogCreator<T> creator = new SortChildrenDialogCreator<T>(childrenList);
        XOKCancelDialog dialog = DialogBuilder.forOKCancel(uiContext)
                .owner(xWindow).content(creator.formPanel).title(UIText.DE("Reihenfolge festlegen")).create();
        dialog.show();
        // The edited copy is returned even when the dialog was canceled; the caller has to check
        // isCanceled before using it.
        return new SortChildrenDialogResult<T>(dialog.isCanceled(), creator.getChildrenList());
    }

    private void buildLayout() {
        final FormPanel editorPanel = new FormPanel(true);
        formPanel.setLayout(new BorderLayout());
        formPanel.add(editorPanel, BorderLayout.CENTER);
        ListEditor listEditor = new ListEditor();
        listEditor.setAddAndRemoveAvailable(false);
        listEditor.setPrintAvailable(false);
        listEditor.setModel(new SimpleListEditorModel(children, UIText.DE("Elemente"), null,
                LNTableCellType.createUnique()));
        editorPanel.add(0, 0, listEditor, FormLayout.BOTH_FILL);
        editorPanel.setColToCrunchIfNecessary(listEditor, 20);
        editorPanel.setRowToCrunchIfNecessary(listEditor, 20);
        editorPanel.addRowToFillIfSpaceAvailable(listEditor);
        editorPanel.addColToFillIfSpaceAvailable(listEditor);
        editorPanel.setMinimumSize(new Dimension(300, 200));
    }

    public static class SortChildrenDialogResult<T> extends DialogResult {

        private final List<T> children;

        SortChildrenDialogResult(boolean canceled, List<T> children) {
            super(canceled);
            this.children = children;
        }

        public List<T> getChildrenList() {
            return this.children;
        }
    }

}
