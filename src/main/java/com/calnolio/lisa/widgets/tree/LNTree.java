package com.calnolio.lisa.widgets.tree;

import com.calnolio.lisa.laf.LNTreeUI;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ln.base_data.IconService;
import ln.base_data.other.Symbol;

/**
 * This tree corresponds to the functionality and behavior of the JTree. Only the architecture was changed. You need to know how the basic JTree works to
 * understand this one. The differences are: LNTreeModel instead of JTree's TreeModel, and LNTreeSelectionModel instead of JTree's TreeSelectionModel.
 * \n \n In contrast to the JTree more parts of the tree's functionality and behavior are done by the LNTreeModel. \n \n E.g. the LNTreeModel provides
 * methods getSymbol, getTitle, getUserActionList and setTitle. The LNTreeSelectionModel provides methods getLevelOfSelection and isAlwaysSelected. Using
 * the facades you can register for changes.
 */
public class LNTree extends JTree {

	/** Configure method showLevels to expand its children at every level. */
	public static final int ALL_LEVELS = -1;

	/**
	 * Configure method showLevels to show the levels up to the level of the current selection.
	 */
	public static final int EXPAND_AKT_EBENE = -2;

	private boolean popupEnabled = true;

	/**
	 * MouseListener to show the LNTree's popup if necessary.
	 */
	private LNMouseAdapter popupMouseListener = new LNMouseAdapter() {

		protected void handleMouseReleased(MouseEvent event) {
			// On a popup trigger the row closest to the mouse is selected first, so the popup acts
			// on that node; on an empty tree the closest path is null and no popup is shown.
			if (popupEnabled && event.isPopupTrigger()) {
				TreePath path = getClosestPathForLocation(event.getX(), event.getY());
				if (path == null) {
					return;
				}
				setSelectionPath(path);
				Object selectedObject = getSelectionPath().getLastPathComponent();
				// The user action list may be null, which the default model always returns.
				PopupManager.showPopup(getLNTreeModel().getUserActionList(selectedObject), LNTree.this, event.getX(), event.getY(), false);
			}
		}
	};

	/**
	 * Creates a new LNTree by using the default TreeModel.
	 */
	public LNTree() {
		// The default model is built as a DefaultLNTreeModel, so this cast always succeeds.
		this((LNTreeModel) getDefaultTreeModel());
	}

	/**
	 * Creates a new LNTree by using an existing TreeModel.
	 */
	public LNTree(LNTreeModel model) {
		super(model);
		initialize();
	}

	/**
	 * Delegates to {@link LNTreeUI#isLocationInExpandControl(TreePath, int, int)}.
	 */
	public boolean isLocationInExpandControl(TreePath path, int mouseX, int mouseY) {
		return ((LNTreeUI) getUI()).isLocationInExpandControl(path, mouseX, mouseY);
	}

	/**
	 * Returns "LNTreeUI".
	 */
	public String getUIClassID() {
		return "LNTreeUI";
	}

	/**
	 * Configure if the tree's popup is enabled (default is true).
	 */
	public void setPopupEnabled(boolean isEnabled) {
		popupEnabled = isEnabled;
	}

	/**
	 * Returns true if the popup is enabled.
	 */
	public boolean isPopupEnabled() {
		return popupEnabled;
	}

	/** Expands all nodes of the tree. */
	public void expandAll() {
		// 9999 serves as a depth larger than any expected tree, so every level gets expanded.
		expandToLevel(new TreePath(getModel().getRoot()), 9999);
	}

	/** Expands the node at the given path and its descendants up to the given level. */
	private void expandToLevel(TreePath actualPath, int level) {

		// calc tree depth
		int actualLevel = actualPath.getPathCount();
		// Path count is the level: the root path has count 1, its children 2, and so on.
		if (actualLevel > level) {
			// end the recursion
			return;
		}
		// expand node at actual path
		expandPath(actualPath);
		// A node at exactly the target level is expanded but its children are not visited.
		if (actualLevel == level) {
			// end the recursion
			return;
		}
		// try to expand the children of node at actual path
		Object actualNode = actualPath.getLastPathComponent();
		int childCount = getModel().getChildCount(actualNode);
		for (int i = 0; i < childCount; i++) {
			// Paths are built from the model, so collapsed or never-shown nodes are reached too.
			TreePath newpath = actualPath.pathByAddingChild(getModel().getChild(actualNode, i));
			expandToLevel(newpath, level);
		}
	}

	private void initialize() {
		// set selection model, renderer and listener
		setLNTreeSelectionModel(new DefaultLNTreeSelectionModel());
		setCellRenderer(new LNTreeCellRenderer());
		addMouseListener(popupMouseListener);
		// set the tree not editable per default
		setEditable(false);
	}

	/**
	 * Sets the TreeSelectionModel to use. This is only calling {@link #setLNTreeSelectionModel(LNTreeSelectionModel)}. Note that the given model must be
	 * a {@link LNTreeSelectionModel}.
	 */
	public void setSelectionModel(TreeSelectionModel selectionModel) {
		// Any model that is not an LNTreeSelectionModel fails here with a ClassCastException.
		setLNTreeSelectionModel((LNTreeSelectionModel) selectionModel);
	}

	/**
	 * Sets the TreeSelectionModel to use.
	 */
	public void setLNTreeSelectionModel(LNTreeSelectionModel selectionModel) {
		super.setSelectionModel(selectionModel);
	}

	/**
	 * Returns the actual TreeSelectionModel.
	 */
	public LNTreeSelectionModel getLNTreeSelectionModel() {
		return (LNTreeSelectionModel) getSelectionModel();
	}

	/**
	 * Sets the TreeModel to use. This is only calling {@link #setLNTreeModel(LNTreeModel)}. Note that the given model must be a {@link LNTreeModel}.
	 */
	public void setTreeModel(TreeModel model) {
		// Any model that is not an LNTreeModel fails here with a ClassCastException.
		setLNTreeModel((LNTreeModel) model);
	}

	/**
	 * Sets the TreeModel to use.
	 */
	public void setLNTreeModel(LNTreeModel model) {
		super.setModel(model);
	}

	/**
	 * Returns the actual TreeModel.
	 */
	public LNTreeModel getLNTreeModel() {
		return (LNTreeModel) getModel();
	}

	/**
	 * Collapses the pathes below a given level.
	 * 
	 * @param levels
	 *            till which level to be visible (behind root 1, its children 2, ...)
	 */
	public void showLevels(int levels) {
		// Selection and level are read before any collapsing, since collapsing can change the
		// selection.
		TreePath selection = getLNTreeSelectionModel().getSelectionPath();
		int selectionLevel = getLNTreeSelectionModel().getLevelOfSelection();
		// if levels == expandAktEbene then show levels 1 - selectionlevel
		if (levels == EXPAND_AKT_EBENE) {
			// collapse all
			collapseRecursively(new TreePath(getLNTreeModel().getRoot()));
			// set saved selection and show the levels up to selection
			setSelectionPath(selection);
			// Recurses with the saved level; with no selection the level is 0, which collapses
			// every level.
			showLevels(selectionLevel);
			return;
		}

		// if not ALL_LEVELS and selectionlevel > levels then the old selection
		// gets hidden, so set it new with a lower level
		if ((levels != ALL_LEVELS) && (levels < selectionLevel)) {
			// For always-selected models the selection is cut to its first levels entries, e.g. a
			// path of count 4 with levels 2 keeps root and child.
			if (getLNTreeSelectionModel().isAlwaysSelected()) {
				// all trees with always selections must have a new selection
				// since the old ones can be closed
				Object[] pathArray = selection.getPath();
				// Needs levels of at least 1 here; levels 0 would create an empty TreePath array.
				Object[] newPathArray = new Object[levels];
				for (int i = 0; i < levels; i++) {
					newPathArray[i] = pathArray[i];
				}
				// Needs a non-null selection, which holds because selectionLevel above levels
				// implies a selection exists.
				selection = new TreePath(newPathArray);
			} else {
				// normal trees can have a null selection
				selection = null;
			}
		}
		// recursively expand or collapse up to levels or all
		showLevelsRecursively(new TreePath(getLNTreeModel().getRoot()), levels);
		// set the (possibly shortened) selection again
		selectionModel.setSelectionPath(selection);
	}

	/** Collapses all pathes recursively starting from the given path. */
	private void collapseRecursively(TreePath actpath) {
		Object lastComp = actpath.getLastPathComponent();
		int childcount = getLNTreeModel().getChildCount(lastComp);
		TreePath[] childpathes = null;
		// A leaf gets no array; the loops below then run zero times.
		if (childcount != 0) {
			childpathes = new TreePath[childcount];
		}
		for (int i = 0; i < childcount; i++) {
			childpathes[i] = actpath.pathByAddingChild(getLNTreeModel().getChild(lastComp, i));
		}
		for (int i = 0; i < childcount; i++) {
			// Children are collapsed before their parent, deepest first, so nothing stays expanded
			// beneath.
			collapseRecursively(childpathes[i]);
		}
		collapsePath(actpath);
	}

	/** Expand or collapse pathes to level. */
	private void showLevelsRecursively(TreePath actpath, int level) {
		Object lastComp = actpath.getLastPathComponent();
		int childcount = getLNTreeModel().getChildCount(lastComp);
		TreePath[] childpathes = null;
		if (childcount != 0) {
			childpathes = new TreePath[childcount];
		}
		for (int i = 0; i < childcount; i++) {
			childpathes[i] = actpath.pathByAddingChild(getLNTreeModel().getChild(lastComp, i));
		}
		for (int i = 0; i < childcount; i++) {
			// Children are handled first, so a parent expanded afterwards makes its expanded
			// children visible again.
			showLevelsRecursively(childpathes[i], level);
		}
		// Nodes at or below the level stay closed, e.g. with level 2 the root (count 1) expands
		// and its children (count 2) collapse; ALL_LEVELS expands everything.
		if ((actpath.getPathCount() >= level) && (level != ALL_LEVELS)) {
			collapsePath(actpath);
		} else {
			expandPath(actpath);
		}
	}

	/**
	 * Returns the default TreeModel.
	 */
	protected static TreeModel getDefaultTreeModel() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("LNTree");
		DefaultMutableTreeNode parent = new DefaultMutableTreeNode("countries");
		root.add(parent);
		parent.add(new DefaultMutableTreeNode("Germany"));
		parent.add(new DefaultMutableTreeNode("France"));
		parent.add(new DefaultMutableTreeNode("Italy"));
		parent.add(new DefaultMutableTreeNode("Spain"));
		parent = new DefaultMutableTreeNode("cities");
		root.add(parent);
		parent.add(new DefaultMutableTreeNode("Berlin"));
		parent.add(new DefaultMutableTreeNode("Munich"));
		parent.add(new DefaultMutableTreeNode("Hamburg"));
		parent.add(new DefaultMutableTreeNode("Moenchengladbach"));
		parent = new DefaultMutableTreeNode("mountains");
		root.add(parent);
		parent.add(new DefaultMutableTreeNode("Zugspitze"));
		parent.add(new DefaultMutableTreeNode("Brocken"));
		parent.add(new DefaultMutableTreeNode("Herzogstand"));
		parent.add(new DefaultMutableTreeNode("Karwendel"));
		return new LNTree.DefaultLNTreeModel(root);
	}

	/** Refreshes the UI. */
	public void refresh() {
		this.repaint();
	}

	/**
	 * Most tree's use special TreeCellRenderer. This one does it for the LNTree.
	 */
	public static class LNTreeCellRenderer extends DefaultTreeCellRenderer {

		/**
		 * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int,
		 *      boolean)
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expand, boolean leaf, int row, boolean focus) {
			LNTreeModel model = ((LNTree) tree).getLNTreeModel();
			Symbol symbol = model.getSymbol(value, selected, expand, leaf, row, focus);
			String title = model.getTitle(value, selected, expand, leaf, row, focus);
			// Icons are changed only for a non-NIL symbol; otherwise the icons last set on this
			// shared renderer remain.
			if (!symbol.isNIL()) {
				setLeafIcon(IconService.get().createIcon(symbol));
				setOpenIcon(IconService.get().createIcon(symbol));
				setClosedIcon(IconService.get().createIcon(symbol));
			}
			// The model title is passed in place of the node, so the label shows getTitle rather
			// than toString.
			super.getTreeCellRendererComponent(tree, title, selected, expand, leaf, row, focus);
			return this;
		}
	}

	/**
	 * This a simple example of an TreeModel. The title is simply the object's toString-method. Feel free to use or extend this one. getUserActionList
	 * returns null. getSymbol always return NIL symbol.
	 * 
	 * @see com.calnolio.lisa.widgets.tree.LNTreeModel
	 */
	public static class DefaultLNTreeModel extends DefaultTreeModel implements LNTreeModel {

		public DefaultLNTreeModel(TreeNode root) {
			super(root);
		}

		public Symbol getSymbol(Object node, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			return Symbol.NIL;
		}

		public String getTitle(Object node, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			return node.toString();
		}

		public UserActionList getUserActionList(Object node) {
			return null;
		}

		public void setTitle(Object node, String title, boolean isSelected, boolean expanded, boolean isLeaf, int row, boolean hasFocus) {

		}

		public boolean isEditable() {
			return false;
		}

		public TreePath getPath(Object node) {
			return null;
		}

		public void folderUp(int levels) {
		}

		public TreePath getRootParentPath() {
			return null;
		}

		public void setRoot(Object root) {
			// Roots that are not TreeNodes are ignored.
			if (root instanceof TreeNode) {
				super.setRoot((TreeNode) root);
			}
		}

		public Object getParent(Object child) {
			return null;
		}

		public boolean sortChildren(Object node) {
			return false;
		}
	}
}
