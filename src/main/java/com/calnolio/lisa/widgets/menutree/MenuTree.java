/*
 * A tree-table widget that shows a tree of MenuNodes under a hidden root, with single selection,
 * and reports hover ("rollover") and selection to MenuTreeListeners. Moving the mouse onto a node
 * updates hoveredNode and restarts a timer set to the tooltip initial delay. Once that timer
 * fires, listeners get menuNodeRollOver, and further hover changes are reported at once until the
 * mouse leaves. The format model draws the hovered node with a selection background and the
 * current section's node in bold, resetting the whole table on each change. setRoot swaps the
 * model while keeping expanded nodes by key; section changes select the matching node; clicks or
 * Enter on a non-folder node notify menuNodeSelected through LNSwingUtilities.invokeLater.
 */
package com.calnolio.lisa.widgets.menutree;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.applicationframe.SectionChangeListener;
import com.calnolio.lisa.applicationframe.SectionManager;
import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.applicationframe.favorites.AddSectionKeyToFavoritesUserAction;
import com.calnolio.lisa.applicationframe.favorites.FavoriteConfig;
import com.calnolio.lisa.applicationframe.favorites.RemoveFavoriteUserAction;
import com.calnolio.lisa.applicationframe.favorites.SortFavoritesUserAction;
import com.calnolio.lisa.applicationframe.section.Section;
import com.calnolio.lisa.applicationframe.section.SectionClass;
import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.mainmenu.MainMenuContext;
import com.calnolio.lisa.widgets.table.LNCellBackground;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.lisa.widgets.treetable.AbstractLNTreeTableViewModel;
import com.calnolio.lisa.widgets.treetable.ColumnLabelRow;
import com.calnolio.lisa.widgets.treetable.LNTreeTable;
import com.calnolio.lisa.widgets.treetable.LNTreeTableCell;
import com.calnolio.lisa.widgets.treetable.LNTreeTableContext;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModelEvent;
import com.calnolio.lisa.widgets.treetable.LNTreeTableSelection;
import com.calnolio.lisa.widgets.treetable.LNTreeTableSelectionModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableUserInteractionEvent;
import com.calnolio.lisa.widgets.treetable.NodeFormatModel;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

import ln.base_util.Util;

/**
 * The menu tree, which shows a number of selectable menu nodes.
 */
public final class MenuTree extends LNTreeTable implements Localizable {

	/**
	 * Notified in registration order by fireRollOver and when a node is selected.
	 */
	private final List<MenuTreeListener> listeners = new ArrayList();

    private final SectionManager sectionManager;

    /**
     * True once the rollover timer has fired since the last setRolloverTimerActive call; while it
     * is true, hover changes reach listeners immediately instead of waiting for the timer.
     */
    private boolean rolloverTimerFired = false;

	/**
	 * The node drawn as hovered; it falls back to the current section's node when the mouse
	 * leaves, and may be null.
	 */
	private MenuNode hoveredNode;

	/**
	 * The delay is read from ToolTipManager once, when the tree is constructed.
	 */
	private Timer rolloverTimer = new Timer(ToolTipManager.sharedInstance().getInitialDelay(), new ActionListener() {

		public void actionPerformed(ActionEvent actionEvent) {
            // A Swing Timer repeats by default, so without this flag listeners would get a
            // rollover event at every delay interval.
            if (rolloverTimerFired) {
                // only fire once
                return;
            }
            rolloverTimerFired = true;
            fireRollOver();
		}
	});

    private MenuTreeModel treeModel;

    public MenuTree(UIContainer uiContainer) {
		super();
		// The root itself is hidden, so its children appear as the top-level entries.
		setRootVisible(false);
		setAddCPMenuItems(false);

        // One handler serves as mouse listener, motion listener and section change listener, so
        // all of them update the same hoveredNode.
        MenuTreeMouseHandler mh = new MenuTreeMouseHandler();
		addMouseListener(mh);
		addMouseMotionListener(mh);

		this.sectionManager = uiContainer.getSectionManager();
        sectionManager.addSectionChangeListener(mh);

		getSelectionModel().setSelectionPolicy(LNTreeTableSelectionModel.SELECT_SINGLE);
		setFormatModel(new MenuTreeFormatModel());
		setRenderOuterCellBorder(false);

		// Registered as a weak reference, so locale changes reach localeChanged without the locale
		// manager keeping this tree reachable.
		UILocaleManager.getInstance().addLocalizableWeakReference(this);

		LNCellFormat rowLabelFormat = getDelegate().getDefaultRowLabelCellFormat();
		rowLabelFormat.setBackground(null);
		rowLabelFormat.setMarginBackground(null);

		setPreferredSize(new Dimension(20, 20));
	}

	public void localeChanged() {
		// Re-sends the current hovered node to listeners and refreshes highlighting; node names
		// are recomputed by MenuNode.toString for the new language tag.
		fireRollOver();
	}

	public void setRoot(MenuNode rootNode, MainMenuContext.AdditionalUserActionBuilder additionalUserActionBuilder) {
        // Must run before setModel, because it reads the expanded paths of the old model; keys are
        // then matched against the new tree, so a node expanded under key "42" reopens only if the
        // new tree has a node with key 42.
        List<String> expandedPathKeys = getKeysFromExpandedNodes();
		// treeModel has to be assigned before getMenuNodeForKey below, which starts its search at
		// treeModel.getRoot().
		treeModel = new MenuTreeModel(rootNode, new MenuTreeInteractionController(additionalUserActionBuilder));
		setModel(treeModel);
		setControlModel(treeModel);

        // restore expanded state
        List<TreePath> expansionPathList = new ArrayList<TreePath>();
        for (String key : expandedPathKeys) {
            MenuNode node = getMenuNodeForKey(new MenuNode.Key(key));
            // Keys with no node in the new tree are dropped silently.
            if (node != null) {
                expansionPathList.add(getTreePath(node));
            }
        }

        TreePath[] expansionPaths = expansionPathList.toArray(new TreePath[expansionPathList.size()]);
        setExpandedNodes(expansionPaths);

        // update highlighting of current section
        if (sectionManager.getCurrentSection() != null) {
            hoveredNode = findNodeBySectionKey(sectionManager.getCurrentSection().getKey());
        }
		fireRollOver();
	}

	public void addMenuTreeListener(MenuTreeListener mtl) {
		listeners.add(mtl);
	}

	/**
	 * Collects the persistent key string of each expanded MenuNode; path ends that are not
	 * MenuNodes are skipped.
	 */
	public List<String> getKeysFromExpandedNodes() {
		List<String> expandedPathsToRestore = new ArrayList<String>();
		TreePath[] expandedNodes = getExpandedNodes();
		for (TreePath path : expandedNodes) {
			Object node = path.getLastPathComponent();
			if (node instanceof MenuNode) {
                MenuNode.Key key = ((MenuNode) node).getKey();
				expandedPathsToRestore.add(key.toPersistent());
			}
		}
		return expandedPathsToRestore;
	}

    /**
     * A breadth-first search by Key equality from the root; returns null if no node matches, and
     * needs a model set through setRoot first.
     */
    public MenuNode getMenuNodeForKey(MenuNode.Key key) {
        return findNode(key, false);
    }

    private MenuNode findNodeBySectionKey(String sectionKey) {
        return findNode(sectionKey, true);
    }

    /**
     * The node of the current section, or null while no section is current.
     */
    private MenuNode findCurrentSectionNode() {
        return sectionManager.getCurrentSection() == null ? null
                : findNodeBySectionKey(sectionManager.getCurrentSection().getKey());
    }

    /**
     * Compares either the section key string or the Key object against key; the first match in
     * breadth-first order wins, so with duplicate section keys the shallowest, then leftmost, node
     * is returned.
     */
    private MenuNode findNode(Object key, boolean fromSectionKey) {
		List<MenuNode> nodesToVisit = new ArrayList<MenuNode>();
		nodesToVisit.add((MenuNode) treeModel.getRoot());

		// run BFS to find a node
		while (!nodesToVisit.isEmpty()) {
			MenuNode current = nodesToVisit.remove(0);
            if (Util.equals(fromSectionKey ? current.getSectionKey() : current.getKey(), key)) {
				return current;
			}

			// add all children of the current node to the BFS list
			Enumeration children = current.children();
			while (children.hasMoreElements()) {
				MenuNode child = (MenuNode) children.nextElement();
				nodesToVisit.add(child);
			}
		}

		return null;
	}

	/**
	 * Sends hoveredNode, which may be null, to every listener and then forces a full re-format
	 * through the format model.
	 */
	private void fireRollOver() {
		for (MenuTreeListener mtl : listeners) {
			mtl.menuNodeRollOver(hoveredNode);
		}
		refreshHighlight();
	}

	private void refreshHighlight() {
		((MenuTreeFormatModel) getFormatModel()).highlightChanged();
	}

	/**
	 * Creates an array that can be used as an argument to TreePath constructor to return a tree path to the subtree of the
	 * specified node.
	 */
	private Object[] pathToNode(MenuNode subTreeStart) {
		// Walks from the node up to the root and then reverses, so the root comes first as
		// TreePath expects; a null start gives an empty array, which currentSectionChanged takes
		// to mean the node was not found.
		List<MenuNode> nodeArray = new ArrayList<MenuNode>();
        MenuNode node = subTreeStart;
        while (node != null) {
			nodeArray.add(node);
			node = (MenuNode) node.getParent();
		}

		Collections.reverse(nodeArray);

		return nodeArray.toArray();
	}

	private void setRolloverTimerActive(boolean active) {
        // Clearing the fired flag on both start and stop means the next rollover waits for the
        // full delay again.
        rolloverTimerFired = false;
		if (active) {
			rolloverTimer.start();
		} else {
			rolloverTimer.stop();
		}
	}

    /**
     * Both mouse hover and section changes feed hoveredNode through this handler.
     */
    private class MenuTreeMouseHandler extends LNMouseAdapter implements SectionChangeListener {

        public void currentSectionChanged(Section oldSection, Section newSection) {
            // set the node of the current section to selected
            MenuNode currentSectionNode = findNodeBySectionKey(newSection.getKey());

            // if it has been found (that is, the current section
            // is in fact in the tree), set selected state
            Object[] nodeArray = pathToNode(currentSectionNode);
            // An empty array means the new section has no node in this tree, so selection and
            // hover are left as they were.
            if (nodeArray.length == 0) {
                return;
            }

            hoveredNode = currentSectionNode;
            TreePath treePath = new TreePath(nodeArray);
            getSelectionModel().setSelection(
                    new LNTreeTableSelection(treePath, 0), true, true);
            fireRollOver();
        }

        public void sectionLoadingStarted(SectionClass sectionClass) {
        }

        public void sectionLoadingFinished(SectionClass sectionClass) {
        }

        public void sectionReloaded(String s) {
        }

        /**
         * Entering only starts the delay; hoveredNode itself changes on mouse movement.
         */
        protected void handleMouseEntered(MouseEvent e) {
            setRolloverTimerActive(true);
        }

        protected void handleMouseExited(MouseEvent e) {
            // On leaving, the hover reverts to the current section's node, or to null if no
            // section is current.
            MenuNode currentSectionNode = findCurrentSectionNode();
            if (!Util.equals(hoveredNode, currentSectionNode)) {
                hoveredNode = currentSectionNode;
                if (rolloverTimerFired) {
                    // we are in a rollover state, so update immediately
                    fireRollOver();
                } else {
                    refreshHighlight();
                }
            }
            // Stops the timer only after the check above, which needs the old value of
            // rolloverTimerFired.
            setRolloverTimerActive(false);
        }

        protected void handleMouseDragged(MouseEvent e) {
            updateRolloverFromEvent(e);
        }

        protected void handleMouseMoved(MouseEvent e) {
            updateRolloverFromEvent(e);
        }

        private void updateRolloverFromEvent(MouseEvent e) {
            LNTreeTableCell rollbyNode = toLNTreeTableCell(e.getX(), e.getY());
            // Cells of the column label row are ignored, so the previous hover stays.
            if (rollbyNode.getNode() instanceof ColumnLabelRow) {
                return;
            }
            MenuNode newHoveredNode = (MenuNode) rollbyNode.getNode();
            if (Util.equals(newHoveredNode, hoveredNode)) {
                // unchanged
                return;
            }
            // Each move onto a different node postpones the first rollover notification by the
            // full delay; once the timer has fired, the flag stays set and listeners are told at
            // once.
            rolloverTimer.restart();
            hoveredNode = newHoveredNode;
            // The highlight moves immediately, even while listeners have not been told yet.
            refreshHighlight();
            if (rolloverTimerFired) {
                // we are in a rollover state, so update immediately
                fireRollOver();
            }
        }
    }

    /**
     * Picks each cell's format: a hovered node that is not the current section gets the selection
     * background, and the current section's node gets the loaded color in bold. When the hovered
     * node is the current one, the current-section format wins; every other node falls back to the
     * default.
     */
    private class MenuTreeFormatModel extends NodeFormatModel {

        private final LNCellFormat selectedFormat;
        private final LNCellFormat currentSectionFormat;

        private MenuTreeFormatModel() {
            this.selectedFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
            this.currentSectionFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
            selectedFormat.setBackground(LNCellBackground.MENU_TREE_SELECTION);
            currentSectionFormat.setForeground(LookAndFeel.TREE_NODE_LOADED_COLOR);
            currentSectionFormat.setFont(LookAndFeel.FONT_MENU_CONTENT_BOLD);
        }

        public LNCellFormat getCellFormat(Object node, int colId, boolean shouldBeConsolidated) {
            // Runs the breadth-first search of findCurrentSectionNode for every cell format
            // requested.
            MenuNode currentNode = findCurrentSectionNode();
            if (Util.equals(node, hoveredNode) && !Util.equals(node, currentNode)) {
                return selectedFormat;
            }
            if (Util.equals(node, currentNode)) {
                return currentSectionFormat;
            }
            return super.getCellFormat(node, colId, shouldBeConsolidated);
        }

        public void highlightChanged() {
            // TOTAL_RESET makes the table re-read every cell format, since the hovered and current
            // nodes can move anywhere in the tree.
            fireTreeTableModelEvent(new LNTreeTableModelEvent(this,
                    LNTreeTableModelEvent.Type.TOTAL_RESET));
        }
    }

    /**
     * Builds the context menu, and turns double-clicks, clicks and Enter into expansion or
     * selection.
     */
    private class MenuTreeInteractionController implements AbstractLNTreeTableViewModel.UserInteractionController {

        private final MainMenuContext.AdditionalUserActionBuilder actionBuilder;

        private MenuTreeInteractionController(MainMenuContext.AdditionalUserActionBuilder builder) {
            this.actionBuilder = builder;
        }

        public UserActionList getUserActionList(LNTreeTableContext treeTableContext) {
            UserActionList actionList = new UserActionList();
            AppFrameViewConfig frameViewConfig = treeTableContext.getUIContext().getUiContainer().getAppFrameViewConfig();
            // appendSuffix is true when the navigator is not fixed, and is passed on to
            // createOpenInNewWindowUserAction.
            boolean appendSuffix = !frameViewConfig.isNavigatorFixed();
            AbstractUserAction openInNewWindowAction = UIController.getInstance()
                    .createOpenInNewWindowUserAction(treeTableContext.getUIContext(),
                            ((MenuNode) treeTableContext.getInteractedCell().getNode()).getSectionKey(), appendSuffix);
            // The separator is added only when the open-in-new-window action exists.
            if (openInNewWindowAction != null) {
                actionList.add(openInNewWindowAction);
                actionList.addSeparator();
            }

            // add actions for managing favorites
            MenuNode node = (MenuNode) treeTableContext.getInteractedCell().getNode();
            FavoriteConfig favoriteConfig = UIController.getInstance().getUserViewConfig().getFavoriteConfig();
            // The three favorite actions are added for every node, folders included, using the
            // node's section key, which may be null.
            actionList.add(new AddSectionKeyToFavoritesUserAction(treeTableContext.getUIContext(), node.getSectionKey()));
            actionList.add(new RemoveFavoriteUserAction(treeTableContext.getUIContext(),
                    favoriteConfig.getFavoriteByKey(node.getSectionKey())));
            actionList.add(new SortFavoritesUserAction(treeTableContext.getUIContext()));

            UserActionList additionalUserActionList = actionBuilder.createAdditionalUserActions(treeTableContext.getUIContext(), node);
            // Extra actions from the builder follow after a separator, and only when the builder
            // returned any.
            if (!additionalUserActionList.isEmpty()) {
                actionList.addSeparator();
                actionList.addAll(additionalUserActionList);
            }

            return actionList;
        }

        public boolean isSingleClickInteractable(LNTreeTableCell cell) {
            return false;
        }

        public void userInteracted(LNTreeTableUserInteractionEvent event) {
            // A double-click on a non-leaf toggles its expansion and consumes the event; on a leaf
            // the event is left alone.
            if (event.getType() == LNTreeTableUserInteractionEvent.PRE_SELECT_DOUBLECLICK) {
                LNTreeTableCell treeTableCell = event.getTreeTableContext().getInteractedCell();
                Object treeNode = treeTableCell.getTreePath().getLastPathComponent();
                if (!treeModel.isLeaf(treeNode)) {
                    // toggle expansion of non-leaf nodes
                    toggleExpansion(treeTableCell.getTreePath());
                    event.consume();
                }
            } else if (event.getType() == LNTreeTableUserInteractionEvent.POST_SELECT_CLICK ||
                    event.getType() == LNTreeTableUserInteractionEvent.ENTER_PRESSED) {
                Object node = event.getTreeTableContext().getInteractedCell().getTreePath().getLastPathComponent();
                // Clicking the node of the section already current only refocuses the tree and
                // stops the rollover; listeners get no selection.
                if (Util.equals(node, findCurrentSectionNode())) {
                    requestFocus();
                    setRolloverTimerActive(false);
                } else {
                    // initiate asynchronous invocation
                    LNSwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            LNTreeTableCell cell = getSelectionModel().getSelection().getFocusedCell();
                            if (cell == null) {
                                return;
                            }
                            MenuNode node = (MenuNode) cell.getTreePath().getLastPathComponent();
                            // isFolder is true for flagged nodes and for nodes with children, so
                            // only unflagged leaves notify listeners.
                            if (node.isFolder()) {
                                // do not navigate to folders
                                return;
                            }

                            // The selected node becomes the hovered one and the timer stops;
                            // listeners get menuNodeSelected and then menuNodeRollOver for the
                            // same node.
                            hoveredNode = node;
                            setRolloverTimerActive(false);
                            for (MenuTreeListener listener : listeners) {
                                listener.menuNodeSelected(node);
                            }
                            fireRollOver();
                        }
                    });
                }
            }
        }
    }
}
