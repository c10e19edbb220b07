package com.calnolio.lisa.widgets.tabbedpane;

import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.SymbolUtil;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.borders.BorderFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tabs of a {@link LNTabbedPaneModel}: a row of tab choosers, and below it (or beside it) the current tab.
 * Choosing a tab makes it the model's current tab. Components may be shown before and after the choosers.
 */
public class LNTabbedPane extends LNPanel implements LNTabbedPaneModelListener {
    /**
     * What shows one tab in the row of tabs.
     */
    public interface TabChooserComponent {
        void setSelected(boolean selected);

        boolean isSelected();

        JComponent getDisplayComponent();

        /**
         * @param placement where the row of tabs lies, as in {@link SwingConstants}
         */
        void setPlacement(int placement);

        void addSelectionListener(TabSelectionListener listener);

        void removeSelectionListener(TabSelectionListener listener);

        void addMouseListener(MouseListener listener);

        /**
         * Shows the tab of the given index in the model.
         */
        void update(LNTabbedPaneModel model, int index);

        Dimension getSize();
    }

    /**
     * Told when the user chooses a tab.
     */
    public interface TabSelectionListener {
        void tabSelected(TabChooserComponent tabChooser);
    }

    /**
     * Gives the actions of the context menu of the tabs.
     */
    public interface PopupMenuController {
        UserActionList getUserActionList(LNTabbedPane pane);
    }

    /**
     * Lays the tab choosers out in a row.
     */
    protected static class TabChooserLayout {
        private final Container panel;

        protected TabChooserLayout(@NotNull Container panel) {
            this.panel = panel;
        }

        protected void addTabChooser(@NotNull TabChooserComponent tabChooser) {
            panel.add(tabChooser.getDisplayComponent());
        }

        protected void addTabChooser(int index, @NotNull TabChooserComponent tabChooser) {
            panel.add(tabChooser.getDisplayComponent(), Math.min(index, panel.getComponentCount()));
        }
    }

    /**
     * Shows a component in the row of tabs that is no tab.
     */
    protected static class WrapperLayoutComponent implements TabChooserComponent {
        private final JComponent component;

        protected WrapperLayoutComponent(@NotNull JComponent component) {
            this.component = component;
        }

        @Override
        public void setSelected(boolean selected) {
        }

        @Override
        public boolean isSelected() {
            return false;
        }

        @Override
        public JComponent getDisplayComponent() {
            return component;
        }

        @Override
        public void setPlacement(int placement) {
        }

        @Override
        public void addSelectionListener(TabSelectionListener listener) {
        }

        @Override
        public void removeSelectionListener(TabSelectionListener listener) {
        }

        @Override
        public void addMouseListener(MouseListener listener) {
        }

        @Override
        public void update(LNTabbedPaneModel model, int index) {
        }

        @Override
        public Dimension getSize() {
            return component.getSize();
        }
    }

    /**
     * Shows a tab as its symbol and title; the current tab is marked.
     */
    private static class DefaultTabChooser implements TabChooserComponent {
        private final LNLabel label = new LNLabel();
        private final List<TabSelectionListener> listeners = new ArrayList<>();
        private boolean selected;

        DefaultTabChooser(LNTabbedPaneModel model, int index) {
            label.setOpaque(true);
            label.setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(4, 8, 4, 8));
            label.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Only the left button chooses a tab; the other buttons are left to the popup
                    // listener.
                    if (SwingUtilities.isLeftMouseButton(e)) {
                        listeners.forEach(listener -> listener.tabSelected(DefaultTabChooser.this));
                    }
                }
            });
            update(model, index);
            // A new chooser starts unmarked. refreshTabChooser marks the current tab afterwards.
            setSelected(false);
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
            label.setBackground(selected ? LookAndFeel.COLOR_BACKGROUND_LIGHT_BLUE : LookAndFeel.COLOR_BACKGROUND_TABBED_PANE);
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        @Override
        public JComponent getDisplayComponent() {
            return label;
        }

        @Override
        public void setPlacement(int placement) {
        }

        @Override
        public void addSelectionListener(TabSelectionListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeSelectionListener(TabSelectionListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void addMouseListener(MouseListener listener) {
            label.addMouseListener(listener);
        }

        @Override
        public void update(LNTabbedPaneModel model, int index) {
            label.setText(model.getTitleAt(index));
            label.setIcon(model.getSymbolAt(index) == null ? null : SymbolUtil.toSwingIcon(model.getSymbolAt(index)));
            // A NIL tooltip shows no tooltip at all.
            label.setToolTipText(model.getToolTipAt(index).isNIL() ? null : DisplayDataFormatContextManager.toDisplayString(model.getToolTipAt(index)));
            Color foreground = model.getForegroundColorAt(index);
            // Without a colour from the model, the text is black.
            label.setForeground(foreground != null ? foreground : Color.BLACK);
        }

        @Override
        public Dimension getSize() {
            return label.getSize();
        }
    }

    protected LNTabbedPaneModel model;
    protected int tabPlacement;
    protected final boolean embedded;
    private final boolean sectionLabels;
    protected final LNPanel tabChooserPanel = new LNPanel();
    /**
     * This holds only the choosers of tabs, not the wrapped additional components. An index in it
     * is therefore the tab's index in the model.
     */
    protected final List<TabChooserComponent> tabChooserGroup = new ArrayList<>();
    protected TabChooserLayout layout;
    protected @Nullable JComponent additionalFirstComponent;
    private @Nullable JComponent additionalLastComponent;
    private final LNPanel contentPanel = new LNPanel(new BorderLayout());
    private boolean loggedIn = true;
    private @Nullable PopupMenuController popupMenuController;
    /**
     * This tracks whether this pane is registered with the model, so addNotify does not register
     * it a second time.
     */
    private boolean listening;

    /**
     * An unknown chooser, such as one from an earlier fill, gives -1 and changes nothing.
     */
    private final TabSelectionListener selectionListener = tabChooser -> {
        int index = tabChooserGroup.indexOf(tabChooser);
        if (index >= 0) {
            model.setCurrentTab(model.getTabAt(index));
        }
    };

    /**
     * The popup is checked on both press and release, because isPopupTrigger is true on one or the
     * other depending on the platform.
     */
    private final MouseListener popupListener = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }
    };

    public LNTabbedPane(@NotNull LNTabbedPaneModel model) {
        this(model, SwingConstants.TOP);
    }

    /**
     * @param tabPlacement where the row of tabs lies, as in {@link SwingConstants}
     */
    public LNTabbedPane(@NotNull LNTabbedPaneModel model, int tabPlacement) {
        this(model, tabPlacement, false, false);
    }

    /**
     * @param embedded      whether the pane lies within another one and so has no background of its own
     * @param sectionLabels whether the tabs are shown as the labels of sections, which only inform
     */
    protected LNTabbedPane(@NotNull LNTabbedPaneModel model, int tabPlacement, boolean embedded, boolean sectionLabels) {
        super(new BorderLayout());
        this.model = model;
        this.embedded = embedded;
        this.sectionLabels = sectionLabels;
        // An embedded pane is not opaque, so the background of the pane around it shows through.
        setOpaque(!embedded);
        tabChooserPanel.setOpaque(!embedded);
        contentPanel.setOpaque(false);
        add(contentPanel, BorderLayout.CENTER);
        setTabPlacement(tabPlacement);
        model.addLNTabbedPaneModelListener(this);
        // The constructor registers at once, so the pane follows the model before it is first
        // displayed.
        listening = true;
        fillTabChooserPanel();
        showCurrentTab();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // This is only true after removeNotify. Changes made to the model while detached were
        // missed, so the row and content are built anew.
        if (!listening) {
            model.addLNTabbedPaneModelListener(this);
            listening = true;
            fillTabChooserPanel();
            showCurrentTab();
        }
    }

    @Override
    public void removeNotify() {
        // After this, a detached pane is no longer told of model changes.
        model.removeLNTabbedPaneModelListener(this);
        listening = false;
        super.removeNotify();
    }

    public static @NotNull LNTabbedPane createEmbedded(@NotNull LNTabbedPaneModel model) {
        return createEmbedded(model, SwingConstants.TOP);
    }

    public static @NotNull LNTabbedPane createEmbedded(@NotNull LNTabbedPaneModel model, int tabPlacement) {
        return new LNTabbedPane(model, tabPlacement, true, false);
    }

    public @NotNull LNTabbedPaneModel getTabbedPanelModel() {
        return model;
    }

    public int getTabCount() {
        return model.getTabCount();
    }

    public Container getTabAt(int index) {
        return model.getTabAt(index);
    }

    /**
     * @param tabPlacement where the row of tabs lies, as in {@link SwingConstants}
     */
    public void setTabPlacement(int tabPlacement) {
        this.tabPlacement = tabPlacement;
        // The row is removed first, so it can be added again under another BorderLayout place.
        remove(tabChooserPanel);
        // LEFT and RIGHT stack the choosers one above the other. BOTTOM puts the row south, and
        // anything else, TOP included, puts it north.
        boolean vertical = tabPlacement == SwingConstants.LEFT || tabPlacement == SwingConstants.RIGHT;
        tabChooserPanel.setLayout(new BoxLayout(tabChooserPanel, vertical ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
        add(tabChooserPanel, tabPlacement == SwingConstants.BOTTOM ? BorderLayout.SOUTH : tabPlacement == SwingConstants.LEFT
                ? BorderLayout.WEST : tabPlacement == SwingConstants.RIGHT ? BorderLayout.EAST : BorderLayout.NORTH);
        for (TabChooserComponent tabChooser : tabChooserGroup) {
            tabChooser.setPlacement(tabPlacement);
        }
        revalidate();
    }

    /**
     * Shows the given component before the tabs.
     */
    public void setAdditionalFirstComponent(@Nullable JComponent component) {
        this.additionalFirstComponent = component;
        fillTabChooserPanel();
    }

    /**
     * Shows the given component after the tabs.
     */
    public void setAdditionalLastComponent(@Nullable JComponent component) {
        this.additionalLastComponent = component;
        fillTabChooserPanel();
    }

    /**
     * The tabs are shown only while the user is logged in; the additional components always.
     */
    public void setIsLoggedIn(boolean loggedIn) {
        // Only the tab choosers are hidden here. The row itself stays visible as long as
        // showTabPanel says so.
        this.loggedIn = loggedIn;
        refreshTabChooser();
    }

    public void setPopupMenuController(@Nullable PopupMenuController popupMenuController) {
        this.popupMenuController = popupMenuController;
    }

    @Override
    public void modelWillChange(LNTabbedPaneModelEvent event) {
        // nothing to veto
    }

    @Override
    public void modelChanged(LNTabbedPaneModelEvent event) {
        // An added tab without a valid index leads to a full refill of the row.
        if (event.getDetailActionType() == LNTabbedPaneModelEvent.Detail.TAB_ADDED && event.getTabIndex() >= 0) {
            insertTab(event.getTabIndex());
        } else if (event.getActionType() == LNTabbedPaneModelEvent.TAB_PROPERTIES_CHANGED) {
            refreshTabChooser();
        } else {
            fillTabChooserPanel();
        }
        // After every change, the content shows whatever tab the model now calls current.
        showCurrentTab();
    }

    /**
     * Adds the chooser of the tab added at the given index of the model.
     */
    protected void insertTab(int index) {
        // The whole row is rebuilt, so the index is not used here.
        fillTabChooserPanel();
    }

    /**
     * Fills the row anew: the first additional component, a chooser for each tab, and the last one.
     */
    public void fillTabChooserPanel() {
        // The panel and the group are cleared together, so that they stay in step.
        tabChooserPanel.removeAll();
        tabChooserGroup.clear();
        layout = new TabChooserLayout(tabChooserPanel);
        if (additionalFirstComponent != null) {
            // The wrapped first component is put in the panel but not in the group, keeping group
            // indices equal to model indices.
            layout.addTabChooser(new WrapperLayoutComponent(additionalFirstComponent));
        }
        for (int i = 0; i < model.getTabCount(); i++) {
            TabChooserComponent tabChooser = createTabChooserComponent(model, i);
            tabChooser.setPlacement(tabPlacement);
            tabChooserGroup.add(tabChooser);
            layout.addTabChooser(tabChooser);
        }
        refreshTabChooser();
        // The filler is added last, so it ends the row and carries the last additional component
        // at its east side.
        layout.addTabChooser(createLastTabChooserComponent());
        // The row is hidden when it has neither a tab nor an additional component.
        tabChooserPanel.setVisible(showTabPanel());
        revalidate();
        repaint();
    }

    /**
     * @return a chooser for the tab of the given index, listened to by this pane
     */
    protected TabChooserComponent createTabChooserComponent(LNTabbedPaneModel model, int index) {
        TabChooserComponent tabChooser = sectionLabels ? new LNSectionLabelTabChooser(model, index, embedded) : new DefaultTabChooser(model, index);
        tabChooser.addSelectionListener(selectionListener);
        tabChooser.addMouseListener(popupListener);
        return tabChooser;
    }

    /**
     * @return what fills the rest of the row: the last additional component at its end
     */
    protected TabChooserComponent createLastTabChooserComponent() {
        LNPanel filler = new LNPanel(new BorderLayout());
        filler.setOpaque(false);
        if (additionalLastComponent != null) {
            filler.add(additionalLastComponent, BorderLayout.EAST);
        }
        return new WrapperLayoutComponent(filler);
    }

    /**
     * Updates the choosers from the model and marks the current tab.
     */
    protected void refreshTabChooser() {
        Container current = model.getCurrentTab();
        // The loop is bounded by both sizes, so a group out of step with the model is never read
        // past either end.
        for (int i = 0; i < tabChooserGroup.size() && i < model.getTabCount(); i++) {
            TabChooserComponent tabChooser = tabChooserGroup.get(i);
            tabChooser.update(model, i);
            // The tab is compared by identity with the model's current tab.
            tabChooser.setSelected(model.getTabAt(i) == current);
            tabChooser.getDisplayComponent().setVisible(loggedIn);
        }
    }

    /**
     * @return whether the row of tabs is shown: if it holds a tab or an additional component
     */
    protected boolean showTabPanel() {
        return model.getTabCount() > 0 || additionalFirstComponent != null || additionalLastComponent != null;
    }

    private void showCurrentTab() {
        Container current = model.getCurrentTab();
        // Model events that leave the current tab unchanged do not remove and re-add the same
        // component.
        if (contentPanel.getComponentCount() == 1 && contentPanel.getComponent(0) == current) {
            return;
        }
        contentPanel.removeAll();
        if (current != null) {
            contentPanel.add(current, BorderLayout.CENTER);
        }
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger() && popupMenuController != null) {
            // The event source is the chooser's display component, a JComponent and so a
            // Container.
            PopupManager.showPopup(popupMenuController.getUserActionList(this), (Container) e.getComponent(), e.getX(), e.getY(), false);
        }
    }
}
