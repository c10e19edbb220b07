package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.MultiLineLabel;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells the user of an error: a message and, behind the details button, the stack trace of its cause.
 * A dialog of {@link #TYPE_RETRY} asks whether to try again.
 * <pre>{@code LNExceptionDialogCreator.newDialog(context).withTitle(title).withMessage(message).withThrowable(e).show();}</pre>
 */
public class LNExceptionDialogCreator {
    /**
     * The type of a dialog that just tells of the error.
     */
    public static final int TYPE_MESSAGE = 0;
    /**
     * The type of a dialog that asks whether to try again.
     */
    public static final int TYPE_RETRY = 2;

    /**
     * Collects what the dialog shows.
     */
    public static final class Builder {
        private final @Nullable UIContext context;
        private @Nullable XWindow owner;
        private @NotNull Data title = Text.NIL;
        private @NotNull Data message = Text.NIL;
        private @Nullable Throwable throwable;
        private int type = TYPE_MESSAGE;

        private Builder(@Nullable UIContext context) {
            this.context = context;
        }

        public @NotNull Builder withOwner(@Nullable XWindow owner) {
            this.owner = owner;
            return this;
        }

        public @NotNull Builder withTitle(@NotNull Data title) {
            this.title = title;
            return this;
        }

        public @NotNull Builder withMessage(@NotNull Data message) {
            this.message = message;
            return this;
        }

        public @NotNull Builder withThrowable(@Nullable Throwable throwable) {
            this.throwable = throwable;
            return this;
        }

        public @NotNull Builder withType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Shows the dialog and waits until it is closed.
         *
         * @return whether the dialog was canceled: for {@link #TYPE_RETRY}, whether the user chose not to try again
         */
        public boolean show() {
            // Each call builds a fresh creator, so the builder can show the dialog again.
            LNExceptionDialogCreator creator = new LNExceptionDialogCreator(context, title, message, throwable);
            creator.setType(type);
            // An explicit owner takes precedence; without one the context's window is used, and
            // with neither the owner is null.
            return creator.showXDialog(owner != null || context == null ? owner : context.getXWindow(), context);
        }
    }

    private final @Nullable UIContext uiContext;
    private final @NotNull Data title;
    private final @NotNull Data message;
    private final @Nullable Throwable throwable;
    private int type = TYPE_MESSAGE;
    /**
     * Shown only for TYPE_RETRY dialogs.
     */
    private @NotNull Data cancelButtonText = UIText.DE("Abbrechen");

    /**
     * Made once per creator; initGUI fills them on each showXDialog call.
     */
    private final LNPanel contentPanel = new LNPanel();
    private final LNPanel detailsPanel = new LNPanel(new BorderLayout());
    private LNButton okButton;
    private XDialog dialog;

    protected LNExceptionDialogCreator(@Nullable UIContext uiContext, @NotNull Data title, @NotNull Data message,
                                       @Nullable Throwable throwable) {
        this.uiContext = uiContext;
        this.title = title;
        this.message = message;
        this.throwable = throwable;
    }

    public static @NotNull Builder newDialog(@Nullable UIContext context) {
        return new Builder(context);
    }

    /**
     * @param type {@link #TYPE_RETRY} to ask whether to try again, {@link #TYPE_MESSAGE} to just tell
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setCancelButtonText(@NotNull Data cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }

    /**
     * Shows the dialog and waits until it is closed.
     *
     * @return whether the dialog was canceled
     */
    public boolean showXDialog(@Nullable XWindow owner, @Nullable UIContext context) {
        // Must run first: it creates okButton, which becomes the dialog's default button.
        initGUI();
        dialog = DialogBuilder.forSimple(context).owner(owner).title(title).content(contentPanel).defaultButton(okButton).create();
        dialog.pack();
        dialog.centerToScreen();
        dialog.show();
        // Read after show has returned, once the dialog is closed.
        return dialog.isCanceled();
    }

    protected @Nullable UIContext getUiContext() {
        return uiContext;
    }

    /**
     * Closes the dialog as confirmed.
     */
    protected void commit() {
        // Only valid while the dialog from showXDialog exists.
        dialog.commit();
    }

    /**
     * Builds the content: the error icon beside the message, the details below, and the buttons.
     */
    protected void initGUI() {
        LNLabel iconLabel = LNLabel.createEmptyText();
        // The error icon of the current Swing look and feel.
        iconLabel.setIcon(UIManager.getIcon("OptionPane.errorIcon"));
        MultiLineLabel messageLabel = new MultiLineLabel(message);

        LNPanel messagePanel = new LNPanel();
        HorizontalFormFlowLayout messageLayout = HorizontalFormFlowLayout.createEmbeddedDefault(messagePanel);
        messageLayout.addColumn(iconLabel);
        messageLayout.addFillableColumn(messageLabel, FormAlignment.HORIZONTAL_FILL);

        // Without a throwable the area stays empty and the details button is hidden.
        JTextArea detailArea = new JTextArea(throwable == null ? "" : stackTraceOf(throwable));
        detailArea.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(detailArea);
        // Fixed, unscaled preferred size of 550 by 250 pixels for the trace.
        scrollPane.setPreferredSize(new Dimension(550, 250));
        detailsPanel.add(scrollPane, BorderLayout.CENTER);
        // Hidden at first, so the packed dialog shows only the message and buttons.
        detailsPanel.setVisible(false);

        LNButton detailsButton = new LNButton(UIText.DE("Details..."));
        detailsButton.setVisible(throwable != null);
        detailsButton.addActionListener(e -> {
            detailsPanel.setVisible(!detailsPanel.isVisible());
            // Packing again makes the dialog grow or shrink with the details.
            dialog.pack();
        });
        okButton = new LNButton(type == TYPE_RETRY ? UIText.DE("Erneut versuchen") : UIText.DE("OK"));
        okButton.addActionListener(e -> commit());
        LNButton cancelButton = new LNButton(cancelButtonText);
        cancelButton.setVisible(type == TYPE_RETRY);
        // Cancelling makes showXDialog return true.
        cancelButton.addActionListener(e -> dialog.cancel());

        LNPanel buttonPanel = new LNPanel();
        HorizontalFormFlowLayout buttonLayout = HorizontalFormFlowLayout.createEmbeddedDefault(buttonPanel);
        // The fillable column takes the spare width, which keeps the details button left and
        // pushes the others right.
        buttonLayout.addFillableColumn(detailsButton);
        // Subclass buttons go between the details button and OK.
        addAdditionalButtons(buttonLayout);
        buttonLayout.addColumn(okButton);
        buttonLayout.addColumn(cancelButton);

        VerticalFormFlowLayout contentLayout = VerticalFormFlowLayout.createDefault(contentPanel);
        contentLayout.addRow(messagePanel);
        contentLayout.addFillableRow(detailsPanel);
        contentLayout.addRow(buttonPanel);
    }

    /**
     * Adds further buttons left of the OK button; none here.
     */
    protected void addAdditionalButtons(@NotNull HorizontalFormFlowLayout flowLayout) {
    }

    private static @NotNull String stackTraceOf(@NotNull Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * The dialog that tells of a lack of memory. It is made ahead, while there is memory, and needs little to be shown.
     */
    public static final class OOME_DialogCreator extends JDialog {
        private final JTextArea textArea = new JTextArea(12, 60);

        public OOME_DialogCreator(@NotNull Throwable throwable) {
            // A plain modal JDialog without an owner frame; it uses none of the LN widgets.
            super((java.awt.Frame) null, "Out of memory", true);
            JButton okButton = new JButton("OK");
            // OK only hides the dialog, so it can be shown again after setException.
            okButton.addActionListener(e -> setVisible(false));
            textArea.setEditable(false);
            getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
            getContentPane().add(okButton, BorderLayout.SOUTH);
            setException(throwable);
            pack();
            setLocationRelativeTo(null);
        }

        /**
         * Shows the given error in the dialog.
         */
        public void setException(@NotNull Throwable throwable) {
            textArea.setText("The program has run out of memory and will be ended.\n\n" + stackTraceOf(throwable));
            // Caret at the start, so the scroll pane shows the message rather than the end of the
            // trace.
            textArea.setCaretPosition(0);
        }
    }
}
