package com.calnolio.lisa.widgets.perspective;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNKeyStrokeManager;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.perspective.AbstractPerspectivePaneModel.OperationType;
import com.calnolio.lisa.widgets.perspective.FloatingPerspectiveDialog.FloatingDialog;
import com.calnolio.lisa.widgets.perspective.PerspectivePaneModel.Location;
import com.calnolio.lisa.widgets.splitpane.LeftRightSplitPane;
import com.calnolio.lisa.widgets.splitpane.TopDownSplitPane;
import com.calnolio.lisa.widgets.tabbedpane.DefaultLNTabbedPaneModel;
import com.calnolio.lisa.widgets.tabbedpane.LNTabbedPane;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_log.Logger;
import ln.base_util.Util;
import ln.ui_data.geom.Size;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.XDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A swing component that allows to display a model of type {@link PerspectivePaneModel} to the user. A perspective pane allows to
 * display the perspectives in left area, the top-left area, the center area, the right area, the top right area and in the bottom area
 * of the pane.
 */
public class PerspectivePane extends InnerFormPanel implements PerspectivePaneModelListener {

	/**
	 * Default width of a perspective dialog, used when no usable width is known.
	 */
	private static final int DEFAULT_WIDTH = 800;
	/**
	 * Default height of a perspective dialog, used when no usable height is known.
	 */
	private static final int DEFAULT_HEIGHT = 600;

	/** The highest most split pane that divides the perspectives into the upper region and the bottom region. */
	private final TopDownSplitPane bottomSplit = new TopDownSplitPane();
	/** The split pane that divides the perspectives into the left region and the remaining region (center and right). */
	private final LeftRightSplitPane upperSplit = new LeftRightSplitPane();
	/** The split pane that divides the perspectives into the center region and the right region. */
	private final LeftRightSplitPane centerRightSplit = new LeftRightSplitPane();
	/** The split pane that divides the perspective into the top-left region and the left region. */
	private final TopDownSplitPane leftAreaSplit = new TopDownSplitPane();
	/** The split pane that divides the perspective into the top-right region and the right region. */
	private final TopDownSplitPane rightAreaSplit = new TopDownSplitPane();

	/** Panel shown instead of the split panes when no perspective area is visible. */
	private final InnerFormPanel messagePanel = new InnerFormPanel();
	/** A label shown when no docked perspective can be displayed. */
	private final LNLabel messageLabel = new LNLabel();
	/** A link shows a menu that allows to recover hidden perspectives. */
	private final LNHyperlink showPerspectivesLink = new LNHyperlink(UIText.DE("Perspektiven anzeigen"));

	/** The model of the tabbed pane that holds all perspectives that are shown in the bottom region. */
	private final DefaultLNTabbedPaneModel bottomTabModel = new DefaultLNTabbedPaneModel();
	/** The tabbed pane holding all perspectives that are shown in the bottom region. */
	private final LNTabbedPane bottomTabbedPane = new LNTabbedPane(bottomTabModel, 1);

	/** The dock holding the perspectives in the left region. */
	private final PerspectiveDock leftPerspectives = new PerspectiveDock(this);
	/** The dock holding the perspectives in the center region. */
	private final PerspectiveDock centerPerspectives = new PerspectiveDock(this);
	/** The dock holding the perspectives in the right region. */
	private final PerspectiveDock rightPerspectives = new PerspectiveDock(this);
	/** The dock holding the perspectives in the top-left region. */
	private final PerspectiveDock topLeftPerspectives = new PerspectiveDock(this);
	/** The dock holding the perspectives in the top-right region. */
	private final PerspectiveDock topRightPerspectives = new PerspectiveDock(this);
	/** The overlay painted on top of the perspective pane. */
	private final PerspectiveOverlay overlay = new PerspectiveOverlay(this);

	/** Maps for each {@link Perspective} in the model the corresponding floating dialog. */
	private final Map<Perspective, FloatingDialog> dialogs = new HashMap<>();
	/** Maps global registered key strokes along with their action listeners assigned to them. */
	private final Map<LNKeyStroke, ActionListener> keyStrokes = new HashMap<>();
	/** Keeps track of the last layout info for perspectives. */
	private final Map<Perspective, LayoutInfo> layoutInfos = new WeakHashMap<>();

	/** The model associated with the perspective pane. */
	private PerspectivePaneModel model;

	/** The ui context used when creating perspective dialogs for {@link Location#DIALOG}. */
	private final UIContext uiContext;

	/**
	 * Creates a new {@link PerspectivePane} having attached the given {@link PerspectivePaneModel}.
	 * 
	 * @param model
	 *            The model of this perspective pane.
	 * @param uiContext
	 *            The ui context used to create perspective dialogs when transitioning to {@link Location#DIALOG}.
	 */
	public PerspectivePane(PerspectivePaneModel model, UIContext uiContext) {
		this.uiContext = uiContext;
		initLayout();
		setPerspectivePaneModel(model);
		addAncestorListener(new AncestorListener() {

			@Override
			public void ancestorRemoved(AncestorEvent event) {
				// Floating dialogs follow the pane. They close when the pane leaves its window
				// hierarchy and show again when it returns.
				dialogs.values().forEach(XWindow::close);
			}

			@Override
			public void ancestorMoved(AncestorEvent event) {

			}

			@Override
			public void ancestorAdded(AncestorEvent event) {
				dialogs.values().forEach(XWindow::show);
			}
		});
	}

	/**
	 * Sets the given model for this component. Any changes made to this model have an immediate effect on this view component.
	 * 
	 * @param model
	 *            The model to associated with this component.
	 */
	public void setPerspectivePaneModel(PerspectivePaneModel model) {
		if (this.model != null) {
			this.model.removePerspectivePaneModelListener(this);
		}

		this.model = model;

		if (this.model != null) {
			this.model.addPerspectivePaneModelListener(this);
			updateLayout();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void modelChanged(Perspective perspective, Location oldLocation, Location newLocation, OperationType operationType) {
		updateLayout();
	}

	/**
	 * Stores the view configuration (user preferences) of this component. The user preferences may contain various values as for
	 * instance divider location and the visible dockable panes.
	 * 
	 * @param properties
	 *            The properties to store.
	 */
	public void storeViewConfigurationProperties(Map<String, Object> properties) {

		properties.put("leftDividerLocation", String.valueOf(upperSplit.getDividerLocation()));
		properties.put("rightDividerLocation", String.valueOf(centerRightSplit.getDividerLocation()));
		properties.put("bottomDividerLocation", String.valueOf(bottomSplit.getDividerLocation()));
		properties.put("leftAreaDividerLocation", String.valueOf(leftAreaSplit.getDividerLocation()));
		properties.put("rightAreaDividerLocation", String.valueOf(rightAreaSplit.getDividerLocation()));

		int count = model.getPerspectiveCount();
		properties.put("totalPerspectives", count);
		for (int i = 0; i < count; i++) {
			Map<String, Object> settings = new HashMap<>();
			Perspective perspective = model.getPerspective(i);
			try {
				// A failing perspective must not stop the others from being saved. Its partial
				// settings are discarded so that defaults apply on load.
				perspective.storeViewConfigurationProperties(settings);
			} catch (Exception e) {
				Logger.warning(TextBlock.safeValueOf("Could not store user properties for perspective: " + perspective.getClass().getSimpleName() + ", using default settings."), e);
				settings.clear();
			}
			properties.put("perspective_settings_" + i, settings);
			properties.put("perspective_location_" + i, model.getLocation(i).name());
			if (dialogs.containsKey(perspective)) {
				XDialog dialog = dialogs.get(perspective);
				// A position is written only for perspectives currently shown as a dialog.
				properties.put("perspective_position_" + i, dialog.getLocation().x + "," + dialog.getLocation().y);
			}
		}
	}

	/**
	 * Sets the view configuration (user preferences) of this component. The user preferences may contain various values as for
	 * instance divider location and the visible dockable panes.
	 * 
	 * @param properties
	 *            The properties to use.
	 */
	public void loadViewConfigurationProperties(Map<String, Object> properties) {
		if (properties.containsKey("leftDividerLocation")) {
			upperSplit.setDividerLocation(Integer.parseInt(properties.get("leftDividerLocation").toString()));
		}
		if (properties.containsKey("rightDividerLocation")) {
			centerRightSplit.setDividerLocation(Integer.parseInt(properties.get("rightDividerLocation").toString()));
		}
		if (properties.containsKey("bottomDividerLocation")) {
			bottomSplit.setDividerLocation(Integer.parseInt(properties.get("bottomDividerLocation").toString()));
		}
		if (properties.containsKey("leftAreaDividerLocation")) {
			leftAreaSplit.setDividerLocation(Integer.parseInt(properties.get("leftAreaDividerLocation").toString()));
		}
		if (properties.containsKey("rightAreaDividerLocation")) {
			rightAreaSplit.setDividerLocation(Integer.parseInt(properties.get("rightAreaDividerLocation").toString()));
		}
		// totalPerspectives is stored as an Integer, while divider locations are stored as
		// strings. The casts here match the types written by storeViewConfigurationProperties.
		int totalPerspectives = (Integer) properties.getOrDefault("totalPerspectives", 0);
		// Only indexes present in both the stored data and the current model are restored. If the
		// model now has fewer perspectives, the extra entries are ignored. If it has more, the
		// extra perspectives keep their current locations.
		for (int i = 0; i < Math.min(totalPerspectives, model.getPerspectiveCount()); i++) {
			Perspective perspective = model.getPerspective(i);
			Location location = Location.valueOf(((String) properties.get("perspective_location_" + i)));
			// Setting the location may recreate the layout, so the dialog lookup below sees the
			// dialog for a perspective that was just moved to DIALOG.
			model.setLocation(i, location);
			if (dialogs.containsKey(perspective)) {
				FloatingDialog dialog = dialogs.get(perspective);
				String point = (String) properties.get("perspective_position_" + i);
				if (point != null) {
					String[] coords = point.split(",");
					// The stored format is "x,y", as written by storeViewConfigurationProperties,
					// for example "120,45".
					Point p = new Point(Integer.valueOf(coords[0]), Integer.valueOf(coords[1]));
					// The position is applied later on the event queue, so it is not overridden by
					// the centering done when the dialog was created.
					LNSwingUtilities.invokeLater(() -> dialog.setLocation(p.x, p.y));
				}
			}
			try {
				perspective.loadViewConfigurationProperties((Map<String, Object>) properties.get("perspective_settings_" + i));
			} catch (Exception e) {
				Logger.warning(TextBlock.safeValueOf("Could not restore user properties for perspective: " + perspective.getClass().getSimpleName() + ", using default settings."), e);
			}
		}
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		overlay.paintHighlight(g);
	}

	/**
	 * Called to make the requested perspective visible. If the given perspective is docked it is selected in its dock. In case the
	 * given perspective is shown as a dialog a toFront() is called on the dialog. Afterwards the perspective requests the focus.
	 * 
	 * @param perspective
	 *            The perspective to make visible.
	 */
	public void makeVisible(Perspective perspective) {
		int index = model.indexOf(perspective);
		if (index >= 0) {
			Location location = model.getLocation(index);
			switch (location) {
				case LEFT:
					leftPerspectives.showPerspective(perspective);
					break;
				case RIGHT:
					rightPerspectives.showPerspective(perspective);
					break;
				case TOP_LEFT:
					topLeftPerspectives.showPerspective(perspective);
					break;
				case TOP_RIGHT:
					topRightPerspectives.showPerspective(perspective);
					break;
				case CENTER:
					centerPerspectives.showPerspective(perspective);
					break;
				case BOTTOM:
					selectPerspectiveTab(perspective);
					break;
				case DIALOG:
					dialogs.get(perspective).toFront();
					break;
				case HIDDEN:
					// A perspective whose default location is HIDDEN is shown at LEFT instead.
					// This guarantees the recursive call below sees a non-hidden location and
					// ends.
					Location defaultLocation = perspective.getDefaultLocation();
					if (defaultLocation == Location.HIDDEN)
						defaultLocation = Location.LEFT;
					model.setLocation(index, defaultLocation);
					// recursively make the perspective visible at the default location
					makeVisible(perspective);
					break;
				default:
					throw new IllegalStateException("Unknown perspective location " + location);
			}
			// Focus is requested for every location, after the area or dialog has been brought
			// forward.
			perspective.getComponent().requestFocus();
		}
	}

	/**
	 * Registers a key stroke for perspectives.
	 * 
	 * @param keyStroke The keystroke to register.
	 * @param actionListener The action listener to use as key accelerator that is called when the key is triggered.
	 */
	public void registerKey(LNKeyStroke keyStroke, ActionListener actionListener) {
		keyStrokes.put(keyStroke, actionListener);
		// Accelerators are attached only to perspectives shown in dialogs. createDialog applies
		// the stored key strokes to dialogs opened later.
		for (Perspective perspective : dialogs.keySet()) {
			LNKeyStrokeManager.addKeyAccelerator(perspective.getComponent(), keyStroke, actionListener);
		}
	}
	
	/** 
	 * Removes a registration for a key stroke.
	 * 
	 * @param keyStroke The key stroke that was previously registered.
	 */
	public void deregisterKey(LNKeyStroke keyStroke) {
		keyStrokes.remove(keyStroke);
		for (Perspective perspective : dialogs.keySet()) {
			LNKeyStrokeManager.removeKeyAccelerator(perspective.getComponent(), keyStroke);
		}
	}

	/**
	 * Shows the pop-up for the given location in the model. The menu contains switch actions to change the perspective location as well
	 * as a listing of perspectives that can be made visible.
	 * 
	 * @param perspective
	 *            The perspective whose location should be changed.
	 * @param at
	 *            The location where to show the menu.
	 * @param component
	 *            The component to which to position the popup menu.
	 * @param sections
	 *            The sections to render.
	 */
	/* package */
	void showPopup(@Nullable Perspective perspective, Point at, Container component, PopupSections sections) {
		UserActionList menu = new UserActionList();
		// The location section needs a perspective to move, so it is left out when the popup is
		// opened from the message panel link.
		if (perspective != null && sections.getLocation()) {
			int perspectiveIndex = model.indexOf(perspective);

			// group actions for switching location
			menu.addLabel(UIText.textGlobal("%1%2%1")
					.param("%1", Text.valueOf("---"))
					.param("%2", UIText.DE("Anordnen"))
					.build());
			menu.addSeparator();
			menu.add(new SetPerspectiveLocationUserAction(this, perspectiveIndex, Location.TOP_LEFT));
			menu.add(new SetPerspectiveLocationUserAction(this, perspectiveIndex, Location.LEFT));
			menu.add(new SetPerspectiveLocationUserAction(this, perspectiveIndex, Location.CENTER));
			menu.add(new SetPerspectiveLocationUserAction(this, perspectiveIndex, Location.TOP_RIGHT));
			menu.add(new SetPerspectiveLocationUserAction(this, perspectiveIndex, Location.RIGHT));
			menu.add(new SetPerspectiveLocationUserAction(this, perspectiveIndex, Location.BOTTOM));
			menu.add(new SetPerspectiveLocationUserAction(this, perspectiveIndex, Location.DIALOG));
			menu.addSeparator();
		}

		// perspectives that are hidden
		if (sections.getPerspectives()) {
			List<Integer> hidden = new ArrayList<>();
			for (int i = 0; i < model.getPerspectiveCount(); i++) {
				if (model.getLocation(i) == Location.HIDDEN) {
					hidden.add(i);
				}
			}
			if (!hidden.isEmpty()) {
				// group actions for switching location for hidden perspectives
				menu.addLabel(UIText.textGlobal("%1%2%1")
						.param("%1", Text.valueOf("---"))
						.param("%2", UIText.DE("Einblenden"))
						.build());
				menu.addSeparator();
				for (int i : hidden) {
					UserActionList sub = new UserActionList(model.getPerspective(i).getPerspectiveTitle());
					sub.add(new SetPerspectiveLocationUserAction(this, i, Location.TOP_LEFT));
					sub.add(new SetPerspectiveLocationUserAction(this, i, Location.LEFT));
					sub.add(new SetPerspectiveLocationUserAction(this, i, Location.CENTER));
					sub.add(new SetPerspectiveLocationUserAction(this, i, Location.TOP_RIGHT));
					sub.add(new SetPerspectiveLocationUserAction(this, i, Location.RIGHT));
					sub.add(new SetPerspectiveLocationUserAction(this, i, Location.BOTTOM));
					sub.add(new SetPerspectiveLocationUserAction(this, i, Location.DIALOG));
					menu.addChildren(sub);
				}
				// Additional actions of the perspective are added only when hidden perspectives
				// exist.
				if (perspective != null) {
					// additional user actions
					UserActionList additionalActions = perspective.getAdditionalPopupUserActions();
					if (!additionalActions.isEmpty()) {
						menu.addSeparator();
						menu.addAll(additionalActions);
					}
				}
			} else {
				// The "no further perspectives" label is shown only when the popup has no location
				// section. Otherwise the menu would still contain the location actions.
				if (!sections.getLocation()) {
					menu.addLabel(UIText.DE("Keine weiteren Perspektiven verfügbar"));
				}
			}
		}

		PopupManager.showPopup(menu, component, at.x, at.y, false);
	}

	/**
	 * Retrieves the model of this perspective pane.
	 * 
	 * @return That model that this perspective pane is currently working on.
	 */
	/* package */PerspectivePaneModel getModel() {
		return model;
	}

	/**
	 * Toggles between docking position and external window.
	 * 
	 * @param perspective
	 *            The perspective to dock/undock.
	 */
	/* package */void toggleDocking(Perspective perspective) {
		// There are two directions here. A docked or hidden perspective becomes HIDDEN. A dialog
		// returns to the location it had before it was undocked, as recorded in layoutInfos, if
		// that location was a docked one.
		int idx = model.indexOf(perspective);
		Location oldLocation = model.getLocation(idx);

		Location newLocation = oldLocation != Location.DIALOG ? Location.HIDDEN : null;
		LayoutInfo layoutInfo = layoutInfos.get(perspective);
		if (newLocation == null && layoutInfo != null && layoutInfo.location != null && layoutInfo.location != Location.HIDDEN) {
			newLocation = layoutInfo.location;
		}
		// This branch is reached only when leaving DIALOG without a usable recorded location. If
		// the default location is DIALOG as well, LEFT is used so that the call actually docks the
		// perspective.
		if (newLocation == null) {
			newLocation = perspective.getDefaultLocation();
			if (newLocation == oldLocation) {
				newLocation = Location.LEFT;
			}
			model.setLocation(idx, newLocation);
		} else {
			model.setLocation(idx, newLocation);
		}
	}
	
	/**
	 * Retrieves the currently visible perspective for the given location. For location {@link Location#HIDDEN} and
	 * {@link Location#DIALOG} this method will return <b>null</b>.
	 * @param location A non ensured location.
	 * @return null if no visible perspective was found; otherwise the instance of the visible perspective.
	 */
	@Nullable
	public Perspective getCurrentVisiblePerspective(Location location) {				
		switch (location) {
			case CENTER:
				return centerPerspectives.getActivePerspective();
			case TOP_LEFT:
				return topLeftPerspectives.getActivePerspective();
			case TOP_RIGHT:
				return topRightPerspectives.getActivePerspective();
			case LEFT:
				return leftPerspectives.getActivePerspective();
			case RIGHT:
				return rightPerspectives.getActivePerspective();
			case BOTTOM:
				return bottomTabModel.getCurrentTab() instanceof PerspectiveTab ? ((PerspectiveTab) bottomTabModel.getCurrentTab()).getPerspective() : null;
			default:
				return null;
		}
	}

	/**
	 * Displays the perspective at the given location within this perspective pane.
	 * 
	 * @param location The location of the perspective to show.
	 * @param perspective The perspective that is to be shown.
	 */
	/* package */void showInLocation(Location location, Perspective perspective) {
		switch (location) {
			case CENTER:
				centerPerspectives.showPerspective(perspective);
				break;
			case TOP_LEFT:
				topLeftPerspectives.showPerspective(perspective);
				break;
			case TOP_RIGHT:
				topRightPerspectives.showPerspective(perspective);
				break;
			case LEFT:
				leftPerspectives.showPerspective(perspective);
				break;
			case RIGHT:
				rightPerspectives.showPerspective(perspective);
				break;
			case BOTTOM:
				for (int i = 0; i < bottomTabModel.getTabCount(); i++) {
					// Every tab in the bottom model is created in updateLayout as a
					// PerspectiveTab, which this cast relies on.
					PerspectiveTab pTab = (PerspectiveTab) bottomTabModel.getTabAt(i);
					if (perspective == pTab.getPerspective()) {
						bottomTabModel.setCurrentTab(pTab);
						break;
					}
				}
				break;
			// For HIDDEN and DIALOG nothing is selected here.
			default:
				// Location.HIDDEN not set here; use #toggleDocking() to set model location as well
				break;
		}
	}

	/** Retrieves the reference to the floating dialog associated with the given perspective. */
	/* package */FloatingDialog getDialog(Perspective perspective) {
		return dialogs.get(perspective);
	}

	/**
	 * Retrieves the bottom tabbed pane that shows all perspectives that are shown at the bottom of the pane.
	 * 
	 * @return The bottom perspective tabbed pane.
	 */
	/* package */LNTabbedPane getBottomTabbedPane() {
		return bottomTabbedPane;
	}

	/* package */PerspectiveDock getLeftPerspectives() {
		return leftPerspectives;
	}

	/* package */PerspectiveDock getCenterPerspectives() {
		return centerPerspectives;
	}

	/* package */PerspectiveDock getRightPerspectives() {
		return rightPerspectives;
	}
	
	/* package */PerspectiveDock getTopLeftPerspectives() {
		return topLeftPerspectives;
	}
	
	/* package */PerspectiveDock getTopRightPerspectives() {
		return topRightPerspectives;
	}

	/* package */PerspectiveOverlay getOverlay() {
		return overlay;
	}

	/**
	 * Initializes basic GUI components.
	 */
	private void initLayout() {
		leftAreaSplit.setTopComponent(topLeftPerspectives);
		leftAreaSplit.setBottomComponent(leftPerspectives);
		
		rightAreaSplit.setTopComponent(topRightPerspectives);
		rightAreaSplit.setBottomComponent(rightPerspectives);
		
		upperSplit.setLeftComponent(leftAreaSplit);
		upperSplit.setRightComponent(centerRightSplit);
		
		centerRightSplit.setLeftComponent(centerPerspectives);
		centerRightSplit.setRightComponent(rightAreaSplit);
		
		bottomSplit.setTopComponent(upperSplit);
		bottomSplit.setBottomComponent(bottomTabbedPane);

		FormLayout formLayout = FormLayout.createEmbeddedDefault(this);
		// The split hierarchy and the message panel occupy the same cell. updateLayout shows only
		// one of them.
		formLayout.add(0, 0, bottomSplit, FormAlignment.BOTH_FILL);
		formLayout.add(0, 0, messagePanel, FormAlignment.BOTH_FILL);
		formLayout.addColumnToFillIfSpaceAvailable(0);
		formLayout.addRowToFillIfSpaceAvailable(0);

		showPerspectivesLink.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Point pos = showPerspectivesLink.getLocation();
				// The popup opens 2 pixels below the link rather than over it.
				pos.y += showPerspectivesLink.getHeight() + 2;
				showPopup(null, pos, showPerspectivesLink, PopupSections.PERSPECTIVES);
			}
		});

		InnerFormPanel contentPanel = new InnerFormPanel();
		VerticalFormFlowLayout contentLayout = VerticalFormFlowLayout.createEmbeddedDefault(contentPanel);
		contentLayout.addRow(messageLabel, FormAlignment.CENTER);
		contentLayout.addRow(showPerspectivesLink, FormAlignment.CENTER);

		FormLayout messagePanelLayout = FormLayout.createEmbeddedDefault(messagePanel);
		messagePanelLayout.add(0, 0, contentPanel, FormAlignment.CENTER);
		messagePanelLayout.addColumnToFillIfSpaceAvailable(0);
		messagePanelLayout.addRowToFillIfSpaceAvailable(0);

		// A small minimum size lets the bottom divider be dragged almost all the way down.
		bottomTabbedPane.setMinimumSize(new Dimension(10, 10));
	}

	/**
	 * Recreates the layout from the model.
	 */
	private void updateLayout() {
		// Focus is cleared first because the focused component may sit in a dock that is emptied
		// below.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().clearFocusOwner();
		// The current selection of every area is captured before the docks are cleared, so it can
		// be restored after the rebuild at the end of this method.
		Perspective leftPerspective = leftPerspectives.getActivePerspective();
		Perspective centerPerspective = centerPerspectives.getActivePerspective();
		Perspective rightPerspective = rightPerspectives.getActivePerspective();
		Perspective topLeftPerspective = topLeftPerspectives.getActivePerspective();
		Perspective topRightPerspective = topRightPerspectives.getActivePerspective();
		// The bottom area keeps its selection through the current tab, not a dock, so it is read
		// from the tab model. It is restored while the tabs are re-added.
		Perspective bottomPerspective = bottomTabModel.getCurrentTab() instanceof PerspectiveTab 
				? ((PerspectiveTab) bottomTabModel.getCurrentTab()).getPerspective() 
				: null;
		// Locations must be collected before the docks and dialogs are cleared. createDialog uses
		// them to learn where a perspective was before it became a dialog.
		Map<Perspective, Location> locations = collectLocations();

		bottomTabModel.removeAllTabs();
		leftPerspectives.clearPerspectives();
		centerPerspectives.clearPerspectives();
		rightPerspectives.clearPerspectives();
		topLeftPerspectives.clearPerspectives();
		topRightPerspectives.clearPerspectives();
		// Existing dialogs are kept aside so that a perspective still in DIALOG reuses its window.
		// Their current sizes are recorded first, so a dialog opened again later gets the same
		// size back.
		Map<Perspective, FloatingDialog> oldDialogs = new HashMap<>(dialogs);
		dialogs.clear();
		oldDialogs.forEach((p, d) -> setLayoutSize(p, d.getSize()));

		boolean hasLeft = false, hasCenter = false, hasRight = false, hasBottom = false, hasTopLeft = false, hasTopRight = false;
		for (int i = 0; i < model.getPerspectiveCount(); i++) {
			Perspective p = model.getPerspective(i);
			Location location = model.getLocation(i);
			switch (location) {
				case LEFT:
					hasLeft = true;
					leftPerspectives.addPerspective(p);
					break;
				case CENTER:
					hasCenter = true;
					centerPerspectives.addPerspective(p);
					break;
				case RIGHT:
					hasRight = true;
					rightPerspectives.addPerspective(p);
					break;
				case TOP_LEFT:
					hasTopLeft = true;
					topLeftPerspectives.addPerspective(p);
					break;
				case TOP_RIGHT:
					hasTopRight = true;
					topRightPerspectives.addPerspective(p);
					break;
				case BOTTOM:
					hasBottom = true;
					PerspectiveTab pTab = new PerspectiveTab(this, p);
					bottomTabModel.addTab(pTab, p.getPerspectiveTitle());
					if (Util.equals(p, bottomPerspective)) {
						bottomTabModel.setCurrentTab(pTab);
					}
					break;
				case DIALOG:
					// An existing window is taken out of oldDialogs here. Whatever is left in that
					// map afterwards belongs to perspectives that left DIALOG and is closed below.
					FloatingDialog dialog = oldDialogs.remove(p);
					if (dialog == null) {
						dialog = createDialog(locations, p);
					}
					dialogs.put(p, dialog);
					break;
				case HIDDEN:
					break;
				default:
					throw new IllegalStateException("Unknown Location; " + model.getLocation(i));
			}
		}

		// Only dialogs not reused above remain here, so only windows whose perspective moved
		// elsewhere are closed.
		oldDialogs.values().forEach(XWindow::close);
		leftPerspectives.setVisible(hasLeft);
		centerPerspectives.setVisible(hasCenter);
		rightPerspectives.setVisible(hasRight);
		bottomTabbedPane.setVisible(hasBottom);
		topLeftPerspectives.setVisible(hasTopLeft);
		topRightPerspectives.setVisible(hasTopRight);
		boolean anyAreaVisible = hasLeft || hasCenter || hasRight || hasBottom || hasTopLeft || hasTopRight;
		// A split pane is visible if at least one of its children holds a perspective. For
		// example, with only TOP_RIGHT in use, rightAreaSplit, centerRightSplit, upperSplit and
		// bottomSplit are all visible, while leftAreaSplit is hidden.
		leftAreaSplit.setVisible(hasLeft || hasTopLeft);
		rightAreaSplit.setVisible(hasRight || hasTopRight);
		centerRightSplit.setVisible(hasCenter || hasRight || hasTopRight);
		upperSplit.setVisible(hasLeft || hasCenter || hasRight || hasTopLeft || hasTopRight);
		// bottomSplit and messagePanel share the same layout cell, so exactly one of them is
		// visible at any time.
		bottomSplit.setVisible(anyAreaVisible);
		messagePanel.setVisible(!anyAreaVisible);

		if (!anyAreaVisible) {
			// Three cases apply. With no perspectives there is nothing to offer. If every
			// perspective is a dialog, nothing can be recovered here. Otherwise at least one
			// perspective is hidden, so the link to show it is offered.
			if (model.getPerspectiveCount() == 0) {
				showPerspectivesLink.setVisible(false);
				messageLabel.setVisible(true);
				messageLabel.setText(UIText.DE("Es sind keine Perspektiven verfügbar."));
			} else if (dialogs.size() == model.getPerspectiveCount()) {
				showPerspectivesLink.setVisible(false);
				messageLabel.setVisible(true);
				messageLabel.setText(UIText.DE("Alle Perspektiven sind in einem separaten Dialog ausgegliedert."));
			} else {
				showPerspectivesLink.setVisible(true);
				messageLabel.setVisible(false);
			}
		}
		// Selecting a perspective that is no longer in the dock is left to selectPerspective. The
		// captured value may also be null.
		leftPerspectives.showPerspective(leftPerspective);
		centerPerspectives.showPerspective(centerPerspective);
		rightPerspectives.showPerspective(rightPerspective);
		topLeftPerspectives.showPerspective(topLeftPerspective);
		topRightPerspectives.showPerspective(topRightPerspective);
		
		LNSwingUtilities.validateAndRepaint(this);
	}

	/**
	 * Selects the tab where the perspective is shown as tab.
	 * 
	 * @param perspective
	 *            The perspective to select.
	 */
	private void selectPerspectiveTab(Perspective perspective) {
		// The tabbed pane's model is given the component first, and then the matching
		// PerspectiveTab is made current in bottomTabModel.
		bottomTabbedPane.getTabbedPanelModel().setCurrentTab(perspective.getComponent());
		for (int i = 0; i < bottomTabbedPane.getTabCount(); ++i) {
			PerspectiveTab tab = (PerspectiveTab) bottomTabbedPane.getTabAt(i);
			if (Util.equals(tab.getPerspective(), perspective)) {
				bottomTabModel.setCurrentTab(tab);
				break;
			}
		}
		perspective.getComponent().requestFocus();
	}

	private void setLayoutSize(Perspective perspective, Size size) {
		LayoutInfo layoutInfo = layoutInfos.get(perspective);
		if (layoutInfo == null) {
			layoutInfo = new LayoutInfo();
			layoutInfos.put(perspective, layoutInfo);
		}
		layoutInfo.size = size;
	}

	private void setLayoutLocation(Perspective perspective, Location location) {
		LayoutInfo layoutInfo = layoutInfos.get(perspective);
		if (layoutInfo == null) {
			layoutInfo = new LayoutInfo();
			layoutInfos.put(perspective, layoutInfo);
		}
		layoutInfo.location = location;
	}

	private Map<Perspective, Location> collectLocations() {
		Map<Perspective, Location> locationMap = new HashMap<>();
		leftPerspectives.getPerspectives().forEach(p -> locationMap.put(p, Location.LEFT));
		rightPerspectives.getPerspectives().forEach(p -> locationMap.put(p, Location.RIGHT));
		centerPerspectives.getPerspectives().forEach(p -> locationMap.put(p, Location.CENTER));
		topLeftPerspectives.getPerspectives().forEach(p -> locationMap.put(p, Location.TOP_LEFT));
		topRightPerspectives.getPerspectives().forEach(p -> locationMap.put(p, Location.TOP_RIGHT));
		dialogs.keySet().forEach(p -> locationMap.put(p, Location.DIALOG));
		bottomTabModel.forEach(d -> {
			if (d instanceof PerspectiveTab)
				locationMap.put(((PerspectiveTab) d).getPerspective(), Location.BOTTOM);
		});
		return locationMap;
	}

	/**
	 * Creates the floating window for a perspective that has just moved to DIALOG. It registers
	 * all global key strokes on the perspective's component and sizes the window from the last
	 * known dialog size, or from the area the perspective came from.
	 */
	@NotNull
	private FloatingDialog createDialog(@NotNull Map<Perspective, Location> locationMap, @NotNull Perspective perspective) {
		Location previousLocation = Optional.ofNullable(locationMap.get(perspective)).orElse(Location.HIDDEN);
		// The previous location is recorded so that toggleDocking can later return the perspective
		// there. A perspective that was not placed anywhere is recorded as HIDDEN.
		setLayoutLocation(perspective, previousLocation);
		keyStrokes.forEach((keyStroke, listener) -> LNKeyStrokeManager.addKeyAccelerator(perspective.getComponent(), keyStroke, listener));
		FloatingDialog floatingDialog = FloatingPerspectiveDialog.createDialog(this, uiContext, perspective);
		// While the overlay is active or the pane itself is not visible, the dialog is created
		// closed. The ancestor listener shows it later.
		if (overlay.isDragging() || !isVisible()) {
			floatingDialog.close();
		} else {
			floatingDialog.show();
		}
		Size size = getDialogSize(perspective, previousLocation);
		floatingDialog.applySize(size);
		floatingDialog.centerOn(perspective);
		return floatingDialog;
	}

	@NotNull
	private Size getDialogSize(@NotNull Perspective perspective, @NotNull Location location) {
		// A size recorded from an earlier dialog takes precedence over the size of the area the
		// perspective came from.
		return Optional.ofNullable(layoutInfos.get(perspective)).map(l -> l.size).orElseGet(() -> getDefaultSize(location));
	}

	@NotNull
	private Size getDefaultSize(@NotNull Location location) {
		Dimension size;
		switch (location) {
			case CENTER:
				size = centerPerspectives.getSize();
				break;
			case LEFT:
				size = leftPerspectives.getSize();
				break;
			case TOP_LEFT:
				size = topLeftPerspectives.getSize();
				break;
			case TOP_RIGHT:
				size = topRightPerspectives.getSize();
				break;
			case RIGHT:
				size = rightPerspectives.getSize();
				break;
			case BOTTOM:
				size = bottomTabbedPane.getSize();
				break;
			// HIDDEN and DIALOG have no area on screen, so the fixed default size is used.
			default:
				return Size.valueOf(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		}
		return toSize(size);
	}

	@NotNull
	private Size toSize(@NotNull Dimension size) {
		// Areas that have not been laid out yet report zero. Each non-positive dimension falls
		// back on its own, for example 0 x 350 becomes 800 x 350.
		return Size.valueOf(size.width <= 0 ? DEFAULT_WIDTH : size.width, size.height <= 0 ? DEFAULT_HEIGHT : size.height);
	}

	/**
	 * Defines which sections to include.
	 */
	enum PopupSections {

		/** The perspective location section will be part of the pop-up menu. */
		LOCATION(false, true),
		/** The perspectives section will be part of the pop-up menu. */
		PERSPECTIVES(true, false),
		/** Both sections will be part of the pop-up menu. */
		BOTH(true, true);

		private final boolean perspectives;
		private final boolean location;

		/**
		 * The argument order is perspectives first, then location. LOCATION(false, true) therefore
		 * enables only the location section.
		 */
		PopupSections(boolean perspectives, boolean location) {
			this.perspectives = perspectives;
			this.location = location;
		}

		private boolean getPerspectives() {
			return perspectives;
		}

		private boolean getLocation() {
			return location;
		}
	}

	/**
	 * This is the last dialog size and pre-dialog location of a perspective. It is held in a
	 * WeakHashMap, so an entry disappears once its perspective is no longer referenced elsewhere.
	 */
	private static class LayoutInfo {
		private Size size;

		private Location location;
	}
}
