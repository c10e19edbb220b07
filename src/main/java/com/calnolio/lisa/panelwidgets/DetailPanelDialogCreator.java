/*
 * Builds a dialog around a DetailPanel, with a title component, a form panel for extra buttons and
 * OK, Cancel and Close buttons, and returns either the dialog, its canceled flag or the panel
 * context. Every static entry point first makes a private instance through createCreator, then
 * builds the dialog with createDialogBuilder, whose show, close, cancel and commit hooks are that
 * instance's methods. After builder.create() it calls initialize(config), which creates the
 * DetailPanel and its context and lays out contentPanel. The hooks, addCommitListener and
 * isAllSectionsAccessible all dereference detailPanel, so initialize must run before any of them.
 */
package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.application.viewconfig.DialogBoundsConfig;
import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.applicationframe.context.DetailPanelContext;
import com.calnolio.lisa.applicationframe.editcontrol.KeepsEditingException;
import com.calnolio.lisa.applicationframe.section.ExplorerDetailSectionTitleComponent;
import com.calnolio.lisa.applicationframe.section.detailpanel.DPCommitListener;
import com.calnolio.lisa.applicationframe.section.detailpanel.DPSection;
import com.calnolio.lisa.applicationframe.section.detailpanel.DPSectionModel;
import com.calnolio.lisa.applicationframe.section.detailpanel.DetailPanel;
import com.calnolio.lisa.applicationframe.section.detailpanel.DetailPanelController;
import com.calnolio.lisa.applicationframe.section.detailpanel.PanelStateController;
import com.calnolio.lisa.ui.AbstractUIContext;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNKeyStrokeManager;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.dialogs.pleasewait.PleaseWaitFactory;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.service.xwindowservice.swing.DialogIdUIInitialization;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.function.Function;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_log.Logger;
import ln.ui_data.geom.Size;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DefaultDialogBuilder;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DetailPanelDialogCreator {

    /**
     * Root component handed to the dialog builder as its content. Button actions find their dialog
     * by walking up from it with getXDialogAncestor, and DialogPanelContext takes its XWindow from
     * it.
     */
    private final LNPanel contentPanel = new LNPanel(new GridBagLayout());
    private final UIContext uiContext;
    /**
     * The true default does not last: initialize overwrites it from Config, where the builder
     * default is false. It picks between aborting changes and merely stopping editing in onCancel.
     */
    private boolean abortChangesOnCancel = true;
    /**
     * Set by createCreator before initialize runs. onShow enters edit mode only when this flag and
     * enterEditModeOnStart are both true.
     */
    private boolean showInEditMode = true;
    private boolean enterEditModeOnStart = true;
    /**
     * Derived in initialize from Config.closeOnEnterOption and read on every updateButtons call to
     * decide whether OK becomes the dialog's default button.
     */
    private boolean okButtonDefaultCapable = false;
    /**
     * Stays null until initialize assigns it, as detailPanelContext does on the next line.
     */
    private DetailPanel detailPanel;
    private DetailPanelContext detailPanelContext;
    private final InnerFormPanel formPanel = new InnerFormPanel();
    private final LNButton okButton = new LNButton(UIText.DE("&_OK"));
    private final LNButton cancelButton = new LNButton(UIText.DE("&_Abbrechen"));
    private final LNButton closeButton = new LNButton(UIText.DE("&_Schließen"));
    /**
     * Stays null unless createCreator received an initialPleaseWaitBlocker. When set, onCommit
     * checks it before any edits are committed.
     */
    private CommitValidator commitValidator;
    private final ExplorerDetailSectionTitleComponent titleComponent = new ExplorerDetailSectionTitleComponent();
    /**
     * Registered on the panel's state controller in initialize, so each state change re-runs
     * updateButtons and the buttons follow the editing state.
     */
    private final PanelStateController.StateListener stateListener = state -> updateButtons();


    public static DetailPanelContext showBusinessEvents(final @Nullable DialogBoundsConfig.Type dialogBoundsType,
                                                                      final @NotNull Config config,
                                                                      final @NotNull UIContext uiContext,
                                                                      final @Nullable Function<DetailPanelContext, AbstractUserAction> businessEventBuilder,
                                                                      final @Nullable DPCommitListener additionalCommitListener) {
        // Passes showInEditMode true and no validator, so onCommit skips validation for this
        // dialog.
        final DetailPanelDialogCreator creator = createCreator(uiContext, true, null);
        // The fourth argument of createDialogBuilder is cancelOnEscape; true here lets Escape
        // cancel the dialog.
        final DefaultDialogBuilder builder = createDialogBuilder(dialogBoundsType, config, uiContext, true, DialogSizeConfig.onlyPack(), creator);
        final XDialog dialog = builder.create();
        creator.initialize(config);

        // Must come after initialize, because the sections are read from the DetailPanel that
        // initialize creates.
        final boolean allSectionsAccessible = creator.isAllSectionsAccessible();
        if (businessEventBuilder != null && allSectionsAccessible) {
            // The business-event button lands in formPanel, which initialize places in column 0 of
            // the bottom row, to the left of the OK, Cancel and Close buttons.
            final HorizontalFormFlowLayout businessEventFormFlowLayout = HorizontalFormFlowLayout.createEmbeddedDefault(creator.getFormPanel());
            final AbstractUserAction businessEventAction = businessEventBuilder.apply(creator.getDetailPanelContext());
            businessEventFormFlowLayout.addColumn(businessEventAction.createButton(false));
        }
        // The listener may be null here; as in buildDialog, it is only registered when given.
        if (additionalCommitListener != null) {
            creator.addCommitListener(additionalCommitListener);
        }

        dialog.show();
        dialog.centerToScreen();
        // Returns the context rather than a canceled flag, so callers of this variant get the
        // dialog's DetailPanelContext.
        return creator.getDetailPanelContext();
    }

    /**
     * Builds the dialog without showing it, with showInEditMode true, no commit validator and no
     * extra commit listener. The caller shows the returned dialog.
     */
    public static XDialog create(final @Nullable DialogBoundsConfig.Type dialogBoundsType,
                             final @NotNull Config config,
                             final @NotNull UIContext uiContext,
                             final @NotNull DialogSizeConfig sizeConfig,
                             final boolean cancelOnEscape) {
        return buildDialog(dialogBoundsType, config, uiContext, sizeConfig, cancelOnEscape, true, null, null);
    }

    /**
     * Uses pack-only sizing, Escape-to-cancel and edit mode. The given function becomes the commit
     * validator, so any non-empty text it returns blocks OK.
     */
    public static boolean showDialog(final @Nullable DialogBoundsConfig.Type dialogBoundsType,
                                     final @NotNull Config config,
                                     final @NotNull UIContext uiContext,
                                     final @NotNull Function<DetailPanelContext, UIText> initialPleaseWaitBlocker) {
        return showDialog(dialogBoundsType, config, uiContext, DialogSizeConfig.onlyPack(), true, true, initialPleaseWaitBlocker);
    }

    public static boolean showDialog(final @Nullable DialogBoundsConfig.Type dialogBoundsType,
                                     final @NotNull Config config,
                                     final @NotNull UIContext uiContext,
                                     final @NotNull DialogSizeConfig sizeConfig) {
        // The showDialog overloads below each fill one more default and delegate onward:
        // cancelOnEscape true, then showInEditMode true, then no blocker, then no commit listener.
        return showDialog(dialogBoundsType, config, uiContext, sizeConfig, true);
    }

    public static boolean showDialog(final @Nullable DialogBoundsConfig.Type dialogBoundsType,
                                     final @NotNull Config config,
                                     final @NotNull UIContext uiContext,
                                     final @NotNull DialogSizeConfig sizeConfig,
                                     final boolean cancelOnEscape) {
        return showDialog(dialogBoundsType, config, uiContext, sizeConfig, cancelOnEscape, true);
    }

    public static boolean showDialog(final @Nullable DialogBoundsConfig.Type dialogBoundsType,
                                     final @NotNull Config config,
                                     final @NotNull UIContext uiContext,
                                     final @NotNull DialogSizeConfig sizeConfig,
                                     final boolean cancelOnEscape,
                                     final boolean showInEditMode) {
        return showDialog(dialogBoundsType, config, uiContext, sizeConfig, cancelOnEscape, showInEditMode, null);
    }

    public static boolean showDialog(final @Nullable DialogBoundsConfig.Type dialogBoundsType,
                                     final @NotNull Config config,
                                     final @NotNull UIContext uiContext,
                                     final @NotNull DialogSizeConfig sizeConfig,
                                     final boolean cancelOnEscape,
                                     final boolean showInEditMode,
                                     final @Nullable Function<DetailPanelContext, UIText> initialPleaseWaitBlocker) {
        return showDialog(dialogBoundsType, config, uiContext, sizeConfig, cancelOnEscape, showInEditMode, initialPleaseWaitBlocker, null);
    }

    public static boolean showDialog(final @Nullable DialogBoundsConfig.Type dialogBoundsType,
                                         final @NotNull Config config,
                                         final @NotNull UIContext uiContext,
                                         final @NotNull DialogSizeConfig sizeConfig,
                                         final boolean cancelOnEscape,
                                         final boolean showInEditMode,
                                         final @Nullable Function<DetailPanelContext, UIText> initialPleaseWaitBlocker,
                                         final @Nullable DPCommitListener additionalCommitListener) {
        // Every showDialog overload ends here.
        final XDialog dialog = buildDialog(dialogBoundsType, config, uiContext, sizeConfig, cancelOnEscape, showInEditMode, initialPleaseWaitBlocker, additionalCommitListener);
        dialog.show();
        // True means the dialog ended through cancel, not through commit.
        return dialog.isCanceled();
    }

    @NotNull
    private static XDialog buildDialog(@Nullable final DialogBoundsConfig.Type dialogBoundsType, @NotNull final Config config, @NotNull final UIContext uiContext, @NotNull final DialogSizeConfig sizeConfig, final boolean cancelOnEscape, final boolean showInEditMode, @Nullable final Function<DetailPanelContext, UIText> initialPleaseWaitBlocker, @Nullable final DPCommitListener additionalCommitListener) {
        // showInEditMode travels into createCreator, where it becomes the creator's showInEditMode
        // flag, while cancelOnEscape goes unchanged into createDialogBuilder's escape setting.
        final DetailPanelDialogCreator creator = createCreator(uiContext, showInEditMode, initialPleaseWaitBlocker);
        DialogBuilder builder = createDialogBuilder(dialogBoundsType, config, uiContext, cancelOnEscape, sizeConfig, creator);
        final XDialog dialog = builder.create();

        creator.initialize(config);
        // maximum size: twice the preferred width and twice the current maximum height
        final Dimension preferredContentSize = new Dimension(creator.contentPanel.getPreferredSize().width * 2, creator.contentPanel.getMaximumSize().height * 2);
        // Set only after initialize, when contentPanel already holds the title, detail panel and
        // button rows whose sizes are read. For example, a preferred width of 500 and a maximum
        // height of 300 give a cap of 1000 by 600.
        creator.contentPanel.setMaximumSize(preferredContentSize);
        if (additionalCommitListener != null) {
            creator.addCommitListener(additionalCommitListener);
        }
        return dialog;
    }

    @NotNull
    private static DefaultDialogBuilder createDialogBuilder(final @Nullable DialogBoundsConfig.Type dialogBoundsType, final @NotNull Config config, final @NotNull UIContext uiContext, final boolean cancelOnEscape, final @NotNull DialogSizeConfig sizeConfig, final DetailPanelDialogCreator creator) {
        // Each lifecycle hook is bound to the creator's own method. onShow and onCommit also
        // receive a Runnable that finishes the step, while onCancel receives one that completes
        // the cancel.
        DefaultDialogBuilder builder = DialogBuilder.forSimple(uiContext)
                .owner(uiContext)
                .title(config.getTitle())
                .content(creator.contentPanel)
                .setSpecialUIInitialization(new DialogIdUIInitialization(dialogBoundsType))
                .modal(config.isModal())
                .cancelOnEscape(cancelOnEscape)
                .onShow(creator::onShow)
                .onClose(creator::onClose)
                .onCancel(creator::onCancel)
                .onCommit(creator::onCommit);
        // onlyPack() carries Size.NIL, so no minimum size is set. withSize(800, 600) sets a
        // minimum of 800 by 600, not a fixed size.
        if (!sizeConfig.size.isNIL()) {
            builder.minimumSize(sizeConfig.size.width, sizeConfig.size.height);
        }
        return builder;
    }

    @NotNull
    private static DetailPanelDialogCreator createCreator(@NotNull final UIContext uiContext, final boolean showInEditMode, @Nullable final Function<DetailPanelContext, UIText> initialPleaseWaitBlocker) {
        DetailPanelDialogCreator creator = new DetailPanelDialogCreator(uiContext);
        creator.setShowInEditMode(showInEditMode);
        if (initialPleaseWaitBlocker != null) {
            // The lambda reads creator.detailPanelContext only when it runs at commit time. At
            // that point initialize has set the field, while at this line it is still null.
            creator.setCommitValidator(() -> initialPleaseWaitBlocker.apply(creator.detailPanelContext));
        }
        return creator;
    }

    private DetailPanelDialogCreator(final UIContext uiContext) {
        this.uiContext = uiContext;
    }

    private void onShow(final Runnable initializeDialog) {
        // Selects the section and refreshes the title before any mode change, so the panel shows
        // current data.
        detailPanel.sectionSelected();
        detailPanel.refreshTitle();
        detailPanel.updateTitlePanel();
        // Both flags must be true. With showDialog's default showInEditMode true but the
        // ConfigBuilder default enterEditModeOnStart false, the dialog opens in view mode and only
        // Close is visible.
        if (showInEditMode && enterEditModeOnStart) {
            runWithPleaseWait(
                    () -> detailPanel.getPanelStateController().enterEditMode(false));
        }

        // Runs after the possible edit-mode switch so that button visibility matches the resulting
        // state.
        updateButtons();

        // The dialog's own initialization runs last, after the panel and buttons are set up.
        initializeDialog.run();
    }

    private void onClose() {
        // The section is deselected before the panel is destroyed.
        detailPanel.sectionDeselected();
        detailPanel.destroy();
    }

    private void onCommit(final Runnable okAction) {
        if (commitValidator != null) {
            // The method is annotated NotNull, and an empty text means the commit may go on.
            UIText errorMsg = commitValidator.validateAndGetErrorMessage();
            if (!errorMsg.isEmpty()) {
                LNOptionPane.showErrorMessage(contentPanel, UIText.DE("Fehler"), errorMsg);
                // Returning without running okAction leaves the dialog open, so the user can
                // correct the input.
                return;
            }
        }

        // In view mode this block is skipped and okAction runs at once. That is the path the Close
        // button takes.
        if (detailPanel.getPanelStateController().isEditing()) {
            LNSwingUtilities.commitChanges(detailPanel);
            // A false result from commitChanges keeps the dialog open. Pending input is pushed
            // through LNSwingUtilities.commitChanges on the line before.
            if (!detailPanel.getPanelStateController().commitChanges())
                return;
        }
        okAction.run();
    }

    private void onCancel(final Runnable cancelAction) {
        // With abortChangesOnCancel false, editing is only stopped. Otherwise the pending changes
        // are discarded.
        if (!abortChangesOnCancel) {
            try {
                detailPanel.stopEditing();
            } catch (KeepsEditingException e) {
                // A KeepsEditingException in either branch returns before cancelAction, so the
                // dialog stays open.
                return;
            }
        } else {
            try {
                detailPanel.getPanelStateController().abortChanges();

            } catch (KeepsEditingException e) {
                return;
            }
        }
        cancelAction.run();
    }

    private void setCommitValidator(final CommitValidator validator) {
        this.commitValidator = validator;
    }

    private void setShowInEditMode(final boolean showInEditMode) {
        this.showInEditMode = showInEditMode;
    }

    private void addCommitListener(final DPCommitListener listener) {
        // Delegates to the panel's state controller, so it needs initialize to have run. Both
        // callers call it afterwards.
        detailPanel.getPanelStateController().addDPCommitListener(listener);
    }

    private DetailPanelContext getDetailPanelContext() {
        return detailPanelContext;
    }

    private boolean isAllSectionsAccessible() {
        // The context returns a raw List, hence the cast.
        for (final DPSection section : (List<DPSection>) getDetailPanelContext().getCurrentDPSections()) {
            // A single section in NO_ACCESS mode makes the result false. An empty list gives true.
            if (section.getDPSectionModel().getDPSectionMode() == DPSectionModel.DPSectionMode.NO_ACCESS) {
                return false;
            }
        }
        return true;
    }

    private InnerFormPanel getFormPanel() {
        return formPanel;
    }

    private void runWithPleaseWait(final Runnable action) {
        // Shows a please-wait dialog while the action is handed to LNSwingUtilities.invokeAndWait.
        PleaseWaitFactory.showDialog(uiContext, UIText.DE("Bitte warten..."), () ->
        {
            try {
                LNSwingUtilities.invokeAndWait(action);
            } catch (InterruptedException | InvocationTargetException e) {
                // Interruption or a failure inside the action is logged as fatal and not rethrown,
                // so onShow still goes on to updateButtons.
                Logger.fatal(e);
            }
        }, null);
    }

    private void initialize(final Config config) {
        // Copies the Config flags before anything reads them. updateButtons and onCancel depend on
        // these values.
        this.enterEditModeOnStart = config.isEnterEditModeOnStart();
        abortChangesOnCancel = config.isAbortChangesOnCancel();
        detailPanelContext = new DialogPanelContext(config);
        // The DetailPanel takes its XWindow from the context, which reads it from contentPanel.
        // contentPanel was already given to the dialog as content before initialize.
        detailPanel = new DetailPanel(detailPanelContext.getXWindow(), detailPanelContext, true);
        // Registered before any later state change, so the buttons track edit and view mode.
        detailPanel.getPanelStateController().addStateListener(stateListener);
        detailPanel.setDetailPanelController(config.getDetailPanelController());
        detailPanel.setCloseButtonVisible(false);
        detailPanel.setNewFrameButtonVisible(false);
        // The title component is hidden when the dialog is for a new object.
        detailPanel.setTitleComponentVisible(!config.isForNewObject());

        okButton.addActionListener(e -> onOkAction());
        cancelButton.addActionListener(e -> onCancelAction());
        // Close commits rather than cancels. In view mode onCommit then runs only the validator
        // and okAction.
        closeButton.addActionListener(e -> LNSwingUtilities.getXDialogAncestor(contentPanel).commit());

        LNPanel buttonPanel = new LNPanel();
        HorizontalFormFlowLayout flow = HorizontalFormFlowLayout.createEmbeddedDefault(buttonPanel);
        flow.addFillableColumn(okButton, HorizontalFormFlowLayout.EAST);
        flow.addColumn(cancelButton);
        flow.addFillableColumn(closeButton, HorizontalFormFlowLayout.EAST);

        FormLayout.createEmbeddedDefault(formPanel);

        contentPanel.setBackground(LookAndFeel.COLOR_APPLICATION_BACKGROUND_BLUE);
        buttonPanel.setBackground(LookAndFeel.COLOR_APPLICATION_BACKGROUND_BLUE);

        // Row 0 holds the title and row 1 the detail panel, each spanning both columns. Row 2
        // holds formPanel in column 0 and the buttons in column 1.
        FormLayout layout = FormLayout.createDefault(contentPanel);
        layout.add(0, 0, 2, 1, titleComponent, FormLayout.BOTH_FILL);
        layout.add(0, 1, 2, 1, detailPanel, FormLayout.BOTH_FILL);
        layout.add(0, 2, formPanel, FormLayout.HORIZONTAL_FILL);
        layout.add(1, 2, buttonPanel, FormLayout.HORIZONTAL_FILL);
        // Spare width goes to column 1 and spare height to row 1, the detail panel's row.
        layout.addColumnToFillIfSpaceAvailable(1);
        layout.addRowToFillIfSpaceAvailable(1);

        layout.setRowToCrunchIfNecessary(detailPanel, 20);

        // OK is made the default button only for OK_BUTTON_DEFAULT_CAPABLE. The builder default is
        // OK_BUTTON_NOT_DEFAULT_CAPABLE.
        okButtonDefaultCapable = config.closeOnEnterOption == Config.CloseOnEnterOption.OK_BUTTON_DEFAULT_CAPABLE;

    }

    private void onOkAction() {
        // OK is visible only while editing, so the Enter accelerator registered in updateButtons
        // does nothing in view mode.
        if (okButton.isVisible()) {
            LNSwingUtilities.getXDialogAncestor(contentPanel).commit();
        }
    }

    /**
     * The Cancel button always aborts changes, unlike onCancel, which checks abortChangesOnCancel.
     * A KeepsEditingException leaves the dialog open.
     */
    private void onCancelAction() {
        try {
            detailPanel.getPanelStateController().abortChanges();
        } catch (KeepsEditingException e) {
            return;
        }
        LNSwingUtilities.getXDialogAncestor(contentPanel).cancel();
    }

    private void updateButtons() {
        // Editing shows OK and Cancel and hides Close. View mode shows only Close.
        if (detailPanel.getPanelStateController().isEditing()) {
            okButton.setVisible(true);
            cancelButton.setVisible(true);

            closeButton.setVisible(false);
        } else {
            okButton.setVisible(false);
            cancelButton.setVisible(false);

            closeButton.setVisible(true);
        }

        XDialog dialog = LNSwingUtilities.getXDialogAncestor(contentPanel);
        // When default-capable, OK becomes the dialog's default button and the COMMIT_EDITING
        // keystroke routes to onOkAction. Otherwise the default button is cleared.
        if (okButtonDefaultCapable) {
            okButton.setDefaultCapable(true);
            dialog.setDefaultButton(okButton);
            LNKeyStrokeManager.addKeyAccelerator(okButton, LNKeyStroke.COMMIT_EDITING, e -> onOkAction());
        } else {
            dialog.setDefaultButton(null);
            okButton.setDefaultCapable(false);
        }
    }

    /**
     * Immutable dialog settings, made only through ConfigBuilder. All getters except getUiContext
     * are private, so only this class reads them.
     */
    public final static class Config {

        /**
         * Six values are fixed in the constructor. The optional flags default to false, and
         * closeOnEnterOption defaults to OK_BUTTON_NOT_DEFAULT_CAPABLE.
         */
        public static class ConfigBuilder {

            public ConfigBuilder(final XWindow window, final UIContext uiContext,
                                 final AppFrameViewConfig appFrameViewConfig,
                                 final DetailPanelController detailPanelController,
                                 final Object currentExplorerNode,
                                 final @NotNull Data title) {
                this.window = window;
                this.uiContext = uiContext;
                this.detailPanelController = detailPanelController;
                this.currentExplorerNode = currentExplorerNode;
                this.appFrameViewConfig = appFrameViewConfig;
                this.title = title;
            }

            private final XWindow window;
            private final Object currentExplorerNode;
            private final DetailPanelController detailPanelController;
            private final AppFrameViewConfig appFrameViewConfig;
            private final Data title;
            private final UIContext uiContext;

            private boolean modal = false;
            private boolean enterEditModeOnStart = false;
            private boolean abortChangesOnCancel = false;
            private boolean forNewObject = false;
            private Config.CloseOnEnterOption closeOnEnterOption = Config.CloseOnEnterOption.OK_BUTTON_NOT_DEFAULT_CAPABLE;

            public ConfigBuilder modal(final boolean modal) {
                this.modal = modal;
                return this;
            }

            public ConfigBuilder enterEditModeOnStart(final boolean enterEditModeOnStart) {
                this.enterEditModeOnStart = enterEditModeOnStart;
                return this;
            }

            public ConfigBuilder abortChangesOnCancel(final boolean abortChangesOnCancel) {
                this.abortChangesOnCancel = abortChangesOnCancel;
                return this;
            }

            public ConfigBuilder isForNewObject(final boolean forNewObject) {
                this.forNewObject = forNewObject;
                return this;
            }

            /**
             * Despite its name, this is the only setter for closeOnEnterOption.
             */
            public ConfigBuilder detailPanelDialogCapableProperty(final Config.CloseOnEnterOption closeOnEnterOption) {
                this.closeOnEnterOption = closeOnEnterOption;
                return this;
            }

            public Config buildConfig() {
                // The Config copies the builder's current values, so the builder's later flag
                // changes do not affect a Config already built.
                return new Config(this);
            }
        }

        private final Object currentExplorerNode;
        private final DetailPanelController detailPanelController;
        private final AppFrameViewConfig appFrameViewConfig;
        private final UIContext uiContext;
        private final Data title;


        private final boolean modal;
        private final boolean enterEditModeOnStart;
        private final boolean abortChangesOnCancel;
        private final boolean forNewObject;
        private final CloseOnEnterOption closeOnEnterOption;

        private Config(final Config.ConfigBuilder b) {
            this.uiContext = b.uiContext;
            this.currentExplorerNode = b.currentExplorerNode;
            this.detailPanelController = b.detailPanelController;
            this.title = b.title;
            this.appFrameViewConfig = b.appFrameViewConfig;
            this.modal = b.modal;
            this.enterEditModeOnStart = b.enterEditModeOnStart;
            this.abortChangesOnCancel = b.abortChangesOnCancel;
            this.forNewObject = b.forNewObject;
            this.closeOnEnterOption = b.closeOnEnterOption;
        }

        @NotNull
        private Data getTitle() {
            return title;
        }

        private boolean isModal() {
            return modal;
        }

        private boolean isEnterEditModeOnStart() {
            return enterEditModeOnStart;
        }

        private boolean isAbortChangesOnCancel() {
            return abortChangesOnCancel;
        }

        private Object getCurrentExplorerNode() {
            return currentExplorerNode;
        }

        private AppFrameViewConfig getAppFrameViewConfig() {
            return appFrameViewConfig;
        }

        private DetailPanelController getDetailPanelController() {
            return detailPanelController;
        }

        private boolean isForNewObject() {
            return forNewObject;
        }

        public UIContext getUiContext() {
            return uiContext;
        }

        /**
         * OK_BUTTON_DEFAULT_CAPABLE makes updateButtons set OK as the default button and bind the
         * COMMIT_EDITING keystroke.
         */
        public enum CloseOnEnterOption {
            OK_BUTTON_DEFAULT_CAPABLE, OK_BUTTON_NOT_DEFAULT_CAPABLE
        }
    }

    /**
     * Wraps a Size for createDialogBuilder. Size.NIL means no minimum size, while any other size
     * becomes the dialog's minimum.
     */
    public static final class DialogSizeConfig {
        private final Size size;

        public static DialogSizeConfig withSize(final int width, final int height) {
            return new DialogSizeConfig(Size.valueOf(width, height));
        }

        public static DialogSizeConfig onlyPack() {
            return new DialogSizeConfig(Size.NIL);
        }

        private DialogSizeConfig(final Size size) {
            this.size = size;
        }
    }

    /**
     * An inner class, so its methods read the enclosing creator's detailPanel and contentPanel at
     * call time instead of keeping copies.
     */
    private final class DialogPanelContext extends AbstractUIContext implements DetailPanelContext {

        private final DetailPanelDialogCreator.Config config;

        private DialogPanelContext(final DetailPanelDialogCreator.Config config) {
            this.config = config;
        }

        @Override
        public UIContainer getUiContainer() {
            // The container comes from the Config's UIContext, not from the creator's uiContext
            // field.
            return config.getUiContext().getUiContainer();
        }

        @Override
        public Object getCurrentExplorerNode() {
            return config.getCurrentExplorerNode();
        }

        @Override
        public AppFrameViewConfig getAppFrameViewConfig() {
            return config.getAppFrameViewConfig();
        }

        @Override
        public DetailPanel getDetailPanel() {
            return detailPanel;
        }

        @Override
        public XWindow getXWindow() {
            return contentPanel.getXWindow();
        }

        @Override
        public void refreshDetailPanel() {
            detailPanel.refreshDetailPanel();
        }

        @Override
        public List getCurrentDPSections() {
            // Returns the panel's sections as a raw List, which isAllSectionsAccessible casts.
            return DetailPanelDialogCreator.this.detailPanel.getCurrentDPSections();
        }

        @Override
        public void setCurrentDPSection(final DPSection dPSection) {
            DetailPanelDialogCreator.this.detailPanel.setVisibleDPSection(dPSection);
        }

        @Override
        public void commitChanges() {
            detailPanel.getPanelStateController().commitChanges();
        }

        @Override
        public void addDPCommitListener(final DPCommitListener listener) {
            detailPanel.getPanelStateController().addDPCommitListener(listener);
        }

        @Override
        public void removeDPCommitListener(final DPCommitListener listener) {
            detailPanel.getPanelStateController().removeDPCommitListener(listener);
        }
    }

    /**
     * Returning empty text lets the commit go on. Any other text is shown as an error message and
     * the dialog stays open.
     */
    public interface CommitValidator {
        @NotNull
        UIText validateAndGetErrorMessage();
    }
}
