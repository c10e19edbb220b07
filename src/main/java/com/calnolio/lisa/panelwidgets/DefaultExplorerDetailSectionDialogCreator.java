package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.application.viewconfig.DialogBoundsConfig;
import com.calnolio.lisa.applicationframe.editcontrol.KeepsEditingException;
import com.calnolio.lisa.applicationframe.section.DefaultExplorerDetailSection;
import com.calnolio.lisa.applicationframe.section.detailpanel.PanelStateController;
import com.calnolio.lisa.applicationframe.section.explorer.Explorer;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.service.xwindowservice.swing.DialogIdUIInitialization;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;

import ln.base_binding.bool.W_ObservableBoolean;
import ln.base_binding.nullsafe.NullsafeProperty;
import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.ui_data.ColorStore;
import ln.ui_data.geom.Point;
import ln.ui_data.geom.Size;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.DialogResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows a {@link DefaultExplorerDetailSection}, i.e. an {@link Explorer} with its detail panel, in a dialog with
 * "OK" and "Cancel" buttons.
 * <p>
 * Use {@link #newBuilder(XWindow, UIContext, Data)} to configure and create the dialog.
 */
public class DefaultExplorerDetailSectionDialogCreator {

    /**
     * Stays null until Builder.create(); every accessor that goes through notNullDialog depends on
     * create having run.
     */
    private XOKCancelDialog dialog; // nullable
    private final LNPanel panel = new LNPanel(new BorderLayout());
    private final UIContext context;
    private DefaultExplorerDetailSection section;
    /**
     * These properties are bound to the builder's properties of the same name in create(), so
     * changes made to the builder later still reach the dialog.
     */
    private final W_ObservableBoolean closeOnEnterOrDoubleClick = W_ObservableBoolean.of(false);
    private final W_ObservableBoolean okayButtonUsable = W_ObservableBoolean.of(true);

    /**
     * Creates a builder for a new dialog creator.
     * 
     * @param owner Owner of the dialog.
     * @param context The ui context used to create the dialog.
     * @param title Title of the dialog which the user can see.
     * @return The newly created builder.
     */
    @NotNull
    public static Builder newBuilder(@Nullable XWindow owner, @NotNull final UIContext context, @NotNull Data title) {
        return new Builder(new DefaultExplorerDetailSectionDialogCreator(context), owner, title);
    }

    /**
     * Creates a builder for an existing dialog creator.
     * 
     * @param owner Owner of the dialog.
     * @param dialogCreator The already existing dialog creator to configure.
     * @param title Title of the dialog which the user can see.
     * @return The newly created builder.
     */
    @NotNull
    public static Builder newBuilder(@Nullable XWindow owner, @NotNull final DefaultExplorerDetailSectionDialogCreator dialogCreator, @NotNull Data title) {
        return new Builder(dialogCreator, owner, title);
    }

    /**
     * Constructs a new instance of the dialog creator with the given {@link UIContext}.
     * <p>
     * The {@link UIContext} is used in {@link Builder#create()} when the real {@link XOKCancelDialog} instance is
     * created.
     * 
     * @param context The given context to use to create the dialog with.
     */
    protected DefaultExplorerDetailSectionDialogCreator(final UIContext context) {
        this.context = context;
        dialog = null;
        // Hintergrundfarbe setzen
        panel.setBackground(new Color(ColorStore.ALICE_BLUE.getRGB()));

        // bei änderung, ok button aktualisieren
        okayButtonUsable.addChangeListener((observable, oldval, newval) -> {
            // The listener may fire before the panel is inside a dialog; in that case there is
            // nothing to update.
            var dialog = findDialogAncestor();
            if (dialog != null) {
                dialog.setOKButtonUsable(newval.isTrue());
            }
        });
    }

    /**
     * Shows the attached dialog.
     * 
     * @return The {@link Result} of the dialog.
     */
    public Result showDialog() {
        final XOKCancelDialog dialog = notNullDialog();
        dialog.show();
        // Requires setSection to have been called, otherwise section is null here.
        return new Result(dialog.isCanceled(), section.getExplorer());
    }

    /**
     * Closes the attached dialog.
     */
    public void close() {
        notNullDialog().close();
    }

    /**
     * Returns whether this dialog window is visible in the user's screen.
     * 
     * @return Whether it is visible.
     */
    public boolean isVisible() {
        return notNullDialog().isVisible();
    }

    /**
     * Returns the section set by {@link Builder#setSection(DefaultExplorerDetailSection)}.
     * 
     * @return The attached section, or null if none was set.
     */
    public DefaultExplorerDetailSection getSection() {
        return section;
    }

    /**
     * Calls {@code requestFocus} on the attached dialog.
     */
    public void requestFocus() {
        notNullDialog().requestFocus();
    }

    /**
     * Combines {@link #getLocation()} with {@link #getWidth()} and {@link #getHeight()} into a new
     * {@link Rectangle}.
     * 
     * @return The bounds of this dialog window.
     */
    @NotNull
    public Rectangle getBounds() {
        var location = getLocation();
        return new Rectangle(location.x, location.y, getWidth(), getHeight());
    }

    /**
     * Returns the location of this dialog window.
     * 
     * @return The location.
     */
    @NotNull
    public Point getLocation() {
        return notNullDialog().getLocation();
    }

    /**
     * Returns the width of this dialog window.
     * 
     * @return The width.
     */
    public int getWidth() {
        return notNullDialog().getWidth();
    }

    /**
     * Returns the height of this dialog window.
     * 
     * @return The height.
     */
    public int getHeight() {
        return notNullDialog().getHeight();
    }

    /**
     * Sets the location of this dialog window.
     * 
     * @param x The x coordinate.
     * @param y The y coordinate.
     */
    public void setLocation(int x, int y) {
        notNullDialog().setLocation(x, y);
    }

    /**
     * Sets the location of this dialog window.
     * 
     * @param x The x coordinate.
     * @param y The y coordinate.
     */
    public void setLocation(double x, double y) {
        // Fractional coordinates are cut off toward zero by the int cast, for example 10.9 becomes
        // 10.
        setLocation((int) x, (int) y);
    }

    /**
     * Sets the size of this dialog window.
     * 
     * @param width The width to set the dialog to.
     * @param height The height to set the dialog to.
     */
    public void setSize(double width, double height) {
        notNullDialog().setSize((int) width, (int) height);
    }

    /**
     * @return The dialog created by {@link Builder#create()}. It is asserted that the dialog was already created.
     */
    @NotNull
    protected XOKCancelDialog notNullDialog() {
        assert dialog != null : "create() was never called";
        return dialog;
    }

    /**
     * Tries to find the nearest ancestor that extends {@link XOKCancelDialog}.<br>
     * Returns null when the {@link #panel} was not nested in any such dialog.
     * 
     * @return The found dialog or null if not found.
     */
    private XOKCancelDialog findDialogAncestor() {
        try {
            // Any failure, including a failed cast, is treated the same as having no dialog
            // ancestor.
            return (XOKCancelDialog) LNSwingUtilities.getXDialogAncestor(panel);
        } catch (Throwable ignore) {
            // cannot do much about it...
            return null;
        }
    }

    /**
     * Associates the given section to this dialog creator.
     * 
     * @param section The section to attach.
     */
    private void attachSection(DefaultExplorerDetailSection section) {
        this.section = section;
        // commit the dialog on enter or double click, if enabled
        this.section.getExplorer().setDoubleClickAndEnterController(event -> {
            // The event is consumed only when closing is enabled, so otherwise the explorer
            // handles Enter and double click as usual.
            if (closeOnEnterOrDoubleClick.isTrue()) {
                event.consume();
                // Goes through the dialog's commit, so commitThen and shouldCommit still decide
                // whether the dialog closes.
                notNullDialog().commit();
            }
        });
        // remove new frame button
        this.section.getDetailPanel().setNewFrameButtonVisible(false);
        panel.add(section.getPanel(), BorderLayout.CENTER);
    }

    /**
     * Called when the dialog is shown. Selects the section, focuses the explorer and then runs the given callback.
     * 
     * @param superOnShow The callback to run at the end.
     */
    private void onShow(Runnable superOnShow) {
        Size size = dialog.getSize();
        Size preferredSize = dialog.getPreferredSize();
        // The sizes differ only when the current width or height is below the preferred value;
        // setting the current size again then makes the dialog apply its size constraints.
        if (!size.equals(Size.valueOf(Math.max(size.width, preferredSize.width),
                Math.max(size.height, preferredSize.height)))) {
            // re-apply the current size when it is smaller than the preferred size
            dialog.setSize(size.width, size.height);
        }
        // Selecting the section must happen before the callback runs, and it is undone by
        // deselectSection when the dialog closes.
        section.selected();
        section.getExplorer().requestFocus();
        superOnShow.run();
    }

    private void deselectSection() {
        section.deselected();
    }

    /**
     * Returns the nodes currently selected in the explorer's tree table.
     * 
     * @return The selected nodes.
     */
    @NotNull
    protected static Object[] getSelectedNodes(@NotNull final Explorer explorer) {
        return explorer.getTreeTable().getSelectionModel().getSelection().getSelectedNodes();
    }

    /**
     * Calls the {@code doCommit} {@link Runnable} if the dialog may commit and the detail panel committed its changes.
     */
    private void commitThen(Runnable doCommit) {
        if (!shouldCommit()) {
            return;
        }
        // commit the detail panel if still in edit mode
        if (detailPanelController().isEditing() && !section.getDetailPanel().getPanelStateController().commitChanges()) {
            // didn't work, do not commit dialog either
            return;
        }
        // detail panel is now done
        doCommit.run();
    }

    /**
     * Decides whether the dialog may commit.<br>
     * Always returns true if not overridden.
     * 
     * @return True if the commit will be performed.
     */
    protected boolean shouldCommit() {
        return true;
    }

    /**
     * @param doCancel A {@link Runnable} which is called after the changes of the detail panel were aborted.
     */
    private void cancelThen(Runnable doCancel) {
        // abort the changes done to the detail panel
        try {
            section.getDetailPanel().getPanelStateController().abortChanges();
        } catch (KeepsEditingException e) {
            // still editing, keep the dialog open
            return;
        }
        doCancel.run();
    }

    /**
     * @return Returns the controller for the detail panel.
     */
    private PanelStateController detailPanelController() {
        return section.getDetailPanel().getPanelStateController();
    }

    /**
     * Builder class for a {@link DefaultExplorerDetailSectionDialogCreator}.
     */
    public static final class Builder {
        private final DefaultExplorerDetailSectionDialogCreator creator;
        private final OKCancelDialogBuilder dialogBuilder;
        private final W_ObservableBoolean okayButtonUsable = W_ObservableBoolean.of(true);
        private final W_ObservableBoolean closeOnEnterOrDoubleClick = W_ObservableBoolean.of(false);
        private boolean unblockable = false;
        /**
         * No-op defaults, so show and close can always run these callbacks without null checks.
         */
        private Runnable additionalListenerRegistration = () -> {
        };

        private Runnable additionalListenerDeregistration = () -> {
        };

        private Builder(@NotNull DefaultExplorerDetailSectionDialogCreator creator, @Nullable XWindow owner, @NotNull Data title) {
            this.creator = creator;

            // These are the defaults; builder setters called later override them on the same
            // dialog builder.
            dialogBuilder = DialogBuilder.forOKCancel(creator.context) //
                    .owner(owner) //
                    .content(creator.panel) //
                    .title(title) //
                    .okayButtonText((Data) UIText.DE("&_OK")) //
                    .cancelButtonText((Data) UIText.DE("Abbrechen"))//
                    .minimumSize(600, 300) //
                    .onShow(superOnShow -> onDialogShow(superOnShow, creator)) //
                    .onClose(() -> onDialogClose(creator)) //
                    .onCommit(creator::commitThen) //
                    .onCancel(creator::cancelThen);
        }

        /**
         * Will mark the dialog as unblockable.
         * 
         * @return {@code this}
         * @see OKCancelDialogBuilder#unblockable()
         */
        public Builder setUnblockable() {
            this.unblockable = true;
            return this;
        }

        /**
         * Will mark this dialog as not modal.
         * <p>
         * See {@link OKCancelDialogBuilder#notModal()}
         * 
         * @return {@code this}
         */
        public Builder notModal() {
            dialogBuilder.notModal();
            return this;
        }

        /**
         * Will register a special id for the dialog under control of the given {@link DialogBoundsConfig.Type}.
         * 
         * @see com.calnolio.lisa.widgets.service.xwindowservice.swing.DialogIdUIInitialization
         * @param type The type of dialog to register.
         * @return The current builder instance.
         */
        public Builder withID(@NotNull DialogBoundsConfig.Type type) {
            dialogBuilder.setSpecialUIInitialization(new DialogIdUIInitialization(type));
            return this;
        }

        /**
         * Will set the minimum size of the dialog.
         * 
         * @param width The minimum width of the dialog.
         * @param height The minimum height of the dialog.
         * @return The current builder instance.
         */
        public Builder setMinimumSize(int width, int height) {
            dialogBuilder.minimumSize(width, height);
            return this;
        }

        /**
         * Will set the preferred size of the dialog.
         * 
         * @param width The preferred width of the dialog.
         * @param height The preferred height of the dialog.
         * @return {@code this}
         */
        public Builder setPreferredSize(int width, int height) {
            dialogBuilder.preferredSize(width, height);
            return this;
        }

        /**
         * Will set the logic to execute when the dialog is closed.
         * 
         * @param onClose
         *            {@link Runnable} of the logic to execute when the dialog is closed.
         * @return the {@link Builder} itself.
         */
        public Builder onClose(@NotNull Runnable onClose) {
            dialogBuilder.onClose(onClose);
            return this;
        }

        /**
         * Will disable the ability of the {@code ESC} key to cancel the dialog if pressed.
         * 
         * @return {@code this} for chaining
         */
        public Builder disableCancelOnEscape() {
            dialogBuilder.disableCancelOnEscape();
            return this;
        }

        /**
         * Will set the text of the cancel button.
         * 
         * @param cancelText Text for the cancel button.
         * @return {@code this} for chaining
         */
        public Builder cancelButtonText(@NotNull Data cancelText) {
            dialogBuilder.cancelButtonText(cancelText);
            return this;
        }

        /**
         * Will hide the cancel button in the dialog.
         * 
         * @return {@code this} for chaining
         */
        public Builder cancelButtonHidden() {
            dialogBuilder.cancelButtonHidden();
            return this;
        }

        /**
         * Will set a different text for the okay button.
         * 
         * @param okayText The new text to substitute.
         * @return {@code this} for chaining
         */
        public Builder setOKButtonText(@NotNull Data okayText) {
            dialogBuilder.okayButtonText(okayText);
            return this;
        }

        /**
         * Will prevent the okay button from being the default button.
         * 
         * @return {@code this}
         * @see OKCancelDialogBuilder#okayButtonNotDefault()
         */
        public Builder okayButtonNotDefaultCapable() {
            dialogBuilder.okayButtonNotDefault();
            return this;
        }

        /**
         * Will set the usability state of the okay button.
         * 
         * @param okayButtonEnabled True when the okay button is enabled.
         * @return {@code this}
         * @see OKCancelDialogBuilder#okayButtonUsable(boolean)
         */
        public Builder okayButtonEnabled(boolean okayButtonEnabled) {
            dialogBuilder.okayButtonUsable(okayButtonEnabled);
            // Sets both the dialog builder's initial state and the property, so the button stays
            // correct before and after create.
            this.okayButtonUsable.set(okayButtonEnabled);
            return this;
        }

        /**
         * Will set the additional listener registration behaviour. This callback is called when the dialog is shown.
         * 
         * @param additionalListenerRegistration The logic to register all listeners needed.
         * @return {@code this}
         */
        public Builder setAdditionalListenerRegistration(@NotNull Runnable additionalListenerRegistration) {
            this.additionalListenerRegistration = additionalListenerRegistration;
            return this;
        }

        /**
         * @param additionalListenerDeregistration
         *            The callback to call when the dialog closes.
         * @return {@code this}
         * @see #setAdditionalListenerRegistration(Runnable)
         */
        public Builder setAdditionalListenerDeregistration(@NotNull final Runnable additionalListenerDeregistration) {
            this.additionalListenerDeregistration = additionalListenerDeregistration;
            return this;
        }

        /**
         * Property holding whether the okay button is usable.
         * 
         * @return The {@link W_ObservableBoolean} property.
         * @see #okayButtonEnabled(boolean)
         */
        public W_ObservableBoolean propOkayButtonUsable() {
            return okayButtonUsable;
        }

        /**
         * @return The {@link W_ObservableBoolean} property.
         * @see #setCloseOnEnterAndDoubleClick(boolean)
         */
        public W_ObservableBoolean propCloseOnEnterOrDoubleClick() {
            return closeOnEnterOrDoubleClick;
        }

        /**
         * Will create the dialog without a default button.
         * 
         * @return {@code this}
         */
        public Builder noDefaultButton() {
            dialogBuilder.defaultButton(null);
            return this;
        }

        /**
         * Sets {@link #propCloseOnEnterOrDoubleClick()} to the given value.
         * 
         * @param closeOnEnterOrDoubleClick True to commit the dialog when enter is pressed or a node is double
         *        clicked in the explorer.
         * @return {@code this} for chaining
         * @see #propCloseOnEnterOrDoubleClick()
         */
        public Builder setCloseOnEnterAndDoubleClick(boolean closeOnEnterOrDoubleClick) {
            this.propCloseOnEnterOrDoubleClick().set(closeOnEnterOrDoubleClick);
            return this;
        }

        /**
         * Will set the {@link DefaultExplorerDetailSection} for the creator to build around.
         * 
         * @param section The section to set.
         * @return {@code this} for chaining
         */
        public Builder setSection(@NotNull DefaultExplorerDetailSection section) {
            // Attaches immediately, not in create(), so the section's panel is already in the
            // content when the dialog is built.
            creator.attachSection(section);
            return this;
        }

        private void onDialogClose(@NotNull DefaultExplorerDetailSectionDialogCreator creator) {
            additionalListenerDeregistration.run();
            // deselect section
            creator.deselectSection();
        }

        private void onDialogShow(Runnable superOnShow, @NotNull DefaultExplorerDetailSectionDialogCreator creator) {
            // first register additional listeners...
            additionalListenerRegistration.run();
            // then execute super
            creator.onShow(superOnShow);
        }

        /**
         * Will create the {@link DefaultExplorerDetailSectionDialogCreator}.
         * 
         * @return The creator of the dialog itself.
         */
        public DefaultExplorerDetailSectionDialogCreator create() {
            // Applied here rather than in setUnblockable, so it takes effect only when the dialog
            // is created.
            if (unblockable) {
                dialogBuilder.unblockable();
            }

            // Calling create() more than once replaces the creator's dialog and binds the
            // properties again.
            creator.dialog = dialogBuilder.create();
            // keep the creator's properties in sync with the builder's
            creator.okayButtonUsable.synchronizeWith((NullsafeProperty) okayButtonUsable);
            creator.closeOnEnterOrDoubleClick.synchronizeWith((NullsafeProperty) closeOnEnterOrDoubleClick);
            return creator;
        }

        /**
         * Will {@link #create()} the dialog and show it afterwards.
         * 
         * @return The result of the dialog after it was shown.
         */
        public Result createAndShow() {
            return create().showDialog();
        }
    }

    /**
     * The result of the dialog created from a builder.
     * <p>
     * Contains the cancelation state and gives access to the selection of the section's explorer.
     */
    public static final class Result extends DialogResult {

        private final Explorer explorer;

        /**
         * Constructs the result.
         * 
         * @param canceled Whether the dialog was canceled by the user.
         * @param explorer The explorer linked to the main section of the dialog.
         */
        private Result(final boolean canceled, final Explorer explorer) {
            super(canceled);
            this.explorer = explorer;
        }

        /**
         * Returns the current node of the explorer.
         * 
         * @return The current node, may be null.
         */
        @Nullable
        public Object getSelectedNode() {
            // Reads the explorer when called, not when the dialog closed, so later selection
            // changes show up here.
            return explorer.getCurrentExplorerNode();
        }

        /**
         * Returns the selected nodes in the explorer of the detail section.
         * 
         * @return The selected nodes.
         * @see DefaultExplorerDetailSectionDialogCreator#getSelectedNodes(Explorer)
         */
        @NotNull
        public Object[] getSelectedNodes() {
            return DefaultExplorerDetailSectionDialogCreator.getSelectedNodes(explorer);
        }
    }
}
