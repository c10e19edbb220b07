/*
 * Shows the entries of a combo-box model as read-only lines of text in a non-modal dialog. The
 * constructor attaches a listener from the model to a non-editable text area and lays that text
 * area out once in a content panel that every dialog reuses. Each add, remove or change in the
 * model rebuilds the whole text, whether or not a dialog is open. setVisible closes the current
 * dialog and, on true, builds a fresh one around the same panel, so the dialog field holds at most
 * one open dialog.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.LNTextArea;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;

import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import ln.base_data.i18n.UIText;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DefaultDialogBuilder;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XDialog;

import org.jetbrains.annotations.NotNull;

/**
 * This class allows showing a dialog with a list that is displayed as textual content.
 * I.e. each element occupies a new line. The value cannot be modified in the dialog.
 * Programmatic changes to the dialogs content can be carried out by accessing {@link #getListModel}.
 *
 *
 */
public class LNListDialogController<E> {
    /**
     * Callers change the displayed text only through this model, returned by getListModel, because
     * the text area cannot be edited.
     */
    private final DefaultComboBoxModel<E> listModel = new DefaultComboBoxModel<>();
    private final LNTextArea textArea;
    private final XWindow owner;
    private final UIText title;
    private final LNPanel contentPanel = new LNPanel();
    /**
     * Null while no dialog is open; showDialog sets it and closeDialog clears it.
     */
    private XDialog dialog;

    public LNListDialogController(XWindow owner, @NotNull UIText title) {
        this.owner = owner;
        this.title = title;
        this.textArea = new LNTextArea();
        this.textArea.setEditable(false);
        // The listener is registered before any element exists, so the first addElement already
        // fills the text area.
        this.listModel.addListDataListener(new ListTextSync(listModel,this.textArea));
        buildLayout();
    }

    private void buildLayout() {
        contentPanel.setPreferredSize(new Dimension(480,320));
        // 0 ----- Text Area -----
        VerticalFormFlowLayout verticalFormFlowLayout = VerticalFormFlowLayout.create(contentPanel,true,true,true,true);
        FormPanel enclosingFormPanel = new FormPanel(true);
        enclosingFormPanel.setUsable(false);

        enclosingFormPanel.add(0, 0, textArea, FormPanel.BOTH_FILL);
        enclosingFormPanel.addRowToFillIfSpaceAvailable(textArea);
        enclosingFormPanel.addColToFillIfSpaceAvailable(textArea);
        enclosingFormPanel.setRowToCrunchIfNecessary(textArea,320);
        verticalFormFlowLayout.addCrunchableAndFillableRow(enclosingFormPanel,100);
    }

    public DefaultComboBoxModel<E> getListModel() {
        return listModel;
    }

    /**
     * Closes an open dialog and, if {@code visible} is true, opens a new one.
     */
    public void setVisible(boolean visible) {
        // Closing first means setVisible(true) on an open dialog replaces it instead of opening a
        // second one. setVisible(false) with nothing open does nothing.
        closeDialog(); // always close

        if (visible) {
            showDialog();
        }
    }

    private void showDialog() {
        DefaultDialogBuilder dialogBuilder = DialogBuilder.forSimple(null)
            .content(contentPanel)
            .title(title)
            .notModal();
        // Without an owner the dialog is created unowned, since forSimple is given a null context.
        if (owner != null){
            dialogBuilder.owner(owner);
        }
        this.dialog = dialogBuilder.create();
        dialog.show();
    }

    private void closeDialog() {
        if (dialog != null) {
            dialog.close();
            dialog = null;
        }
    }


    /**
     * Text area <-> list combo model synchronization
     */
    private static final class ListTextSync implements ListDataListener {
        /**
         * Raw type, so elements come back as Object and are rendered through toString.
         */
        private final DefaultComboBoxModel model;
        private final LNTextArea textArea;

        private ListTextSync(DefaultComboBoxModel model, LNTextArea textArea) {
            this.model = model;
            this.textArea = textArea;
        }

        @Override
        public void intervalAdded(ListDataEvent e) {
            updateText(model);
        }

        @Override
        public void intervalRemoved(ListDataEvent e) {
            updateText(model);
        }

        @Override
        public void contentsChanged(ListDataEvent e) {
            updateText(model);
        }

        /**
         * Rebuilds the full text on every event, whichever interval changed. For elements "a",
         * "b", "c" the text becomes "a\nb\nc" with no trailing newline, and an empty model gives
         * empty text. Every element must be non-null because toString is called on it.
         */
        private void updateText(ListModel listModel) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < listModel.getSize(); i++) {
                sb.append(listModel.getElementAt(i).toString());
                if (i < listModel.getSize() - 1) {
                    sb.append("\n");
                }
            }

            textArea.setText(sb.toString());
        }
    }
}
