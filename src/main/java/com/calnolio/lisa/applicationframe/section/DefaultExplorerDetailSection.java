/*
 * Combines an explorer and a detail panel in a rotating split pane, with a title component above
 * them, and acts as one section of the application frame. A change of the explorer's selected node
 * reaches the detail panel in two steps: a vetoable listener announces it first, then a property
 * listener either updates the panel at once or queues a merged refresh through RefreshNotifier.
 * Visibility, rotation state and divider locations are saved to and restored from the
 * AppFrameViewConfig under the section key, with one divider location remembered for each rotation
 * state by SplitPaneSateCallback. SectionContext is the single UI context through which child
 * components reach the explorer and detail panel.
 */
package com.calnolio.lisa.applicationframe.section;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.applicationframe.context.EDSContext;
import com.calnolio.lisa.applicationframe.context.ExplorerContext;
import com.calnolio.lisa.applicationframe.navigation.AnchorTarget;
import com.calnolio.lisa.applicationframe.navigation.NavigationController;
import com.calnolio.lisa.applicationframe.section.detailpanel.DPCommitListener;
import com.calnolio.lisa.applicationframe.section.detailpanel.DPSection;
import com.calnolio.lisa.applicationframe.section.detailpanel.DetailPanel;
import com.calnolio.lisa.applicationframe.section.detailpanel.DetailPanelController;
import com.calnolio.lisa.applicationframe.section.explorer.Explorer;
import com.calnolio.lisa.applicationframe.section.explorer.ExplorerViewModel;
import com.calnolio.lisa.applicationframe.toolbar.DimensionGrid;
import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.excel.export.ExcelExportObject;
import com.calnolio.lisa.excel.export.ExcelExportObjectHandler;
import com.calnolio.lisa.help.HelpID;
import com.calnolio.lisa.locale.AbstractNameSupport;
import com.calnolio.lisa.locale.DefaultExplorerDetailSectionNameSupport;
import com.calnolio.lisa.qftest.QFTestUtil;
import com.calnolio.lisa.ui.AbstractUIContext;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.print.HeaderFooter;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.menu.LNMenuController;
import com.calnolio.lisa.widgets.splitpane.RotatingSplitPane;
import com.calnolio.lisa.widgets.splitpane.RotatingSplitPane.RotationState;
import com.calnolio.lisa.widgets.splitpane.RotatingSplitPane.StateSwitchCallback;
import com.calnolio.lisa.widgets.treetable.LNTreeTableExpansionController;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.NameData;
import ln.base_data.text.Text;
import ln.base_util.ArrayUtil;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The DefaultExplorerDetailSection contains explorer and detail panel elements. This shared class
 * presents common/default APIs for section implementations.
 */
public class DefaultExplorerDetailSection extends LNPanel
    implements
      ExplorerDetailSection, ExcelExportObjectHandler, NameSupportSection, AnchorTarget
{

  /**
   * The keys below name entries in the section property map; apart from the divider map, their
   * values are stored as strings.
   */
  public static final String PROP_DETAILPANEL_STATE = "detailPanelState";
  protected static final String PROP_LAST_DIVIDERLOCATION = "horizontalDividerLocation";
  protected static final String PROP_EXPLORER_VISIBLE = "explorerVisible";
  private static final String PROP_DETAILPANEL_VISIBLE = "detailPanelVisible";

  /**
   * The context is the one and only UIContext provided by this section. The underlying UI-View
   * components share this context.
   */
  private SectionContext context;
  private String mnemonic;
  private final Explorer explorer;
  /**
   * Until setKey is called, view configuration properties are stored and loaded under this default
   * key.
   */
  private String key = "noKey";
  private HelpID helpID;

  /** The symbol by which this section can be accessed. */
  private Symbol symbol;

  /** The detail panel */
  private DetailPanel detailPanel;

  /**
   * Listeners are kept in the order they were added, and duplicates are allowed; each visibility
   * listener is called once per visibility property event of the split pane.
   */
  private final List<ExplorerDetailSection.VisibilityListener> visibilityListeners = new ArrayList<>();
  private final List<ExplorerDetailSection.StateListener> stateListeners = new ArrayList<>();

  /**
   * True if section is selected, false otherwise
   */
  private boolean selected = false;
  /**
   * These defaults are applied only by ensureSectionVisible, when both explorer and detail panel
   * are hidden.
   */
  private boolean explorerDefaultVisible;
  private boolean detailPanelDefaultVisible;

  /** Internationalization support */
  private final DefaultExplorerDetailSectionNameSupport nameSupport;

  /**
   * The title component.
   */
  private final ExplorerDetailSectionTitleComponent titleComponent;

  /**
   * The explorer is the main component and the detail panel the secondary one; the visibility
   * getters read their state from this pane.
   */
  private final RotatingSplitPane splitPane = new RotatingSplitPane();
  /**
   * Serves both as the state switch callback passed to setState and as a listener recording every
   * divider move.
   */
  private final SplitPaneSateCallback splitPaneStateCallback;

  /**
   * Non-null while a refresh is queued and has not started yet; it is set and cleared under this
   * object's monitor.
   */
  private RefreshNotifier refreshNotifier;

  /**
   * Property change listener to react to node selection changes of the explorer.
   */
  private PropertyChangeListener explorerPropertyListener = new PropertyChangeListener() {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // selected changes only in a later invokeLater, so just after selected() is called, changes
      // are still applied directly.
      if (!selected) {
        // update panel content immediately in the case that this section is not selected to
        // hide the change
        detailPanel.explorerNodeChanged();
      } else {
        // delay update of panel content if it's selected
        scheduleRefresh(true, false);
      }
    }
  };

  private PropertyChangeListener splitPanePropertyListener = new PropertyChangeListener() {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Only changes of the two component visibility properties reach the visibility listeners;
      // other split pane properties are ignored.
      if (evt.getPropertyName().equals("firstComponentVisible")
          || evt.getPropertyName().equals("secondComponentVisible")) {
        fireVisibilityChanged();
      }
    }
  };


  /** Notifies the detail panel before the explorer node changes. */
  private VetoableChangeListener explorerVetoListener = new VetoableChangeListener() {

    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
      // Runs before the selected node changes, so the detail panel can act on the old node. This
      // listener itself never throws a veto.
      detailPanel.explorerNodeWillChange();
    }
  };


  /**
   * Constructs a new instance of DefaultExplorerDetailSection.
   * @param generatorConfig the section generator configuration
   * @param nameSupport the name support for the section
   */
  public DefaultExplorerDetailSection(SectionGeneratorConfig generatorConfig,
      DefaultExplorerDetailSectionNameSupport nameSupport) {
    // Delegates with divider location 3 and both explorer and detail panel visible by default.
    this(generatorConfig, nameSupport, 3);
  }

  public DefaultExplorerDetailSection(SectionGeneratorConfig generatorConfig,
      DefaultExplorerDetailSectionNameSupport nameSupport, int horizontalDividerLocation) {
    this(generatorConfig,
        true,
        true,
        nameSupport,
        horizontalDividerLocation);
  }

  /**
   * Delegates with the same divider location of 3 as the two-argument constructor.
   */
  public DefaultExplorerDetailSection(SectionGeneratorConfig generatorConfig,
      boolean explorerDefaultVisible,
      boolean dPVisibleDefault,
      DefaultExplorerDetailSectionNameSupport nameSupport) {
    this(generatorConfig,
        explorerDefaultVisible,
        dPVisibleDefault,
        nameSupport,
        3);

  }

  /**
   * Constructs a new instance of DefaultExplorerDetailSection
   * @param generatorConfig the section generator configuration
   * @param explorerDefaultVisible whether the explorer is initially visible
   * @param detailPanelDefaultVisible whether the detail panel is initially visible
   * @param nameSupport the name support for the section
   * @param horizontalDividerLocation the initial location of the divider between explorer and
   *        detail panel.
   */
  public DefaultExplorerDetailSection(SectionGeneratorConfig generatorConfig,
      boolean explorerDefaultVisible, boolean detailPanelDefaultVisible,
      DefaultExplorerDetailSectionNameSupport nameSupport, int horizontalDividerLocation) {

    this.explorerDefaultVisible = explorerDefaultVisible;
    this.detailPanelDefaultVisible = detailPanelDefaultVisible;
    this.nameSupport = nameSupport;
    // The context must exist before DetailPanel is built, since it is passed in. Explorer, built
    // next, gets this section while detailPanel and titleComponent are still null.
    context = new SectionContext(generatorConfig);

    /* create main components */
    explorer = new Explorer(this);
    detailPanel = new DetailPanel(generatorConfig.getXWindow(),
        context,
        false,
        horizontalDividerLocation);
    titleComponent = new ExplorerDetailSectionTitleComponent();

    // Configure rotating splitpane
    splitPane.setMainComponent(explorer);
    splitPane.setSecondaryComponent(detailPanel);
    // Visibility events are taken from the split pane's facade and passed on to the visibility
    // listeners by fireVisibilityChanged.
    splitPane
        .getPropertyChangeFacade()
        .addPropertyChangeListener(splitPanePropertyListener);

    // Zero minimum sizes let the layout and split pane shrink each part completely instead of
    // being held at a preferred minimum.
    explorer.setMinimumSize(new Dimension(0, 0));
    detailPanel.setMinimumSize(new Dimension(0, 0));
    setMinimumSize(new Dimension(0, 0));

    // listen to explorer node changes
    explorer.getVetoableChangeFacade().addVetoableChangeListener(Explorer.SELECTED_NODE,
        explorerVetoListener);
    // The veto listener is registered first; explorerVetoListener is called before the change and
    // explorerPropertyListener after it.
    explorer
        .getPropertyChangeFacade()
        .addPropertyChangeListener(Explorer.SELECTED_NODE, explorerPropertyListener);

    // Gives the name support a back-reference once the section's components exist.
    this.nameSupport.setSection(this);

    splitPaneStateCallback = new SplitPaneSateCallback();
    // Registered on the split pane itself rather than its facade; it reacts only to
    // dividerLocation events.
    splitPane.addPropertyChangeListener(splitPaneStateCallback);

    setBackground(LookAndFeel.COLOR_APPLICATION_BACKGROUND_BLUE);

    // layout the components
    buildLayout();

  }


  /**
   * Places the title in a top row that fills the width and the split pane in a centre row that
   * takes the remaining height and may shrink.
   */
  private void buildLayout() {
    InnerFormPanel innerFormPanelNorth = new InnerFormPanel();
    innerFormPanelNorth.setBorder(FormGap.DEFAULT_GAP.createEmptyBorder(false, true, false, true));
    VerticalFormFlowLayout nLayout = VerticalFormFlowLayout
        .createEmbeddedDefault(innerFormPanelNorth);
    nLayout.addRow(titleComponent);

    InnerFormPanel innerFormPanelCenter = new InnerFormPanel();
    VerticalFormFlowLayout cLayout = VerticalFormFlowLayout
        .createForSectionPanel(innerFormPanelCenter);
    cLayout.addFillableRow(splitPane);

    VerticalFormFlowLayout vFormFlowLayout = VerticalFormFlowLayout.createEmbeddedDefault(this);
    vFormFlowLayout.addRow(innerFormPanelNorth, VerticalFormFlowLayout.HORIZONTAL_FILL);
    vFormFlowLayout.addFillableRow(innerFormPanelCenter);
    vFormFlowLayout.setCrunchableRow(innerFormPanelCenter, 10);
  }

  @Override
  public HelpID getHelpID() {
    return helpID;
  }

  public void setHelpID(HelpID helpID) {
    this.helpID = helpID;
  }

  @Override
  public NavigationController getNavigationController() {
    return this.explorer.getNavigationController();
  }

  @Override
  public boolean isRemovable() {
    return true;
  }

  @Override
  public void requestFocusForExplorer() {
    explorer.requestFocus();
  }

  @Override
  public UIContext getUIContext() {
    return context;
  }

  public ExplorerContext getExplorerContext() {
    return context;
  }

  public EDSContext getEDSContext() {
    return context;
  }

  @Override
  public void requestFocus() {
    // Focus goes to the explorer if shown, otherwise to the detail panel, otherwise to the section
    // panel.
    if (isExplorerVisible()) {
      explorer.requestFocus();
    } else if (isDetailPanelVisible()) {
      detailPanel.requestFocus();
    } else {
      // neither explorer nor detail panel visible -> focus the section itself
      super.requestFocus();
    }
  }

  @Override
  public void destroy() {
    // Properties are saved before the detail panel is destroyed, while the split pane and explorer
    // still hold their current state.
    storePropertiesInViewConfiguration();
    detailPanel.destroy();
  }

  @Override
  public void storePropertiesInViewConfiguration() {
    // Example: divider at 250, explorer shown, detail panel hidden gives "250", "true", "false"
    // and the rotation state's enum name.
    Map<String, Object> props = new HashMap<>();
    props.put(PROP_LAST_DIVIDERLOCATION, "" + getDividerLocation());
    props.put(PROP_EXPLORER_VISIBLE, (isExplorerVisible() ? "true" : "false"));
    props.put(PROP_DETAILPANEL_VISIBLE, (isDetailPanelVisible() ? "true" : "false"));
    props.put(PROP_DETAILPANEL_STATE, splitPane.getCurrentState().name());
    // The explorer and the divider callback write their own entries into the same map before it is
    // handed to the view config.
    explorer.storeViewConfigurationProperties(props);
    splitPaneStateCallback.storePropertiesInViewConfiguration(props);

    AppFrameViewConfig appFrameViewConfig = context.getAppFrameViewConfig();
    // The whole map is set for this section's key in one call.
    appFrameViewConfig.setSectionProperties(getKey(), props);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void loadPropertiesFromViewConfiguration() {
    AppFrameViewConfig appFrameViewConfig = context.getAppFrameViewConfig();
    Map<String, Object> props = appFrameViewConfig.getSectionProperties(getKey());
    // When nothing is stored for the key, the state set up by the constructor stays unchanged.
    if (props == null) {
      return;
    }

    String value = (String) props.get(PROP_DETAILPANEL_VISIBLE);
    if (value != null) {
      // Restored without fading. The explorer is applied after the detail panel, so focus ends on
      // the explorer when it is visible and on the detail panel when it is not.
      applyDetailPanelVisibility(value.equals("true"), false);
    }

    value = (String) props.get(PROP_EXPLORER_VISIBLE);
    if (value != null) {
      applyExplorerVisibility(value.equals("true"), false);
    }

    value = (String) props.get(PROP_DETAILPANEL_STATE);
    if (value != null) {
      // The stored name is matched against the enum constants; an unknown name leaves the current
      // state as it is.
      RotationState state = null;
      // get state from property value
      for (RotationState rotationState : RotatingSplitPane.RotationState.values()) {
        if (rotationState.name().equals(value)) {
          state = rotationState;
          break;
        }
      }
      if (state != null) {
        setSplitPaneState(state);
      }

      // The stored divider location is read only when a state entry exists. It is applied after
      // the switch, so it overrides any location restored by postSwitch; a non-numeric value makes
      // Integer.parseInt throw NumberFormatException.
      value = (String) props.get(PROP_LAST_DIVIDERLOCATION);
      if (value != null) {
        splitPane.setDividerLocation(Integer.parseInt(value));
      }
    }
    // The stored divider map is merged after the state switch, so that switch saw only locations
    // recorded since construction.
    splitPaneStateCallback.loadViewConfiguration(props);
    explorer.loadViewConfigurationProperties(props);
  }

  @Override
  @NotNull
  public NameData getSectionName() {
    return this.nameSupport.getName();
  }

  @NotNull
  @Override
  public Data getApplicationFrameTitle() {
    Object explorerNode = explorer.getCurrentExplorerNode();
    // Without a current node the title is just the section name; otherwise a section named Orders
    // with node A-17 gives "Orders - A-17".
    if (explorerNode == null) {
      return getSectionName();
    }
    return UIText
        .textGlobal("%1 - %2")
        .param("%1", getSectionName())
        .param("%2", Text.safeValueOf(explorerNode.toString()))
        .build();
  }

  /**
   * @param key the key to set
   */
  public void setKey(String key) {
    this.key = key;
    // Gives the explorer a test name built from the key, so key "orders" yields "ordersExplorer".
    QFTestUtil.setNames(explorer, key + "Explorer");
  }

  @Override
  public String getKey() {
    return key;
  }

  @Override
  @NotNull
  public Symbol getSymbol() {
    return symbol;
  }

  @Override
  public String getMnemonic() {
    return mnemonic;
  }

  /**
   * Sets the mnemonic key for this section.
   */
  public void setMnemonic(String mnemonic) {
    this.mnemonic = mnemonic;
  }

  @Override
  public void refresh() {
    // Only the visible parts are refreshed; a hidden explorer or detail panel keeps its old
    // content.
    if (isExplorerVisible()) {
      explorer.refreshExplorer();
    }

    if (isDetailPanelVisible()) {
      detailPanel.refreshDetailPanel();
    }
  }

  @Override
  public void selected() {
    // Activation runs name support, visibility defaults, explorer, detail panel, then title.
    this.nameSupport.activate();
    ensureSectionVisible();
    explorer.sectionSelected();
    detailPanel.sectionSelected();

    titleComponent.activate();

    // The selected flag is set later, together with the navigation notice; until then explorer
    // node changes still update the detail panel immediately.
    LNSwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        selected = true;
        // notify listeners
        if (getNavigationController() != null) {
          getNavigationController().fireNavigationPerformed();
        }
      }
    });

  }

  public void setDimensionGrid(@Nullable DimensionGrid dimensionGrid) {
    titleComponent.setDimensionGrid(dimensionGrid);
  }

  @Override
  public void deselected() {
    // Deactivation runs the detail panel before the explorer, the reverse of the order in
    // selected().
    this.nameSupport.deactivate();
    detailPanel.sectionDeselected();
    explorer.sectionDeselected();

    titleComponent.deactivate();
    // Until this runs, selected stays true, so explorer changes meanwhile are still queued through
    // scheduleRefresh.
    LNSwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        selected = false;
      }
    });
  }

  public Explorer getExplorer() {
    return explorer;
  }

  public void setExplorerViewModel(ExplorerViewModel explorerViewModel) {
    explorer.setViewModel(explorerViewModel);
  }

  /**
   * @param toolBar the section toolbar to show in the section title
   */
  public void setToolBar(ExplorerDetailSectionToolBar toolBar) {
    titleComponent.setToolBar(toolBar);
  }

  @Override
  public LNMenuController getEditMenuController() {
    return this.explorer.getEditMenuController();
  }

  public void setSectionName(@NotNull Data name) {
    explorer.setName(name, true);
  }

  public void setSymbol(Symbol symbol) {
    this.symbol = symbol;
  }

  public void setDetailPanelController(DetailPanelController dpController) {
    detailPanel.setDetailPanelController(dpController);
  }

  /**
   * @return the detailPanel
   */
  public DetailPanel getDetailPanel() {
    return this.detailPanel;
  }

  @Override
  public DimensionGrid getDimensionGrid() {
    return titleComponent.getDimensionGrid();
  }

  @Override
  public LNPanel getPanel() {
    return this;
  }

  @Override
  public void setExplorerVisible(boolean visible) {
    // Public setters fade the change; loading from the view configuration applies it without
    // fading.
    applyExplorerVisibility(visible, true);
  }

  @Override
  public boolean isExplorerVisible() {
    return splitPane.isMainComponentVisible();
  }

  @Override
  public void setDetailPanelVisible(boolean visible) {
    applyDetailPanelVisibility(visible, true);
  }

  @Override
  public void setSplitPaneState(RotationState splitPaneState) {
    // The old state is read before the switch and the new one after it, so listeners get the state
    // actually reached; they are called even when nothing changed.
    RotationState oldState = splitPane.getCurrentState();
    splitPane.setState(splitPaneState, splitPaneStateCallback);

    for (ExplorerDetailSection.StateListener stateListener : stateListeners) {
      stateListener.stateChanged(oldState, splitPane.getCurrentState());
    }
  }

  public RotatingSplitPane.RotationState getSplitPaneState() {
    return splitPane.getCurrentState();
  }

  @Override
  public boolean isDetailPanelVisible() {
    return splitPane.isSecondaryComponentVisible();
  }

  @Override
  public boolean isExplorerDefaultVisible() {
    return explorerDefaultVisible;
  }

  @Override
  public boolean isDetailPanelDefaultVisible() {
    return detailPanelDefaultVisible;
  }

  @Override
  public boolean isPrintable() {
    return true;
  }

  @Override
  public PrintableComponent getPrintableComponent() {
    return this.explorer.getPrintableComponent();
  }

  @Override
  public HeaderFooter getHeader() {
    return this.explorer.getHeader();
  }

  @Override
  public ExcelExportObject getExcelExportObject() {
    return explorer.getExcelExportObject();
  }

  @Override
  public void addVisibilityListener(ExplorerDetailSection.VisibilityListener listener) {
    visibilityListeners.add(listener);
  }

  @Override
  public void removeVisibilityListener(ExplorerDetailSection.VisibilityListener listener) {
    visibilityListeners.remove(listener);
  }

  @Override
  public void addDetailPanelStateListener(ExplorerDetailSection.StateListener listener) {
    stateListeners.add(listener);
  }

  public void setCloseDetailPanelAvailable(boolean closeAvailable) {
    this.detailPanel.setCloseButtonVisible(closeAvailable);
  }

  private void fireVisibilityChanged() {
    for (ExplorerDetailSection.VisibilityListener listener : visibilityListeners) {
      listener.visibilityChanged();
    }
  }

  private void ensureSectionVisible() {
    // Example: with both hidden and defaults explorer true, detail panel false, only the explorer
    // is faded in.
    if (!isExplorerVisible()
        && !isDetailPanelVisible()) {
      // neither explorer nor detail panel is visible, apply section defaults
      setExplorerVisible(isExplorerDefaultVisible());
      setDetailPanelVisible(isDetailPanelDefaultVisible());
    }
  }

  @Override
  public AbstractNameSupport getNameSupport() {
    return nameSupport;
  }

  private void applyExplorerVisibility(boolean visible, boolean fade) {
    // The split pane changes only on a real difference, but focus always moves: to the explorer
    // when showing it, to the detail panel when hiding it.
    if (visible != splitPane.isMainComponentVisible()) {
      if (fade) {
        splitPane.fadeFirstComponent(visible);
      } else {
        splitPane.setMainComponentVisible(visible);
      }
    }
    if (visible) {
      explorer.requestFocus();
    } else {
      detailPanel.requestFocus();
    }

  }

  private void applyDetailPanelVisibility(boolean visible, boolean fade) {
    if (visible != splitPane.isSecondaryComponentVisible()) {
      if (fade) {
        splitPane.fadeSecondComponent(visible);
      } else {
        splitPane.setSecondaryComponentVisible(visible);
      }
    }
    // Hiding the detail panel does not move focus.
    if (visible) {
      detailPanel.requestFocus();
    }
  }

  /**
   * Calls forward to the outer section's explorer and detail panel, reading those fields on each
   * call. The window, view config and container are copied once from the generator config.
   */
  private class SectionContext extends AbstractUIContext implements EDSContext
  {

    private UIContainer uiContainer;
    private XWindow xWindow;

    private AppFrameViewConfig appFrameViewConfig;

    private SectionContext(SectionGeneratorConfig config) {
      this.xWindow = config.getXWindow();
      this.appFrameViewConfig = config.getAppFrameViewConfig();
      uiContainer = config.getUiContainer();
    }

    @Override
    public DefaultExplorerDetailSection getDefaultExplorerDetailSection() {
      return DefaultExplorerDetailSection.this;
    }

    @Override
    public void refreshDetailPanel() {
      DefaultExplorerDetailSection.this.detailPanel.refreshDetailPanel();
    }

    @Override
    public List getCurrentDPSections() {
      return DefaultExplorerDetailSection.this.detailPanel.getCurrentDPSections();
    }

    @Override
    public void setCurrentDPSection(DPSection dpSection) {
      DefaultExplorerDetailSection.this.detailPanel.setVisibleDPSection(dpSection);
    }

    @Override
    public void commitChanges() {
      // Commit and editing state both go through the detail panel's panel state controller.
      DefaultExplorerDetailSection.this.detailPanel.getPanelStateController().commitChanges();
    }

    @Override
    public boolean isEditing() {
      return DefaultExplorerDetailSection.this.detailPanel.getPanelStateController().isEditing();
    }

    @Override
    public AppFrameViewConfig getAppFrameViewConfig() {
      return appFrameViewConfig;
    }

    @Override
    public DetailPanel getDetailPanel() {
      return DefaultExplorerDetailSection.this.detailPanel;
    }

    @Override
    public XWindow getXWindow() {
      return this.xWindow;
    }

    @Override
    public UIContainer getUiContainer() {
      return uiContainer;
    }

    @Override
    public void setViewRoot(Object root) {
      DefaultExplorerDetailSection.this.explorer.setRoot(root);
    }

    @Override
    public void folderUp() {
      DefaultExplorerDetailSection.this.explorer.folderUp();
    }

    @Override
    public void expandPathes(LNTreeTableExpansionController controller) {
      DefaultExplorerDetailSection.this.explorer.expandPathes(controller);
    }

    @Override
    public Object getCurrentExplorerNode() {
      return DefaultExplorerDetailSection.this.explorer.getCurrentExplorerNode();
    }

    @Override
    public void addDPCommitListener(DPCommitListener listener) {
      DefaultExplorerDetailSection.this.detailPanel
          .getPanelStateController()
          .addDPCommitListener(listener);
    }

    @Override
    public void removeDPCommitListener(DPCommitListener listener) {
      DefaultExplorerDetailSection.this.detailPanel
          .getPanelStateController()
          .removeDPCommitListener(listener);
    }
  }

  /**
   * Keeps one divider location per rotation state, under keys of the form
   * "detailPanelState.dividerlocation.<state name>", and saves them as one map in the section
   * properties.
   */
  protected final class SplitPaneSateCallback
      implements
        StateSwitchCallback,
      PropertyChangeListener
  {

    private static final String DIVIDER_LOCATION_KEY_PREFIX = "detailPanelState.dividerlocation";
    private static final String DIVIDER_MAP_KEY = "detailPanelState.dividerMap";

    private final Map<String, Integer> dividerLocations = new HashMap<>();

    @Override
    public void preSwitch(RotatingSplitPane splitPane, RotationState oldState) {
      // Before a switch, records the current divider location under the key for the state being
      // left.
      final String locationKey = DIVIDER_LOCATION_KEY_PREFIX + "." + oldState.name();
      dividerLocations.put(locationKey, splitPane.getDividerLocation());
    }

    @Override
    public void postSwitch(RotatingSplitPane splitPane, RotationState oldState) {
      // Looks up the location stored under the key built from the oldState argument; without an
      // entry the divider is left where the split pane put it.
      final String locationKey = DIVIDER_LOCATION_KEY_PREFIX + "." + oldState.name();
      Integer location = dividerLocations.get(locationKey);

      if (location != null) {
        splitPane.setDividerLocation(location);
      }
    }

    @SuppressWarnings("unchecked")
    public void loadViewConfiguration(Map properties) {
      // Existing entries with the same keys are overwritten by the stored ones; a missing map
      // leaves the current entries unchanged.
      Map<String, Integer> storedDividerLocations = (Map<String, Integer>) properties.get(DIVIDER_MAP_KEY);
      if (storedDividerLocations != null)
        dividerLocations.putAll(storedDividerLocations);
    }

    public void storePropertiesInViewConfiguration(Map<String, Object> properties) {
      // The live map itself is stored, so later divider moves are also visible through the
      // property map that holds it.
      properties.put(DIVIDER_MAP_KEY, dividerLocations);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Every divider move updates the entry for the state current at that moment.
      if (evt.getPropertyName().equals("dividerLocation")) {
        final RotationState currentState = splitPane.getCurrentState();
        final String locationKey = DIVIDER_LOCATION_KEY_PREFIX + "." + currentState.name();
        dividerLocations.put(locationKey, splitPane.getDividerLocation());
      }
    }
  }

  @Override
  public void navigateToAnchor(@NotNull String anchor) {
    // With no refresh queued, the first current detail panel section is asked to navigate at once.
    if (refreshNotifier == null) {
      // no pending refresh: navigate immediately, otherwise after the explorer node change
      DPSection visibleDPSection = getDetailPanel().getCurrentDPSections().get(0);
      if (visibleDPSection instanceof AnchorTarget) {
        ((AnchorTarget) visibleDPSection).navigateToAnchor(anchor);
      }
    } else {
      // Deferred until the queued refresh has updated the detail panel, so the anchor is looked up
      // in the sections for the new node.
      addPostExplorerNodeChangedRunnable(() -> {
        DPSection section = getDetailPanel().getCurrentDPSections().get(0);
        if (section instanceof AnchorTarget) {
          ((AnchorTarget) section).navigateToAnchor(anchor);
        }
      });
    }

  }

  /**
   * Only valid while a refresh is queued; otherwise IllegalStateException is thrown. Tasks are
   * added to the notifier's array and run in array order.
   */
  public synchronized void addPostExplorerNodeChangedRunnable(Runnable task) {
    if (refreshNotifier == null) {
      throw new IllegalStateException("notifier is null!");
    }
    refreshNotifier.pendingRunnables = ArrayUtil
        .addToArray(refreshNotifier.pendingRunnables, task, new Runnable[0]);
  }

  public void refreshDetailPanel() {
    // Requests a detail panel refresh without marking an explorer change.
    scheduleRefresh(false, true);
  }

  /**
   * Merges requests: the first call queues one notifier, and later calls before it runs only OR
   * their flags in. Example: a node change then refreshDetailPanel gives one run with both flags
   * true.
   */
  private synchronized void scheduleRefresh(boolean explorerChanged, boolean refreshRequested) {
    if (refreshNotifier == null) {
      refreshNotifier = new RefreshNotifier(explorerChanged, refreshRequested);
      LNSwingUtilities.invokeLater(refreshNotifier);
    } else {
      // merge into the pending notification
      refreshNotifier.explorerChanged = refreshNotifier.explorerChanged || explorerChanged;
      refreshNotifier.refreshRequested = refreshNotifier.refreshRequested || refreshRequested;
    }
  }

  private class RefreshNotifier implements Runnable {

    /**
     * A queue of tasks to be executed after an explorernode change
     */
    private Runnable[] pendingRunnables = new Runnable[0];

    private boolean explorerChanged;
    private boolean refreshRequested;

    private RefreshNotifier(boolean explorerChanged, boolean refreshRequested) {
      this.explorerChanged = explorerChanged;
      this.refreshRequested = refreshRequested;
    }

    @Override
    public void run() {
      // Cleared under the lock before any work, so requests made during this run queue a new
      // notifier.
      synchronized (DefaultExplorerDetailSection.this) {
        // notification will now run, reset this so new requests will initiate a refresh
        refreshNotifier = null;
      }

      // A node change takes precedence; the plain refresh branch is then skipped even if it was
      // also requested.
      if (explorerChanged) {
        detailPanel.explorerNodeChanged();
      } else if (refreshRequested
          && isDetailPanelVisible() // refresh only dp if it is visible
          && !detailPanel.isDpSectionChangeInProgress()
          // dp section switching in progress -> detail panel already refreshed
          && !detailPanel.getPanelStateController().isEditing()) { // no refresh needed while editing
        detailPanel.refreshDetailPanel();
      }

      // execute all pending tasks
      for (Runnable runnable : pendingRunnables) {
        runnable.run();
      }
    }
  }

  public boolean isSelected() {
    return selected;
  }

  public void setDividerLocation(int dividerLocation) {
    splitPane.setDividerLocation(dividerLocation);
  }

  public int getDividerLocation() {
    return splitPane.getDividerLocation();
  }

  /**
   * Returns the split pane's facade, so its listeners receive split pane events such as the
   * component visibility changes.
   */
  public PropertyChangeFacade getPropertyChangeFacade() {
    return splitPane.getPropertyChangeFacade();
  }
}
