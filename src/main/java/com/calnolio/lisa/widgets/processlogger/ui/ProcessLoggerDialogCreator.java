/*
 * Builds an OK/Cancel dialog around a ProcessLoggerExecutionPanel and acts as that panel's hook.
 * While a task runs, the dialog's cancel button is disabled and cancel actions are ignored. The OK
 * button is hidden, and a details button on the left toggles the panel's details and repacks the
 * dialog on expanding. An optional outer hook can veto a start and is told when the task stops.
 * startAndShow starts the panel before showing the dialog, while both showDialog variants only
 * show it.
 */
package com.calnolio.lisa.widgets.processlogger.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.processlogger.ProcessLoggerTask;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.util.Optional;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.ui_x.XComponent;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

public final class ProcessLoggerDialogCreator implements ProcessLoggerExecutionPanel.Hook {

    private final LNPanel contentPanel;
    private final ProcessLoggerExecutionPanel executionPanel;
    private final ProcessLoggerDetailsButton detailsButton;
    private final ProcessLoggerExecutionPanel.Hook hook;
    private boolean running;

    public static void startAndShow(@NotNull XComponent owner, UIContext ui, Data title, ProcessLoggerTask loggerTask,
                                    String taskName, boolean showLaunchButton, Data resetButtonText) {
        ProcessLoggerDialogCreator dialogContent = new ProcessLoggerDialogCreator(ui, loggerTask, taskName, showLaunchButton, resetButtonText);
        XOKCancelDialog dialog = dialogContent.buildDialog(owner, ui, title, dialogContent).create();
        // start() is called only after create(), so contentPanel already has the dialog ancestor
        // that canStart and stopped cast and use.
        dialogContent.executionPanel.start();
        dialog.show();
    }

    public static void showDialog(@NotNull XComponent owner, UIContext ui, Data title, ProcessLoggerTask loggerTask,
                                  String taskName, boolean showLaunchButton, Data resetButtonText) {
        ProcessLoggerDialogCreator dialogContent = new ProcessLoggerDialogCreator(ui, loggerTask, taskName, showLaunchButton, resetButtonText);
        XOKCancelDialog dialog = dialogContent.buildDialog(owner, ui, title, dialogContent).create();
        dialog.show();
    }

    public static void showDialog(@NotNull XComponent owner, UIContext ui, Data title, ProcessLoggerTask loggerTask,
                                  String taskName, boolean showLaunchButton, Data resetButtonText, ProcessLoggerExecutionPanel.Hook hook) {
        // Only this variant passes an outer hook; the others pass null, so their canStart never
        // vetoes.
        ProcessLoggerDialogCreator dialogContent = new ProcessLoggerDialogCreator(ui, loggerTask, taskName, showLaunchButton, resetButtonText, hook);
        XOKCancelDialog dialog = dialogContent.buildDialog(owner, ui, title, dialogContent).create();
        dialog.show();
    }

    private ProcessLoggerDialogCreator(UIContext ui, ProcessLoggerTask loggerTask,
                                       String taskName, boolean showLaunchButton, @NotNull Data resetButtonText) {
        this(ui, loggerTask, taskName, showLaunchButton, resetButtonText, null);
    }

    private ProcessLoggerDialogCreator(UIContext ui, ProcessLoggerTask loggerTask,
                                       String taskName, boolean showLaunchButton, @NotNull Data resetButtonText, ProcessLoggerExecutionPanel.Hook hook) {
        contentPanel = new LNPanel();
        this.hook = hook;
        executionPanel = new ProcessLoggerExecutionPanel(ui, !showLaunchButton, resetButtonText);
        // This instance is the panel's hook, so canStart and stopped pass through here before
        // reaching any outer hook.
        executionPanel.setProcessLoggerTask(loggerTask, taskName, this);
        detailsButton = new ProcessLoggerDetailsButton(() -> executionPanel,
                () -> {
                    // The content may not sit in a dialog yet, so a null result is tolerated; pack
                    // resizes the dialog to fit the expanded details.
                    Optional.ofNullable(LNSwingUtilities.getXDialogAncestorOrNull(contentPanel))
                            .ifPresent(XWindow::pack);
                });

        // The panel decides when the details button appears; until it calls this callback the
        // button stays hidden.
        executionPanel.setDetailButtonVisibilityCallback(detailsButton::setVisible);
        detailsButton.setVisible(false);

        contentPanel.setBackground(LookAndFeel.COLOR_APPLICATION_BACKGROUND_BLUE);
        VerticalFormFlowLayout contentLayout = VerticalFormFlowLayout.createEmbeddedDefault(contentPanel);

        contentLayout.addFillableRow(executionPanel);

        contentLayout.setCrunchableRow(executionPanel, 20);
    }

    @Override
    public boolean canStart() {
        // When the outer hook vetoes, running stays false and the cancel button is left as it was.
        if (hook != null && !hook.canStart()) {
            return false;
        }

        // While running, runIfIdle drops cancel actions and the cancel button is unusable; the
        // cast relies on the content sitting in the XOKCancelDialog made by buildDialog.
        running = true;
        ((XOKCancelDialog)LNSwingUtilities.getXDialogAncestor(contentPanel)).getCancelButton().setUsable(false);
        return true;
    }

    @Override
    public void stopped(boolean error) {
        // The flag and the cancel button are reset before the outer hook is told, so the dialog
        // can be closed again once the task stops.
        running = false;
        ((XOKCancelDialog)LNSwingUtilities.getXDialogAncestor(contentPanel)).getCancelButton().setUsable(true);
        if (hook != null) {
            hook.stopped(error);
        }
    }

    private OKCancelDialogBuilder buildDialog(@NotNull XComponent owner, UIContext ui, Data title, ProcessLoggerDialogCreator dialogContent) {
        // Only the cancel button closes the dialog; its action goes through runIfIdle.
        return OKCancelDialogBuilder.forOKCancel(ui)
                                    .owner(owner.getXWindow())
                                    .title(title)
                                    .content(dialogContent.contentPanel)
                                    .cancelButtonText(UIText.DE("Beenden (DE:Schließen)"))
                                    .okayButtonVisible(false)
                                    .withAdditionalLeftComponent(dialogContent.detailsButton)
                                    .onCancel(dialogContent::runIfIdle);
    }

    /**
     * The runnable is the action the dialog supplies on cancel; it is dropped, not queued, if a
     * task is running.
     */
    private void runIfIdle(Runnable runnable) {
        if ( running ) {
            return;
        }
        runnable.run();
    }

}
