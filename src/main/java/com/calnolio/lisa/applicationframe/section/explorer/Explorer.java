/*
 * A Swing panel that shows a tree table for a detail section, with an optional header row above it
 * and an error panel that can replace it. The view model can re-root the visible tree at any node
 * ("folder as root", "folder up"). Around each re-root, expansion, selection and horizontal scroll
 * are captured, the root is changed, and tree paths are rebased from the old view root to the new
 * one. Selection changes from the tree table become vetoable and ordinary "selected node" property
 * events and also reach the navigation controller. The tree table is created lazily by the first
 * setAllModels or setViewModel call, so most methods that touch treeTable or viewModel need one of
 * those calls first.
 */
package com.calnolio.lisa.applicationframe.section.explorer;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.applicationframe.navigation.NavigationController;
import com.calnolio.lisa.applicationframe.section.DefaultExplorerDetailSection;
import com.calnolio.lisa.applicationframe.section.ExplorerDetailSectionToolBar;
import com.calnolio.lisa.applicationframe.toolbar.ToolBarGroup;
import com.calnolio.lisa.beans.LNVetoableChangeSupport;
import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.beans.VetoableChangeFacade;
import com.calnolio.lisa.excel.export.ExcelExportObject;
import com.calnolio.lisa.excel.export.LNTreeTableExcelExportTree;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.print.HeaderFooter;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNKeyStrokeManager;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.menu.LNMenuController;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;
import com.calnolio.lisa.widgets.table.LNTableCellSelectionPosition;
import com.calnolio.lisa.widgets.table.SelectionVetoException;
import com.calnolio.lisa.widgets.treetable.Expandable;
import com.calnolio.lisa.widgets.treetable.ExtendedTreePath;
import com.calnolio.lisa.widgets.treetable.LNExpandedNodesController;
import com.calnolio.lisa.widgets.treetable.LNTreeTable;
import com.calnolio.lisa.widgets.treetable.LNTreeTableCell;
import com.calnolio.lisa.widgets.treetable.LNTreeTableContext;
import com.calnolio.lisa.widgets.treetable.LNTreeTableControlModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableExpansionController;
import com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModelEvent;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModelListener;
import com.calnolio.lisa.widgets.treetable.LNTreeTableSelection;
import com.calnolio.lisa.widgets.treetable.LNTreeTableSelectionEvent;
import com.calnolio.lisa.widgets.treetable.LNTreeTableSelectionListener;
import com.calnolio.lisa.widgets.treetable.LNTreeTableUserInteractionEvent;
import com.calnolio.lisa.widgets.treetable.TreePathRange;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

import jvm.ui_svg.resources.ImageX;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.base_log.Logger;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;

public final class Explorer extends LNPanel {
	/**
	 * Property name used both for the vetoable event before a selection moves and for the change
	 * event after it.
	 */
	public static String SELECTED_NODE = "selected node";
	/**
	 * Map key for the root-visibility flag; it is stored and loaded only while
	 * rootVisiblePersistent is true.
	 */
	public static String EXPLORER_ROOT_VISIBLE = "explorerRootVisible";

	private LNLabel errorLabel = new LNLabel(ImageX.Information_32.getIcon());
	private LNPanel wrapperPanel = new LNPanel();
	private LNPanel dimensionPanel = new LNPanel();
	private LNPanel treeHolder = new LNPanel(new BorderLayout());
	private LNPanel errorPanel = new LNPanel();
	/**
	 * Can be set only once; setExplorerHeaderPanel throws on a second call.
	 */
	private ExplorerHeaderPanel headerPanel;
	private DefaultExplorerDetailSection section;
	/**
	 * Optional hook that may replace the focused node with another object before
	 * getCurrentExplorerNode returns it.
	 */
	private CurrentExplorerNodeDelegator currentNodeDelegator;
	private EditMenuController editMenuController = new EditMenuController();
	private LNTreeTable treeTable;
	private ExplorerViewModel viewModel;
	private LNTreeTableFormatModel formatModel;
	private LNTreeTableControlModel controlModel;
	/**
	 * The user's root-visibility choice; updateRootVisibility applies it only while the view root
	 * is the model root.
	 */
	private boolean rootVisible;
	private boolean rootVisiblePersistent = false;
	/**
	 * Kept here so the policy can be applied when the tree table is created later.
	 */
	private int selectionPolicy = 3;
	/**
	 * Registered by the ViewRootAction constructor so updateRootVisibility can keep the toggle
	 * button in step.
	 */
	private ViewRootAction rootToggleAction;
	private Data data;
	private HeaderCreator headerCreator;
	private NavigationController navigationController;
	private DoubleClickAndEnterController doubleClickController;
	/**
	 * All four are created lazily by the facade getters; while they are null, no property events
	 * are fired and no veto is asked for.
	 */
	private PropertyChangeSupport propertyChangeSupport = null;
	private PropertyChangeFacade propertyChangeFacade = null;
	private LNVetoableChangeSupport vetoableChangeSupport = null;
	private VetoableChangeFacade vetoableChangeFacade = null;

	/**
	 * Each node is the last component of the focused cell's path, or null when there is no focused
	 * cell.
	 */
	private LNTreeTableSelectionListener selectionListener = new LNTreeTableSelectionListener() {
		@Override
		public void selectionWillChange(LNTreeTableSelectionEvent event) throws SelectionVetoException {
			if (vetoableChangeSupport != null) {
				LNTreeTableCell oldCell = event.getOldSelection().getFocusedCell();
				LNTreeTableCell newCell = event.getNewSelection().getFocusedCell();
				Object oldNode = oldCell != null ? oldCell.getTreePath().getLastPathComponent() : null;
				Object newNode = newCell != null ? newCell.getTreePath().getLastPathComponent() : null;
				try {
					vetoableChangeSupport.fireVetoableChange(SELECTED_NODE, oldNode, newNode);

				} catch (PropertyVetoException vetoEx) {
					// A forced selection change goes ahead even if a listener vetoes it; otherwise
					// the exception cancels the change.
					if (!event.isForcing()) {
						throw new SelectionVetoException();
					}
				}
			}
		}

		@Override
		public void selectionChanged(LNTreeTableSelectionEvent event) {
			// The container title is refreshed before listeners and the navigation controller hear
			// about the new node.
			UIContainer container = section.getUIContext().getUiContainer();
			if (container != null) {
				container.refreshTitle();
			}
			LNTreeTableCell oldCell = event.getOldSelection().getFocusedCell();
			LNTreeTableCell newCell = event.getNewSelection().getFocusedCell();
			Object oldNode = oldCell == null ? null : oldCell.getTreePath().getLastPathComponent();
			Object newNode = newCell == null ? null : newCell.getTreePath().getLastPathComponent();
			fireSelectionChanged(oldNode, newNode);
		}
	};

	/**
	 * Registered only on the current view model by setViewModelInternal; any model change redraws
	 * the detail panel.
	 */
	private LNTreeTableModelListener modelListener = new LNTreeTableModelListener() {
		@Override
		public void modelChanged(LNTreeTableModelEvent event) {
			section.refreshDetailPanel();
		}
	};

	public Explorer(@NotNull DefaultExplorerDetailSection section) {
		this.section = section;
		// This name is later handed to the Excel export; setName can replace it.
		data = (Data) section.getSectionName();
		setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder());
		initLayout();
	}

	public void setExplorerHeaderPanel(ExplorerHeaderPanel panel) {
		if (headerPanel != null) {
			throw new UnsupportedOperationException("Allready set!!");
		}
		headerPanel = panel;
		// The header goes into the dimension panel, which stays hidden from initLayout until a
		// header exists.
		VerticalFormFlowLayout vffl = VerticalFormFlowLayout.createEmbeddedDefault(dimensionPanel);
		vffl.addRow(headerPanel.getJComponent(), headerPanel.getFormAlignment());
		dimensionPanel.setVisible(true);
	}

	public void setErrorText(@NotNull UIText text) {
		errorLabel.setText((Data) text);
		setErrorTextEnabled(true);
	}

	/**
	 * getCurrentExplorerNode returns null while the error panel is visible, so showing or hiding
	 * the error can change the current node; an event is fired only when the node really differs.
	 */
	public void setErrorTextEnabled(boolean value) {
		Object oldNode = getCurrentExplorerNode();
		errorPanel.setVisible(value);
		treeHolder.setVisible(!value);
		Object newNode = getCurrentExplorerNode();
		if (!Util.equals(oldNode, newNode)) {
			fireSelectionChanged(oldNode, newNode);
		}
	}

	public NavigationController getNavigationController() {
		return navigationController;
	}

	public void setNavigationController(NavigationController navigationController) {
		this.navigationController = navigationController;
	}

	private void initLayout() {
		// Registers the focus-explorer key stroke for this panel.
		LNKeyStrokeManager.addFocusAccelerator(this, LNKeyStroke.FOCUS_EXPLORER);

		wrapperPanel.setOpaque(false);
		// dimension panel
		dimensionPanel.setBackground(LookAndFeel.COLOR_BACKGROUND_EXPLORER_DIMENSION_PANEL);
		dimensionPanel.setBorder(BorderFactory.getDefaultBorderFactory().createMatteBorder(0, 0, 1, 0,
				LookAndFeel.EXPLORER_DIMENSION_PANEL_BORDER_COLOR));
		// Hidden until setExplorerHeaderPanel adds a header.
		dimensionPanel.setVisible(false);

		// error panel

		errorLabel.setOpaque(false);
		errorPanel.setBackground(Color.WHITE);
		errorPanel.setVisible(false);
		// The two crunchable, fillable empty rows on either side keep the label vertically
		// centred.
		VerticalFormFlowLayout errorLayout = VerticalFormFlowLayout.createNoGap(errorPanel);
		errorLayout.addCrunchableAndFillableRow(new InnerFormPanel(), 0);
		errorLayout.addRow(errorLabel, VerticalFormFlowLayout.CENTER);
		errorLayout.addCrunchableAndFillableRow(new InnerFormPanel(), 0);
		// Add all elements:
		setBorder(BorderFactory.getDefaultBorderFactory().createLineBorder(LookAndFeel.EXPLORER_BORDER_COLOR));
		setMinimumSize(new Dimension(30, 30));
		InnerFormPanel innerPanel = new InnerFormPanel();
		// treeHolder and errorPanel share this inner panel, and setErrorTextEnabled keeps exactly
		// one of them visible; the outer layout puts the dimension panel above it.
		VerticalFormFlowLayout innerFormFlowLayout = VerticalFormFlowLayout.create(innerPanel, FormGap.NO_GAP, false, false);
		innerFormFlowLayout.addFillableRow(treeHolder);
		innerFormFlowLayout.addFillableRow(errorPanel);
		VerticalFormFlowLayout outerVerticalFormFlowLayout = VerticalFormFlowLayout.createNoGap(this);
		outerVerticalFormFlowLayout.addRow(dimensionPanel, VerticalFormFlowLayout.BOTH_FILL);
		outerVerticalFormFlowLayout.addFillableRow(innerPanel);
		treeHolder.setBorder(FormGap.DEFAULT_GAP.createEmptyBorder(true, true, true, true));
		treeHolder.setOpaque(true);
	}

	/**
	 * Only replaces the name used for Excel export; guiTranslation has no effect here.
	 */
	public void setName(@NotNull Data data, boolean guiTranslation) {
		this.data = data;
	}

	/**
	 * The search starts at the model root, not the view root, so the result is an absolute path;
	 * null when the node is not found or is null.
	 */
	public TreePath getTreePath(Object node) {
		Object modelRoot = getModelRoot();
		TreePath treePath = new TreePath(modelRoot);
		return findPath(treePath, node);
	}

	/**
	 * Depth-first, pre-order search that uses equals and returns the first match. Each child path
	 * is built by extending treePath, so the result is complete from the starting root. The cost
	 * grows with the number of nodes visited.
	 */
	private TreePath findPath(TreePath treePath, Object node) {
		if (treePath == null || node == null) {
			return null;
		}
		Object currentNode = treePath.getLastPathComponent();
		if (currentNode.equals(node)) {
			return treePath;
		}
		LNTreeTableModel treeTableModel = viewModel;
		int childCount = treeTableModel.getChildCount(currentNode);
		if (childCount == 0) {
			return null; // leaf
		}
		TreePath foundPath = null;
		for (int i = 0; i < childCount; i++) {
			Object childNode = treeTableModel.getChild(currentNode, i);
			foundPath = treePath.pathByAddingChild(childNode);
			foundPath = findPath(foundPath, node);
			if (foundPath != null) {
				return foundPath;
			}
		}
		// Reached only when no child matched, so foundPath is null here.
		return foundPath;
	}

	/**
	 * Absolute path of the view root: for example, parent path [A,B] and root C give [A,B,C];
	 * without a parent path the root stands alone.
	 */
	private TreePath buildRootPath() {
		TreePath parentPath = viewModel.getRootParentPath();
		if (parentPath != null) {
			return parentPath.pathByAddingChild(viewModel.getRoot());
		}
		return new TreePath(viewModel.getRoot());
	}

	/**
	 * Uses the default visibility position for the new selection.
	 */
	public void setCurrentExplorerNode(TreePath path, int column) {
		setCurrentExplorerNode(path, column, LNTableCellSelectionPosition.DEFAULT);
	}

	/**
	 * parentPath is absolute. If it does not lie under the current view root, the view is first
	 * reset to the model root and the path is used as is. Otherwise the components above the view
	 * root are stripped: with view root path [A,B,C] and parentPath [A,B,C,D], two components are
	 * removed, which gives [C,D].
	 */
	public void setCurrentExplorerNode(TreePath parentPath, int column, LNTableCellSelectionPosition visibilityPosition) {
		boolean rootChanged = false;
		// Finds the view root by searching from the model root, and falls back to building the
		// path when the search fails.
		TreePath oldRootPath = getTreePath(viewModel.getRoot());
		if (oldRootPath == null) {
			oldRootPath = buildRootPath();
		}
		TreePath absolutePath;
		if (!ExtendedTreePath.doesTreePathStartWith(parentPath, oldRootPath)) {
			setRoot(getModelRoot());
			rootChanged = true;
		}
		if (rootChanged) {
			absolutePath = parentPath;
		} else {
			absolutePath = LNTreeTable.removeBeginningComponents(parentPath, oldRootPath.getPathCount() - 1);
		}
		LNTreeTableCell cell = new LNTreeTableCell(absolutePath, column);
		LNTreeTableSelection selection = new LNTreeTableSelection(cell);
		selection.setVisibilityPosition(visibilityPosition);
		treeTable.getSelectionModel().setSelection(selection, true, false);
	}

	public void setRootVisiblePersistent(boolean persistent) {
		rootVisiblePersistent = persistent;
	}

	public boolean isRootVisiblePersistent() {
		return rootVisiblePersistent;
	}

	public void setRootVisible(boolean b) {
		rootVisible = b;
		updateRootVisibility();
	}

	/**
	 * The expansion controller gives the model root's children a different value from every other
	 * parent, then the header is activated.
	 */
	public void sectionSelected() {
		viewModel.sectionSelected();
		treeTable.expandPathes((model, selection, parentPath) -> {
			if (model.getRoot().equals(parentPath.getLastPathComponent())) {
				return 2;
			}
			return 1;
		});
		if (headerPanel != null) {
			headerPanel.activate();
		}
	}

	public void sectionDeselected() {
		viewModel.sectionDeselected();
		if (headerPanel != null) {
			headerPanel.deactivate();
		}
	}

	public void refreshExplorer() {
		if (viewModel != null) {
			viewModel.refresh();
		}
	}

	/**
	 * Applied at once if the tree table exists; otherwise createTreeTable applies it later.
	 */
	public void setSelectionPolicy(int selectionPolicy) {
		this.selectionPolicy = selectionPolicy;
		if (treeTable != null) {
			treeTable.getSelectionModel().setSelectionPolicy(this.selectionPolicy);
		}
	}

	/**
	 * Same construction as buildRootPath; the result is taken before and after a re-root so
	 * restoreState can compare the two.
	 */
	private TreePath currentRootPath() {
		TreePath parentPath = viewModel.getRootParentPath();
		if (parentPath != null) {
			return parentPath.pathByAddingChild(viewModel.getRoot());
		}
		return new TreePath(viewModel.getRoot());
	}

	/**
	 * State is captured before viewModel.setRoot because the captured paths are relative to the
	 * old view root; restoreState then translates them to the new one.
	 */
	public void setRoot(Object root) {
		// save state
		TreePath rootPath = currentRootPath();
		TreePath[] expansion = treeTable.getExpandedNodes();
		LNTreeTableCell cell = treeTable.getSelectionModel().getSelection().getFocusedCell();
		LNTreeTableSelection selection = treeTable.getSelectionModel().getSelection();
		int horizontalScroll = treeTable.getHorizontalScrollBar().getValue();
		// delegate to viewModel:
		viewModel.setRoot(root);
		updateRootVisibility();
		// restore state
		restoreState(rootPath, currentRootPath(), expansion, cell, selection, horizontalScroll);
	}

	/**
	 * While the view shows a subtree, the root is always shown, whatever the user chose; the
	 * user's choice applies again once the view is back at the model root.
	 */
	private void updateRootVisibility() {
		Object modelRoot = getModelRoot();
		if (modelRoot == viewModel.getRoot()) {
			treeTable.setRootVisible(rootVisible);
		} else {
			treeTable.setRootVisible(true);
		}
		if (rootToggleAction != null) {
			rootToggleAction.syncSelected();
		}
	}

	/**
	 * Translates a path relative to oldRoot into one relative to newRoot. For example, oldRoot
	 * [A,B] and path [B,C,D] rebase to [A,B,C,D]; with newRoot [A,B,C], two leading components are
	 * removed, which gives [C,D]. A path outside newRoot maps to null.
	 */
	private TreePath remapPath(TreePath path, TreePath oldRoot, TreePath newRoot) {
		TreePath newPath = null;
		if (path != null) {
			newPath = rebasePath(oldRoot, path);
			if (ExtendedTreePath.doesTreePathStartWith(newPath, newRoot))
				newPath = removeLeadingComponents(newPath, newRoot.getPathCount() - 1);
			else
				newPath = null;
		}
		return newPath;
	}

	public void showLevels(int level) {
		treeTable.showLevels(level);
	}

	/**
	 * Levels are counted from the focused cell: a focused path of 3 components with level 1 shows
	 * 4 levels, and negative totals clamp to 0. Nothing happens without a focused cell.
	 */
	public void showLevelsRelativeToCurrentNode(int level) {
		LNTreeTableCell cell = treeTable.getSelectionModel().getSelection().getFocusedCell();
		if (cell != null) {
			showLevels(Math.max(0, level + cell.getTreePath().getPathCount()));
		}
	}

	public void expandPathes(LNTreeTableExpansionController cntr) {
		treeTable.expandPathes(cntr);
	}

	/**
	 * Ranges whose paths fall outside the new root are dropped. The focused cell is taken from the
	 * current selection, which restoreState has just set, and the keyboard cells come from the old
	 * selection. If every range is dropped, the selection is left as it is.
	 */
	private void remapSelection(LNTreeTableSelection selection, TreePath oldRoot, TreePath newRoot) {
		if (selection.rangeSize() == 0) {
			return;
		}
		List<TreePathRange> pathList = new ArrayList<>();
		LNTreeTableSelection.RangeIterator rangeIter = selection.rangeIterator();
		while (rangeIter.hasNext()) {
			TreePathRange range = rangeIter.next();
			if (range == null) {
				continue;
			}
			TreePath path = range.getTreePath();
			if (path == null) {
				continue;
			}
			path = remapPath(path, oldRoot, newRoot);
			if (path != null) {
				pathList.add(new TreePathRange(path, range.getColumnRange()));
			}
		}
		if (pathList.size() != 0) {
			TreePathRange[] ranges = pathList.toArray(new TreePathRange[0]);
			LNTreeTableSelection newSelection = new LNTreeTableSelection(ranges,
					treeTable.getSelectionModel().getSelection().getFocusedCell(),
					selection.getVirtualKeyboardTraverseCell(), selection.getVirtualKeyboardSelectCell());
			treeTable.getSelectionModel().setSelection(newSelection, true, false);
		}
	}

	/**
	 * Expects rootPath and newRootPath as absolute paths and the saved state as paths relative to
	 * rootPath.
	 */
	private void restoreState(TreePath rootPath, TreePath newRootPath, TreePath[] expansion, LNTreeTableCell cell,
			LNTreeTableSelection selection, int horizontalScroll) {
		/*
		 * Expansion
		 */
		if (ExtendedTreePath.doesTreePathStartWith(newRootPath, rootPath)) {
			// overtaking the rooot
			int overtaken = newRootPath.getPathCount() - rootPath.getPathCount();
			// Moving down: with rootPath [A,B] and newRootPath [A,B,C,D], overtaken is 2, so the
			// expanded path [B,C,D,E] becomes [D,E].
			for (int i = 0; i < expansion.length; i++) {
				expansion[i] = removeLeadingComponents(expansion[i], overtaken);
			}
		} else if (ExtendedTreePath.doesTreePathStartWith(rootPath, newRootPath)) {
			// new real root while root is removed
			TreePath parentPath = rootPath.getParentPath();
			// Moving up: with rootPath [A,B,C] and newRootPath [A,B], the parent [A,B] loses one
			// component and becomes [B], which concatenateTreePathes puts in front of each
			// expanded path so it starts at the new root.
			int backTaken = newRootPath.getPathCount() - 1;
			parentPath = removeLeadingComponents(parentPath, backTaken);
			for (int i = 0; i < expansion.length; i++) {
				expansion[i] = ExtendedTreePath.concatenateTreePathes(parentPath, expansion[i]);
			}
		} else {
			// The roots are unrelated, so no old expansion can be carried over and only the new
			// root is expanded.
			expansion = new TreePath[] { new TreePath(newRootPath.getLastPathComponent()) };
		}
		// An empty expansion falls back to expanding just the new root, so the tree never opens
		// fully collapsed.
		if (expansion.length == 0) {
			expansion = new TreePath[] { new TreePath(newRootPath.getLastPathComponent()) };
		}
		treeTable.setExpandedNodes(expansion);
		/*
		 * selected cell
		 */

		if (cell != null) {
			// The focused cell is restored first, on its own, and remapSelection then adds the
			// ranges around it.
			TreePath path = remapPath(cell.getTreePath(), rootPath, newRootPath);

			if (path != null) {
				cell = new LNTreeTableCell(path, cell.getColumn());
				LNTreeTableSelection simpleSelection = new LNTreeTableSelection(cell);
				treeTable.getSelectionModel().setSelection(simpleSelection, true, false);
				// If the selection model did not take the cell as given, for example because of
				// the column, the same row is selected in column 0 instead.
				if (!simpleSelection.equals(treeTable.getSelectionModel().getSelection())) {
					cell = new LNTreeTableCell(path, 0);
					simpleSelection = new LNTreeTableSelection(cell);
					treeTable.getSelectionModel().setSelection(simpleSelection, true, false);
				}
			}
		}
		// selection ranges
		remapSelection(selection, rootPath, newRootPath);
		// scrollval
		treeTable.getHorizontalScrollBar().setValue(horizontalScroll);
	}

	/**
	 * Follows the same capture, change and restore steps as setRoot, but goes one level up through
	 * the view model.
	 */
	public void folderUp() {
		// save state
		TreePath rootPath = currentRootPath();
		TreePath[] expansion = treeTable.getExpandedNodes();
		LNTreeTableCell cell = treeTable.getSelectionModel().getSelection().getFocusedCell();
		LNTreeTableSelection selection = treeTable.getSelectionModel().getSelection();
		int horizontalScroll = treeTable.getHorizontalScrollBar().getValue();
		// delegate to viewModel:
		viewModel.folderUp(1);
		// Unlike updateRootVisibility, this only applies the user's choice when back at the model
		// root and does not update the toggle button.
		if (getModelRoot().equals(treeTable.getModel().getRoot())) {
			treeTable.setRootVisible(rootVisible);
		}
		// restore state
		restoreState(rootPath, currentRootPath(), expansion, cell, selection, horizontalScroll);
	}

	/**
	 * Returns null while the error panel is shown or before the tree table exists; otherwise it
	 * returns the focused cell's node, passed through the delegator if one is set.
	 */
	public Object getCurrentExplorerNode() {
		if (errorPanel.isVisible() || treeTable == null) {
			return null;
		}
		LNTreeTableCell cell = treeTable.getSelectionModel().getSelection().getFocusedCell();
		Object node = cell != null ? cell.getNode() : null;
		if (currentNodeDelegator != null) {
			return currentNodeDelegator.getCurrentExplorerNode(node);
		}
		return node;
	}

	/**
	 * The first component of the root's parent path is the top of the model; with no parent path,
	 * the view root is the model root.
	 */
	public Object getModelRoot() {
		TreePath parentPath = viewModel.getRootParentPath();
		if (parentPath == null) {
			return viewModel.getRoot();
		}
		return parentPath.getPathComponent(0);
	}

	public LNTreeTable getTreeTable() {
		return treeTable;
	}

	/**
	 * Creating a ViewRootAction also registers it for toggle syncing, so the toggle is tracked
	 * only when addRootToggle is true.
	 */
	public void fillToolBar(ExplorerDetailSectionToolBar toolBar, ExpansionMenuController expansionMenuController,
			boolean addRootToggle) {
		ToolBarGroup group = toolBar.newGroup(this);
		group.add(new FolderAsRootAction());
		group.add(new FolderUpAction());
		group.add(new ExpansionMenuAction(expansionMenuController));
		if (addRootToggle)
			group.add(new ViewRootAction());
	}

	public void setDoubleClickAndEnterController(DoubleClickAndEnterController doubleClickAndEnterController) {
		doubleClickController = doubleClickAndEnterController;
	}

	public void setHeaderFooterCreator(HeaderCreator headerCreator) {
		this.headerCreator = headerCreator;
	}

	public ExplorerViewModel getViewModel() {
		return viewModel;
	}

	/**
	 * Needs the tree table to exist already.
	 */
	public void setAddCopyCutPasteToPopupMenu(boolean b) {
		treeTable.setAddCPMenuItems(b);
	}

	/**
	 * Focus queries and requests go to the tree table once it exists, so the panel counts as
	 * focused when the table is.
	 */
	@Override
	public boolean hasFocus() {
		if (treeTable != null) {
			return treeTable.hasFocus();
		} else {
			return super.hasFocus();
		}
	}

	@Override
	public boolean isFocusOwner() {
		if (treeTable != null) {
			return treeTable.isFocusOwner();
		} else {
			return super.isFocusOwner();

		}
	}

	@Override
	public void requestFocus() {
		if (treeTable != null) {
			treeTable.requestFocus();
		} else {
			super.requestFocus();
		}
	}

	public boolean isDetailPanelVisible() {
		return section.isDetailPanelVisible();
	}

	public void setDetailPanelVisible(boolean visible) {
		section.setDetailPanelVisible(visible);
	}

	/**
	 * The border is painted again after the children so they cannot paint over it.
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		paintBorder(g);
	}

	/**
	 * The control model is wrapped so double-click and Enter can be intercepted. An existing table
	 * gets a fresh expanded-nodes controller before the models are swapped.
	 */
	public void setAllModels(ExplorerViewModel viewModel, LNTreeTableFormatModel formatModel,
			LNTreeTableControlModel controlModel) {
		setViewModelInternal(viewModel);
		this.formatModel = formatModel;
		this.controlModel = new ControlModelDelegate(controlModel);
		if (treeTable == null) {
			createTreeTable();
		} else {
			this.controlModel.setExpandedNodesController(new LNExpandedNodesController(treeTable));
			treeTable.setAllModels(viewModel, formatModel, this.controlModel);
		}
	}

	/**
	 * If this call creates the table, it uses whatever format and control models were set before.
	 */
	public void setViewModel(ExplorerViewModel viewModel) {
		setViewModelInternal(viewModel);
		if (treeTable == null) {
			createTreeTable();
		} else {
			treeTable.setModel(this.viewModel);
		}

	}

	/**
	 * Moves the model listener so that only the current view model triggers detail refreshes.
	 */
	private void setViewModelInternal(ExplorerViewModel viewModel) {
		if (this.viewModel != null) { // remove listener
			this.viewModel.removeTreeTableModelListener(modelListener);
		}
		this.viewModel = viewModel;
		if (this.viewModel != null) {
			this.viewModel.addTreeTableModelListener(modelListener);
		}
	}

	/**
	 * Requires a view model. setRootVisible copies the table's default into rootVisible. The
	 * selection listener is attached before the root, column 0, is selected as the starting
	 * selection.
	 */
	private void createTreeTable() {
		treeTable = new LNTreeTable(viewModel, formatModel, controlModel);
		treeTable.setRenderOuterCellBorder(false);
		treeTable.setAddCPMenuItems(false);
		setRootVisible(treeTable.isRootVisible());
		if (controlModel != null) {
			controlModel.setExpandedNodesController(new LNExpandedNodesController(treeTable));
		}
		treeTable.setUsable(true);
		treeTable.getSelectionModel().setSelectionPolicy(selectionPolicy);
		treeTable.getSelectionModel().addSelectionListener(selectionListener);
		LNTreeTableCell cell = new LNTreeTableCell(new TreePath(viewModel.getRoot()), 0);
		LNTreeTableSelection sel = new LNTreeTableSelection(cell);
		treeTable.getSelectionModel().setSelection(sel, true, false);
		treeHolder.add(treeTable, BorderLayout.CENTER);
	}

	/**
	 * Stored for a table created later, or pushed to the existing one.
	 */
	public void setFormatModel(LNTreeTableFormatModel model) {
		this.formatModel = model;
		if (treeTable != null) {
			treeTable.setFormatModel(model);
		}
	}

	/**
	 * Wrapped like in setAllModels; an existing table also gets a fresh expanded-nodes controller.
	 */
	public void setControlModel(LNTreeTableControlModel controlModel) {
		this.controlModel = new ControlModelDelegate(controlModel);
		if (treeTable != null) {
			this.controlModel.setExpandedNodesController(new LNExpandedNodesController(treeTable));
			treeTable.setControlModel(this.controlModel);
		}
	}

	/**
	 * Prints whichever of the tree and the error message is on screen.
	 */
	public PrintableComponent getPrintableComponent() {
		if (treeHolder.isVisible()) {
			return treeTable;
		} else {
			return errorLabel;
		}
	}

	public HeaderFooter getHeader() {
		if (headerCreator != null) {
			return headerCreator.createHeader();
		}
		return null;
	}

	/**
	 * The table is prepared first, then exported under the name in data.
	 */
	public ExcelExportObject getExcelExportObject() {
		treeTable.preparePrinting();
		return new LNTreeTableExcelExportTree(getTreeTable(), true, data);
	}

	/**
	 * The root flag is written before the model adds its own entries; without a model only a fatal
	 * log is written.
	 */
	public void storeViewConfigurationProperties(Map<String, Object> ht) {
		if (rootVisiblePersistent) {
			ht.put(EXPLORER_ROOT_VISIBLE, Boolean.valueOf(rootVisible));
		}
		if (viewModel != null) {
			viewModel.storeViewConfigurationProperties(ht);
		} else {
			Logger.fatal((Data) Text.valueOf("no model Set"));
		}
	}

	/**
	 * The model is loaded first, then the root flag, and only when persistence is on and the key
	 * is present.
	 */
	public void loadViewConfigurationProperties(Map ht) {
		if (viewModel != null) {
			viewModel.loadViewConfigurationProperties(ht);
		} else {
			Logger.fatal((Data) Text.valueOf("no model Set"));
		}
		if (rootVisiblePersistent) {
			Boolean b = (Boolean) ht.get(EXPLORER_ROOT_VISIBLE);
			if (b != null) {
				setRootVisible(b.booleanValue());
			}
		}
	}

	/**
	 * Drops the first amount components: [A,B,C] with amount 1 gives [B,C]. An amount of 0 or less
	 * returns the path unchanged; an amount equal to or larger than the length gives null.
	 */
	private static TreePath removeLeadingComponents(TreePath tp, int amount) {
		if (amount <= 0) {
			return tp;
		}
		if (amount >= tp.getPathCount()) {
			return null;
		}
		Object[] newComponents = new Object[tp.getPathCount() - amount];
		for (int i = 0; i < tp.getPathCount() - amount; i++) {
			newComponents[i] = tp.getPathComponent(i + amount);
		}
		return new TreePath(newComponents);
	}

	/**
	 * Puts the old root's parent in front of a path that starts at the old root, which turns it
	 * into a path from the model root.
	 */
	private static TreePath rebasePath(TreePath oldRoot, TreePath treePath) {
		return ExtendedTreePath.concatenateTreePathes(oldRoot.getParentPath(), treePath);
	}

	private class ExpansionMenuAction extends AbstractUserAction {

		private ExpansionMenuController controller;

		private ExpansionMenuAction(ExpansionMenuController controller) {
			super(section.getUIContext(), Name.NIL, Symbol.FOLDER_EXPANSION_CONTROL_24);
			setTooltip(UIText.DE("Ebenen auf- und zuklappen"));
			this.controller = controller;
		}

		@Override
		protected void execute(ActionEvent e) {
			// The event source is expected to be a Container, such as the toolbar button; the
			// popup opens directly below it.
			Container container = (Container) e.getSource();
			PopupManager.showPopup(controller.getUserActionList(section.getUIContext(), treeTable), container, 0,
					container.getHeight(), false);
		}

	}

	private class FolderAsRootAction extends AbstractUserAction {
		private FolderAsRootAction() {
			super(section.getUIContext(), Text.NIL, Symbol.FOLDER_AS_ROOT_24);
			setTooltip(UIText.DE("Als Wurzel"));
		}

		@Override
		protected void execute(ActionEvent e) {
			// The node may come from the delegator. Nodes that implement ViewAsRootEvaluator can
			// refuse to become the root; all other non-null nodes are accepted.
			Object root = getCurrentExplorerNode();
			if (root != null && (!(root instanceof ViewAsRootEvaluator) || ((ViewAsRootEvaluator) root).isViewableAsRoot())) {
				setRoot(root);
			}
		}
	}

	private class FolderUpAction extends AbstractUserAction {
		private FolderUpAction() {
			super(section.getUIContext(), Text.NIL, Symbol.FOLDER_UP_24);
			setTooltip(UIText.DE("Eine Ebene h\u00f6her"));
		}

		@Override
		protected void execute(ActionEvent e) {
			folderUp();
		}
	}

	/**
	 * Only the most recently created instance is kept in rootToggleAction and kept in sync.
	 */
	private class ViewRootAction extends AbstractUserAction {
		private ViewRootAction() {
			super(section.getUIContext(), Text.NIL, Symbol.VIEW_FOLDER_ROOT_24);
			setTooltip(UIText.DE("Wurzel ein- und ausblenden"));
			setToggleButton(true);
			syncSelected();
			rootToggleAction = this;
		}

		@Override
		protected void execute(ActionEvent e) {
			setRootVisible(!rootVisible);
		}

		private void syncSelected() {
			setSelected(rootVisible);
		}
	}

	/**
	 * The first call creates the support, so selection events are fired only after someone has
	 * asked for this facade.
	 */
	public PropertyChangeFacade getPropertyChangeFacade() {
		if (propertyChangeSupport == null) {
			propertyChangeSupport = new PropertyChangeSupport(this);
			propertyChangeFacade = new PropertyChangeFacade(propertyChangeSupport);
		}
		return propertyChangeFacade;
	}

	/**
	 * The first call creates the support, so vetoes are asked for only after someone has asked for
	 * this facade.
	 */
	public VetoableChangeFacade getVetoableChangeFacade() {
		if (vetoableChangeSupport == null) {
			vetoableChangeSupport = new LNVetoableChangeSupport(this);
			vetoableChangeFacade = new VetoableChangeFacade(vetoableChangeSupport);
		}
		return vetoableChangeFacade;
	}

	public interface ExpansionMenuController {
		UserActionList getUserActionList(UIContext uiContext, Expandable expandable);
	}

	public interface DoubleClickAndEnterController {
		void actionPerformed(LNTreeTableUserInteractionEvent event);
	}

	public interface HeaderCreator {
		HeaderFooter createHeader();
	}

	/**
	 * Forwards every call to the wrapped model. Double-click and Enter are first given to
	 * doubleClickController, if one is set; the wrapped model sees the event unless the controller
	 * consumes it.
	 */
	private class ControlModelDelegate implements LNTreeTableControlModel {
		private LNTreeTableControlModel delegate;

		private ControlModelDelegate(LNTreeTableControlModel delegate) {
			super();
			this.delegate = delegate;
		}

		@Override
		public boolean isSingleClickInteractable(LNTreeTableCell cell) {
			return delegate.isSingleClickInteractable(cell);
		}

		@Override
		public UserActionList getUserActionList(LNTreeTableContext treeTableContext) {
			return delegate.getUserActionList(treeTableContext);
		}

		@Override
		public void userInteracted(LNTreeTableUserInteractionEvent event) {
			// double click and return key
			if (doubleClickController != null
					&& (event.getType() == LNTreeTableUserInteractionEvent.POST_SELECT_DOUBLECLICK || event.getType() == LNTreeTableUserInteractionEvent.ENTER_PRESSED)) {
				doubleClickController.actionPerformed(event);
				if (event.isConsumed()) {
					return;
				}
			}
			delegate.userInteracted(event);
		}

		@Override
		public void setExpandedNodesController(LNExpandedNodesController expandedNodesController) {
			delegate.setExpandedNodesController(expandedNodesController);
		}
	}

	public LNMenuController getEditMenuController() {
		return editMenuController;
	}

	public void setCurrentExplorerNodeDelegator(CurrentExplorerNodeDelegator currentNodeDelegator) {
		this.currentNodeDelegator = currentNodeDelegator;
	}

	public interface CurrentExplorerNodeDelegator {
		Object getCurrentExplorerNode(Object node);
	}

	/**
	 * PropertyChangeSupport leaves out the event when old and new are equal and non-null, but the
	 * navigation controller is told on every call.
	 */
	private void fireSelectionChanged(Object oldNode, Object newNode) {
		if (propertyChangeSupport != null) {
			propertyChangeSupport.firePropertyChange(SELECTED_NODE, oldNode, newNode);
		}
		if (navigationController != null) {
			navigationController.selectionChanged();
		}
	}

	/**
	 * Returns the control model's actions for the focused cell. When the explorer is hidden, or
	 * the list is null or has nothing visible and enabled, it returns a list holding only a label
	 * instead, so the result is never null.
	 */
	private class EditMenuController implements LNMenuController {
		@Override
		public UserActionList getUserActionList() {
			UserActionList list;
			if (section.isExplorerVisible()) {
				LNTreeTableCell cell = treeTable.getSelectionModel().getSelection().getFocusedCell();
				list = treeTable.getControlModel().getUserActionList(treeTable.createLNTreeTableContext(cell));
			} else {
				list = null;
			}
			if (list == null || list.isAllInvisibleOrDisabled()) {
				list = new UserActionList();
				list.addLabel(UIText.DE("Keine weiteren Menüpunkte verfügbar."));
			}
			return list;
		}
	}
}
