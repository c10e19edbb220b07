/*
 * Shows a log source in its own window, inside a LogAnalyzer detail section with a close button
 * beneath it. create builds the instance, which sets up the analyzer and lays out the panels, and
 * only then builds the frame around the content panel. show attaches the close listeners once,
 * selects the section, then sizes, positions and shows the frame; close reverses these steps. The
 * log source is handed to the analyzer inside a please-wait dialog. When the source is the
 * application's own log, it is first merged with the local stage log source. setSelectedLogEntry
 * searches the analyzer's tree breadth-first for the row holding a given entry and selects it
 * later on the UI thread.
 */
package com.calnolio.lisa.log;

import com.calnolio.lisa.application.viewconfig.DefaultAppFrameViewConfig;
import com.calnolio.lisa.applicationframe.section.DefaultExplorerDetailSection;
import com.calnolio.lisa.applicationframe.section.SectionGeneratorConfig;
import com.calnolio.lisa.locale.UILocaleNameSupport;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.dialogs.LNExceptionDialogCreator;
import com.calnolio.lisa.widgets.dialogs.pleasewait.PleaseWaitFactory;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.treetable.LNTreeTableSelection;
import com.calnolio.lisa.widgets.treetable.Node;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;

import javax.swing.tree.TreePath;

import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_log.LogEntryIF;
import ln.base_log.LogSource;
import ln.base_log.Logger;
import ln.base_util.Util;
import ln.ui_x.XWindow;
import ln.ui_x.frame.FrameBuilder;
import ln.ui_x.frame.XFrame;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogAnalyzerFrame {

    private static final int WIDTH = 600;
    private static final int HEIGHT = 300;
    private static final int CONTENT_PADDING = 20;

    private XFrame frame;

    private final LNPanel contentPanel = new LNPanel();
    private boolean listenersAttached = false;
    private final DefaultExplorerDetailSection detailSection;
    private final XWindow owner;

    private final LNButton closeButton = new LNButton(UIText.DE("Beenden (DE:Schließen)"));
    private final LNPanel buttonPanel = new LNPanel();

    /**
     * The listener objects are kept in fields so that removeListeners passes the very instances
     * that were added. A fresh lambda would be a different object and would not be removed.
     */
    private final Runnable closeAction = this::close;
    private final ActionListener closeListener = event -> close();

    /**
     * Creates the log analyzer frame and sets the context. If the context is null, the current context is used.
     *
     * @param frameOwner Owner frame (or windows) of the dialog
     * @param context    The context
     * @param source     The LogSource to be shown
     */
    public static LogAnalyzerFrame create(@NotNull final XWindow frameOwner, @Nullable final UIContext context, final LogSource source) {
        final UIText title = UIText.DE("Protokolldatei");
        // The frame field is assigned only after the constructor returns, so getFrame returns null
        // until create completes. Passing a null file means the LogBook file-loading branch in
        // createAnalyzer is never taken from here.
        LogAnalyzerFrame logAnalyzerFrame = new LogAnalyzerFrame(frameOwner, resolveContext(context), source, title, null);
        logAnalyzerFrame.frame = new FrameBuilder()
                .title(title)
                .setContent(logAnalyzerFrame.contentPanel)
                .symbol(UIController.getInstance().getApplicationFrameSymbol())
                .maximize()
                .size(WIDTH, HEIGHT)
                .asWarning(false)
                .centerToScreen()
                .create();

        return logAnalyzerFrame;
    }

    public static void show(@NotNull final XWindow frameOwner, @Nullable final UIContext context, final LogSource source) {
        LogAnalyzerFrame.create(frameOwner, context, source).show();
    }

    private LogAnalyzerFrame(final XWindow frameOwner, @NotNull final UIContext context, final LogSource source, final Data<?> title, final File file) {
        owner = frameOwner;
        detailSection = createAnalyzer(context, source, title, file);
        detailSection.getDetailPanel().setNewFrameButtonVisible(false);
        buildLayout();
    }

    /**
     * @return the frame
     */
    @NotNull
    public XFrame getFrame() {
        return frame;
    }

    /**
     * Shows this frame
     */
    public void show() {
        // The flag stops repeated calls to show from registering the same listeners twice.
        if (!listenersAttached) {
            addListeners();
        }

        detailSection.selected();

        getFrame().pack();
        getFrame().setLocationRelativeTo(owner);
        // The focus request is deferred with invokeLater so that it runs on the UI thread after
        // the frame has been shown.
        LNSwingUtilities.invokeLater(() -> detailSection.getExplorer().requestFocus());
        frame.show();
    }


    /**
     * Closes this frame
     */
    public void close() {
        if (listenersAttached) {
            removeListeners();
        }

        detailSection.deselected();

        frame.close();
    }

    public void setSelectedLogEntry(final @NotNull LogEntryIF leif) {

        TreePath path = findPath(leif);

        // If no row holds the entry, nothing is selected. Otherwise the selection is applied later
        // on the UI thread.
        if (path != null) {
            LNSwingUtilities.invokeLater(() -> {
                detailSection.getExplorer().getTreeTable().getSelectionModel()
                        .setSelection(new LNTreeTableSelection(path, 0), true, false);
            });

        }
    }

    @NotNull
    private static UIContext resolveContext(@Nullable UIContext context) {
        // A null context falls back to the context of the current UI container. If that is also
        // null, requireNonNull throws a NullPointerException.
        return Objects.requireNonNull(context == null ? UIController.getInstance().getCurrentUIContainer().getUIContext() : context);
    }

    private void buildLayout() {
        // build the layout itself
        final LNPanel resultsPanel = new LNPanel(new BorderLayout());
        resultsPanel.add(detailSection.getPanel(), BorderLayout.CENTER);

        final HorizontalFormFlowLayout buttonBuilder = HorizontalFormFlowLayout.createEmbeddedDefault(buttonPanel);
        buttonBuilder.addFillableColumn(new LNPanel());
        buttonBuilder.addColumn(closeButton);

        final VerticalFormFlowLayout vFlowLayout = VerticalFormFlowLayout.createForApplicationFrame(contentPanel);
        vFlowLayout.addCrunchableAndFillableRow(resultsPanel, CONTENT_PADDING);
        vFlowLayout.addRow(buttonPanel);

        contentPanel.setSize(WIDTH, HEIGHT);
    }

    private TreePath findPath(LogEntryIF leif) {

        final Deque<Node> nodes = new ArrayDeque<>();

        final Object root = detailSection.getExplorer().getTreeTable().getModel().getRoot();

        // If the root is not a Node, the queue stays empty and the method returns null.
        if (root instanceof Node) {
            nodes.add((Node) root);
        }

        // Nodes are taken from the front and children are added at the back, so the search is
        // breadth-first. The match nearest the root is returned first.
        while (!nodes.isEmpty()) {
            Node node = nodes.removeFirst();
            if (matches(node, leif)) {
                return detailSection.getExplorer().getTreePath(node);
            }
            for (int i = 0; i < node.getChildCount(); i++) {
                nodes.add(node.getChild(i));
            }
        }

        return null;
    }

    private boolean matches(final Node node, final LogEntryIF leif) {
        // Only LogEntryRow nodes can match, compared through Util.equals on their entry. Every
        // other node kind returns false.
        if (node instanceof LogEntryRow) {
            return Util.equals(((LogEntryRow) node).getEntry(), leif);
        } else {
            return false;
        }
    }

    private LogAnalyzer createAnalyzer(@NotNull final UIContext context, final LogSource source, final Data<?> title, final File file) {
        final DefaultAppFrameViewConfig viewConfig = new DefaultAppFrameViewConfig();
        final SectionGeneratorConfig sectionConfig = new SectionGeneratorConfig(context.getXWindow(), context.getUiContainer(), viewConfig);
        final LogAnalyzer ret = new LogAnalyzer(sectionConfig, new UILocaleNameSupport(UIName.DE("Protokolldatei")));

        final Runnable runnable = () -> {
            // The effective source starts as the given one and is replaced only by the merge
            // below. It is still passed to the analyzer when loading from the file throws an
            // IOException, after the error dialog has been shown.
            LogSource effectiveSource = source;
            if ((source instanceof LogBook) && (file != null)) {
                try {
                    ((LogBook)source).loadFromFile(file);
                } catch (IOException e) {
                    LNExceptionDialogCreator.newDialog(context)
                            .withTitle(title)
                            .withMessage(LNException.getMessageDataFrom(e))
                            .withThrowable(e)
                            .show();
                }
            } else if (Logger.getLogSource().equals(source)) {
                // get stage log source and create MergingLogSource
                final LogSource stageLogEntries = UIController.getInstance().getLocalStageLogSource();
                if (stageLogEntries != null) {
                    effectiveSource = new MergingLogSource(stageLogEntries, source, UIText.DE("Protokolldatei dieser Anwendung"));
                }
            }

            ret.setLogSource(effectiveSource);
        };

        // The runnable, which loads or merges the source and hands it to the analyzer, runs under
        // a please-wait dialog for the given context.
        PleaseWaitFactory.showDialog(
                context,
                UIText.DE("Protokolldatei wird geladen."),
                runnable,
                null
        );

        ret.setKey("logAnalyzer");
        return ret;
    }

    private void addListeners() {
        closeButton.addActionListener(closeListener);
        frame.addClosingListener(closeAction);

        listenersAttached = true;
    }

    private void removeListeners() {
        closeButton.removeActionListener(closeListener);
        frame.removeClosingListener(closeAction);
        listenersAttached = false;
    }
}
