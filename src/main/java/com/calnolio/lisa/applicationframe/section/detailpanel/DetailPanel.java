package com.calnolio.lisa.applicationframe.section.detailpanel;

import com.calnolio.lisa.applicationframe.context.DetailPanelContext;
import com.calnolio.lisa.applicationframe.editcontrol.KeepsEditingException;
import com.calnolio.lisa.excel.export.ExcelExportObject;
import com.calnolio.lisa.excel.export.ExcelExportObjectHandler;
import com.calnolio.lisa.util.print.HeaderFooter;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.tabbedpane.DefaultLNTabbedPaneModel;
import com.calnolio.lisa.widgets.tabbedpane.LNTabbedPane;
import com.calnolio.lisa.widgets.tabbedpane.LNTabbedPaneModelEvent;
import com.calnolio.lisa.widgets.tabbedpane.LNTabbedPaneModelListener;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTabbedPane;

import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the {@link DPSection}s that its {@link DetailPanelController} chooses for the current explorer node of its
 * context, as tabs below a title bar with the edit, commit, abort, print, help, new-frame and close buttons. Sections
 * whose models share a class share one model; a model without access is shown by an {@link AccessDeniedDPSection}.
 */
public class DetailPanel extends LNPanel implements ExcelExportObjectHandler {

    private final DetailPanelContext context;
    private final PanelStateController panelStateController;
    private final DetailPanelTitlePanel titlePanel;
    private final DefaultLNTabbedPaneModel tabModel = new DefaultLNTabbedPaneModel();
    private final PrintDetailPanelTitleComponent printTitleComponent;
    private final HelpDetailPanelTitleComponent helpTitleComponent;
    private final NewFrameDetailPanelTitleComponent newFrameTitleComponent;
    private final CloseDetailPanelTitleComponent closeTitleComponent;
    /**
     * The order of this list is the order of the tabs.
     */
    private final List<DPSection> currentDPSections = new ArrayList<>();
    private DetailPanelController detailPanelController;
    /**
     * True while tabs are rebuilt. Each addTab and setCurrentTab fires modelChanged, and the flag
     * keeps those events from updating help and title halfway through.
     */
    private boolean dpSectionChangeInProgress;
    /**
     * Remembered so that a refresh activates the new sections of a selected panel.
     */
    private boolean selected;

    /**
     * @param window  the window the panel is shown in
     * @param context the context whose explorer node the panel shows
     * @param dialog  true if the panel is the content of a dialog, which shows no close button
     */
    public DetailPanel(@NotNull XWindow window, @NotNull DetailPanelContext context, boolean dialog) {
        this.context = context;
        this.panelStateController = new PanelStateController(context, this);
        this.titlePanel = new DetailPanelTitlePanel(panelStateController);
        this.printTitleComponent = new PrintDetailPanelTitleComponent(context, this);
        this.helpTitleComponent = new HelpDetailPanelTitleComponent(context);
        this.newFrameTitleComponent = new NewFrameDetailPanelTitleComponent(window, context, this);
        this.closeTitleComponent = new CloseDetailPanelTitleComponent(context);
        closeTitleComponent.setVisible(!dialog);

        tabModel.addLNTabbedPaneModelListener(new LNTabbedPaneModelListener() {
            @Override
            public void modelWillChange(LNTabbedPaneModelEvent event) {
            }

            @Override
            public void modelChanged(LNTabbedPaneModelEvent event) {
                // Runs on every tab change, including the user's, to keep help and title in line
                // with the shown section.
                currentDPSectionChanged();
            }
        });
        setLayout(new BorderLayout());
        add(titlePanel, BorderLayout.NORTH);
        add(LNTabbedPane.createEmbedded(tabModel, JTabbedPane.TOP), BorderLayout.CENTER);
        updateTitlePanel();
    }

    /**
     * @param horizontalDividerLocation the divider location of the enclosing section, which keeps it itself
     */
    public DetailPanel(@NotNull XWindow window, @NotNull DetailPanelContext context, boolean dialog, int horizontalDividerLocation) {
        // The divider location is not used here.
        this(window, context, dialog);
    }

    @NotNull
    public PanelStateController getPanelStateController() {
        return panelStateController;
    }

    /**
     * Sets the controller and shows the sections it chooses for the current explorer node.
     */
    public void setDetailPanelController(@Nullable DetailPanelController detailPanelController) {
        this.detailPanelController = detailPanelController;
        // Refreshes at once. A null controller leaves the panel without sections.
        refreshDetailPanel();
    }

    @Nullable
    public DetailPanelController getDetailPanelController() {
        return detailPanelController;
    }

    @NotNull
    public List<DPSection> getCurrentDPSections() {
        return new ArrayList<>(currentDPSections);
    }

    public void setVisibleDPSection(@NotNull DPSection dpSection) {
        tabModel.setCurrentTab(dpSection.getJComponent());
    }

    public boolean isDpSectionChangeInProgress() {
        return dpSectionChangeInProgress;
    }

    public void setNewFrameButtonVisible(boolean visible) {
        newFrameTitleComponent.setVisible(visible);
    }

    public void setCloseButtonVisible(boolean visible) {
        closeTitleComponent.setVisible(visible);
    }

    /**
     * Shows or hides the title bar with its buttons.
     */
    public void setTitleComponentVisible(boolean visible) {
        titlePanel.setShowTitle(visible);
        updateTitlePanel();
    }

    /**
     * Called before the explorer moves to another node; the edit mode is left first.
     *
     * @throws PropertyVetoException if the user keeps editing
     */
    public void explorerNodeWillChange() throws PropertyVetoException {
        try {
            stopEditing();
        } catch (KeepsEditingException e) {
            // The veto carries no event. It lets the explorer stay on its node while the user
            // keeps editing.
            throw new PropertyVetoException(e.getMessage(), null);
        }
    }

    public void explorerNodeChanged() {
        refreshDetailPanel();
    }

    /**
     * Shows the sections the controller chooses for the current explorer node, with freshly loaded models.
     */
    public void refreshDetailPanel() {
        dpSectionChangeInProgress = true;
        try {
            List<Class<? extends DPSection>> sectionClasses = detailPanelController == null ? List.of()
                    : detailPanelController.getCurrentDPSectionClassList(context.getCurrentExplorerNode());
            // Taken before the old sections are removed, so that a new section of exactly the same
            // class is shown again.
            DPSection currentSection = getCurrentDPSection();
            Class<?> currentSectionClass = currentSection == null ? null : currentSection.getClass();
            // The old models are unconfigured before the new ones are configured.
            removeSections();
            // Models are shared per class only within one refresh. Every refresh creates and loads
            // fresh models.
            Map<Class<?>, DPSectionModel> models = new HashMap<>();
            for (Class<? extends DPSection> sectionClass : sectionClasses) {
                DPSection section = createSection(sectionClass, models);
                // Null when the model failed to load. That section is left out, and the others are
                // still shown.
                if (section != null) {
                    currentDPSections.add(section);
                    tabModel.addTab(section.getJComponent(), section.getTitle(), section.getSymbol(), section.getTooltip());
                    if (sectionClass == currentSectionClass) {
                        tabModel.setCurrentTab(section.getJComponent());
                    }
                }
            }
            // removeSections deactivated the old sections; the new ones are activated here if the
            // panel is selected.
            if (selected) {
                setActive(true);
            }
        } finally {
            // Reset in finally, so a failure cannot leave tab changes ignored for good.
            dpSectionChangeInProgress = false;
        }
        // Called after the flag is reset, so help and title follow the final current tab exactly
        // once.
        currentDPSectionChanged();
        updateTitlePanel();
        revalidate();
        repaint();
    }

    public void requestFocusForCurrentDPSection() {
        DPSection section = getCurrentDPSection();
        if (section != null) {
            section.getJComponent().requestFocusInWindow();
        }
    }

    /**
     * Leaves the edit mode, asking whether changes are to be saved.
     *
     * @throws KeepsEditingException if the user keeps editing
     */
    public void stopEditing() throws KeepsEditingException {
        panelStateController.stopEditing();
    }

    public void sectionSelected() {
        selected = true;
        setActive(true);
        titlePanel.activateDetailPanelComponentSet();
    }

    public void sectionDeselected() {
        selected = false;
        setActive(false);
        titlePanel.deactivateDetailPanelComponentSet();
    }

    public void refreshTitle() {
        DPSection section = getCurrentDPSection();
        titlePanel.setTitle(section == null ? Text.NIL : section.getTitle());
        titlePanel.refreshTitleComponents();
    }

    /**
     * Rebuilds the title bar from the default buttons, those of the edit mode and those of the sections.
     */
    public void updateTitlePanel() {
        titlePanel.clearAndFillWithDefaultTitleComponents(printTitleComponent, helpTitleComponent, newFrameTitleComponent,
                closeTitleComponent);
        titlePanel.collectCurrentSectionPanelTitleComponents(getCurrentDPSections());
        titlePanel.updateTitlePanel(getCurrentDPSections());
        titlePanel.updateTitleComponentsUsablility();
    }

    /**
     * @return the current section if it can be printed, else null
     */
    @Nullable
    public PrintableComponent getPrintableComponent() {
        DPSection section = getCurrentDPSection();
        return section instanceof PrintableDPSection ? (PrintableDPSection) section : null;
    }

    /**
     * @return the page header of the current section if it can be printed, else null
     */
    @Nullable
    public HeaderFooter getHeader() {
        DPSection section = getCurrentDPSection();
        return section instanceof PrintableDPSection ? ((PrintableDPSection) section).getHeaderCreator().createHeader() : null;
    }

    /**
     * @return what the current section exports to Excel, or null if it exports nothing
     */
    @Override
    @Nullable
    public ExcelExportObject getExcelExportObject() {
        DPSection section = getCurrentDPSection();
        return section instanceof ExcelExportObjectHandler ? ((ExcelExportObjectHandler) section).getExcelExportObject() : null;
    }

    /**
     * Deactivates and drops all sections; the models are unconfigured.
     */
    public void destroy() {
        // Deselecting first deactivates the sections and the title components and clears selected.
        // removeSections then does not deactivate them a second time.
        if (selected) {
            sectionDeselected();
        }
        removeSections();
    }

    @Nullable
    private DPSection getCurrentDPSection() {
        for (DPSection section : currentDPSections) {
            // A section is found by the identity of its component with the current tab. With no
            // tab, the result is null.
            if (section.getJComponent() == tabModel.getCurrentTab()) {
                return section;
            }
        }
        return null;
    }

    private void currentDPSectionChanged() {
        if (!dpSectionChangeInProgress) {
            helpTitleComponent.currentHelpIDHolderChanged(getCurrentDPSection());
            refreshTitle();
        }
    }

    @Nullable
    private DPSection createSection(Class<? extends DPSection> sectionClass, Map<Class<?>, DPSectionModel> models) {
        // Section classes need a no-argument constructor. The context is set before the section is
        // asked for its model class.
        DPSection section = newInstance(sectionClass);
        section.setDetailPanelContext(context);
        Class<?> modelClass = section.getDPSectionModelClass();
        if (modelClass != null) {
            DPSectionModel model = models.get(modelClass);
            if (model == null) {
                model = (DPSectionModel) newInstance(modelClass);
                model.setDetailPanelContext(context);
                if (detailPanelController != null) {
                    // Configured before loading. Its counterpart, with true, is called in
                    // removeSections.
                    detailPanelController.configureDPSectionModel(model, false);
                }
                try {
                    model.loadData();
                } catch (LoadDataException e) {
                    // The failed model is not kept, so a later section of the same model class
                    // loads it again and may show the error again.
                    LNOptionPane.showErrorMessage(getXWindow(), (Data) UIText.DE("Fehler beim Laden der Daten"),
                            LNException.getMessageDataFrom(e));
                    return null;
                }
                models.put(modelClass, model);
            }
            // The model is set on the real section before that section is wrapped.
            section.setDPSectionModel(model);
            if (model.getDPSectionMode() == DPSectionModel.DPSectionMode.NO_ACCESS) {
                // From here on the wrapper stands for the section: it gets the context,
                // initDPSection, the tab and destroy.
                section = new AccessDeniedDPSection(model, section);
                section.setDetailPanelContext(context);
            }
        }
        section.initDPSection();
        // New sections follow the current edit state.
        section.setUsableComponents(panelStateController.isEditing());
        return section;
    }

    private void removeSections() {
        // Sections are deactivated before they are destroyed. selected stays set, so a following
        // refresh activates the new sections.
        if (selected) {
            setActive(false);
        }
        Set<DPSectionModel> models = new HashSet<>();
        for (DPSection section : currentDPSections) {
            // A model shared by several sections is unconfigured only once, and only when there is
            // a controller.
            if (section.getDPSectionModel() != null && detailPanelController != null
                    && models.add(section.getDPSectionModel())) {
                detailPanelController.configureDPSectionModel(section.getDPSectionModel(), true);
            }
            section.destroy();
        }
        currentDPSections.clear();
        // removeAllTabs fires modelChanged. Outside a refresh this sets help and title for no
        // section, since the list is already empty.
        tabModel.removeAllTabs();
    }

    /**
     * Activates or deactivates the current sections and, once each, their models.
     */
    private void setActive(boolean active) {
        // Each shared model is switched once, before its first section.
        Set<DPSectionModel> models = new HashSet<>();
        for (DPSection section : currentDPSections) {
            DPSectionModel model = section.getDPSectionModel();
            if (model != null && models.add(model)) {
                if (active) {
                    model.activate();
                } else {
                    model.deactivate();
                }
            }
            if (active) {
                section.activate();
            } else {
                section.deactivate();
            }
        }
    }

    /**
     * Reflective failures, including a missing no-argument constructor, become an
     * IllegalStateException.
     */
    private static <T> T newInstance(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }
}
