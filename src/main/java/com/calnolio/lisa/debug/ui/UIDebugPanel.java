/*
 * Hosts debug tabs in a tabbed pane and passes activate and deactivate on to every tab. It records
 * the current state so that a tab added later starts in the same state. showDebugDialog builds a
 * fresh panel with detailed views and shows it in a non-modal dialog that has only a close button.
 * The panel is activated when the dialog is shown and deactivated when it closes.
 */
package com.calnolio.lisa.debug.ui;

import com.calnolio.lisa.debug.ui.focus.FocusDebugTab;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNDialogPanel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.tabbedpane.DefaultLNTabbedPaneModel;
import com.calnolio.lisa.widgets.tabbedpane.LNTabbedPane;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;

public class UIDebugPanel extends InnerFormPanel {
    private final DefaultLNTabbedPaneModel tabbedPaneModel = new DefaultLNTabbedPaneModel();

    private final List<AbstractUIDebugTab> tabs = new ArrayList<>();
    /**
     * Set by activate and deactivate; addTab reads it so a new tab matches the panel's current
     * state.
     */
    private boolean active = false;

    public UIDebugPanel() {
        initLayout();
    }

    public static void showDebugDialog(UIContext context) {
        UIDebugDialog.showDialog(context);
    }

    /**
     * Creates default debug panel for debug dialog
     *
     * @param addDetailedView Add detailed views
     * @return The default debug panel
     */
    public static UIDebugPanel createDefault(boolean addDetailedView) {
        UIDebugPanel panel = new UIDebugPanel();

        // The default panel holds a single tab, the focus tab, which receives the detailed-view
        // flag.
        panel.addTab(new FocusDebugTab(addDetailedView));

        return panel;
    }

    public void activate() {
        tabs.forEach(AbstractUIDebugTab::activate);
        active = true;
    }

    public void deactivate() {
        tabs.forEach(AbstractUIDebugTab::deactivate);
        active = false;
    }

    private void addTab(AbstractUIDebugTab tab) {
        // A tab added while the panel is active is activated at once; otherwise it waits for the
        // next activate call.
        if (active)
            tab.activate();

        tabs.add(tab);
        // The title and tooltip are cast to Data for the tabbed pane model's signature.
        tabbedPaneModel.addTab(tab, (Data) tab.getTitle(), tab.getSymbol(), (Data) tab.getToolTip());
    }

    private void initLayout() {
        FormLayout layout = FormLayout.createEmbeddedDefault(this);

        // The tabbed pane occupies the single cell and fills it in both directions; marking row
        // and column 0 as fillable lets it absorb any extra space.
        layout.add(0, 0, LNTabbedPane.createEmbedded(tabbedPaneModel), FormAlignment.BOTH_FILL);
        layout.addColumnToFillIfSpaceAvailable(0);
        layout.addRowToFillIfSpaceAvailable(0);
    }

    private static class UIDebugDialog {
        private final UIContext context;
        private final UIDebugPanel panel;

        private final Data title = Text.valueOf("UI-Debug");

        private final LNPanel content = LNDialogPanel.create();

        static void showDialog(UIContext context) {
            // Each call creates a new panel and dialog, so no tab state carries over between
            // dialogs.
            UIDebugPanel panel = UIDebugPanel.createDefault(true);
            UIDebugDialog UIDebugDialog = new UIDebugDialog(context, panel);

            OKCancelDialogBuilder dialogBuilder = DialogBuilder.forOKCancel(UIDebugDialog.context);

            // The owner is set only when a context is present; forOKCancel receives the context
            // even when it is null.
            if (UIDebugDialog.context != null)
                dialogBuilder.owner(UIDebugDialog.context);

            // Non-modal, so the rest of the UI stays usable while debugging. The OK button is
            // hidden, leaving the cancel button, labelled "Schließen", as the only way to close.
            dialogBuilder.notModal();
            dialogBuilder.cancelButtonText((Data) Text.valueOf("Schließen"));

            dialogBuilder
                    .content(UIDebugDialog.content)
                    .okayButtonVisible(false)
                    .title(UIDebugDialog.title)
                    .onShow(UIDebugDialog::activateThen)
                    .onClose(UIDebugDialog::deactivatePanel)
                    .create().show();
        }

        UIDebugDialog(UIContext context, UIDebugPanel panel) {
            this.context = context;
            this.panel = panel;

            // Nests the debug panel inside a FormPanel inside the dialog content. Each level fills
            // its single cell, and the whole content asks for a preferred size of 1024 by 768.
            FormLayout layout = FormLayout.createEmbeddedDefault(content);
            FormPanel formPanel = new FormPanel(true);

            layout.add(0, 0, formPanel, FormLayout.BOTH_FILL);

            layout.addColumnToFillIfSpaceAvailable(0);
            layout.addRowToFillIfSpaceAvailable(0);
            formPanel.add(0, 0, panel, FormAlignment.BOTH_FILL);
            formPanel.addColToFillIfSpaceAvailable(0);
            formPanel.addRowToFillIfSpaceAvailable(0);

            content.setPreferredSize(new Dimension(1024, 768));
        }

        /**
         * Called by the dialog on show with a continuation; the panel and all its tabs are
         * activated before that continuation runs.
         */
        private void activateThen(Runnable then) {
            panel.activate();
            then.run();
        }

        private void deactivatePanel() {
            panel.deactivate();
        }
    }
}
