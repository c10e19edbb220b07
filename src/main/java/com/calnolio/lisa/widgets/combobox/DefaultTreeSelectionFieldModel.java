package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.selection.AbstractSelectionModel;
import com.calnolio.lisa.selection.PanelSelectionModel;
import com.calnolio.lisa.selection.SelectionModel;
import com.calnolio.lisa.selection.SelectionModelListener;
import com.calnolio.lisa.widgets.treetable.LNTreeTableControlModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModelEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreePath;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_util.ArrayUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Default implementation of {@link TreeSelectionFieldModel}.
 */
public class DefaultTreeSelectionFieldModel extends AbstractTreeSelectionFieldModel {
	//~ Instance fields ------------------------------------------------------------------------------------------------

	/** Flag indicating whether sorting is enabled. */
	private final boolean sortEnabled;

	/** The selection delegate. */
	private SelectionModel selectionModel = new LocalTreePathSelectionModel();

	/** The list of model entries. */
	private ModelEntry[] entries = new ModelEntry[0];

	/** Handler for selection change events. */
	private final SelectionModelListener selectionListener = (o, oldSelection, newSelection) -> fireSelectionChanged(
		(TreeSelectionFieldTreePath)oldSelection, (TreeSelectionFieldTreePath)newSelection);

	//~ Constructors ---------------------------------------------------------------------------------------------------

	/**
	 * Creates a new instance with no additional trees and sorting disabled.
	 */
	public DefaultTreeSelectionFieldModel() {
		// Delegates with sorting disabled, so flat models created by later add() calls keep the
		// original order.
		this(false);
	}

	/**
	 * Creates a new instance with no additional trees.
	 *
	 * @param   sortEnabled  flag for enabled sorting
	 */
	public DefaultTreeSelectionFieldModel(boolean sortEnabled) {
		// Only read by createFlatModel, so it affects flat models built after construction and
		// never ones passed in by the caller.
		this.sortEnabled = sortEnabled;
	}

	/**
	 * Creates a new instance with one tree.
	 *
	 * @param   model    the tree table model
	 * @param   formatModel   the format model
	 * @param   controlModel  the control model
	 * @param   sortEnabled   flag whether the root node is visible
	 *
	 * @see     #add(LNTreeTableModel, LNTreeTableModel, LNTreeTableFormatModel, LNTreeTableControlModel, Data, Symbol,
	 *          UIText, boolean) {@code add()}
	 */
	public DefaultTreeSelectionFieldModel(LNTreeTableModel model, LNTreeTableFormatModel formatModel,
		@Nullable LNTreeTableControlModel controlModel, boolean sortEnabled) {
		// The same model serves as field tree and popup tree; activateModels then activates it
		// only once, because the two are equal.
		this(model, model, formatModel, controlModel, sortEnabled);
	}

	/**
	 * Creates a new instance with one field tree and a popup.
	 *
	 * @param   fieldModel       the link tree table model
	 * @param   popupModel       the popup tree table model
	 * @param   popupFormatModel the format model for the popup tree table model
	 * @param   popupControlModel the control model the popup tree table model
	 * @param   sortEnabled      flag whether the root node is visible
	 *
	 * @see     #add(LNTreeTableModel, LNTreeTableModel, LNTreeTableFormatModel, LNTreeTableControlModel, Data, Symbol,
	 *          UIText, boolean) {@code add()}
	 */
	public DefaultTreeSelectionFieldModel(LNTreeTableModel fieldModel, LNTreeTableModel popupModel,
		LNTreeTableFormatModel popupFormatModel, @Nullable LNTreeTableControlModel popupControlModel,
		boolean sortEnabled) {
		this(fieldModel, null, popupModel, popupFormatModel, popupControlModel, sortEnabled);
	}

	/**
	 * Creates a new instance with one field tree and a popup.
	 *
	 * @param   fieldModel       the link tree table model
	 * @param   flatModel        the flat model, used for sorted lists
	 * @param   popupModel       the popup tree table model
	 * @param   popupFormatModel the format model for the popup tree table model
	 * @param   popupControlModel the control model the popup tree table model
	 * @param   sortEnabled      flag whether the root node is visible
	 *
	 * @see     #add(LNTreeTableModel, FlatModel, LNTreeTableModel, LNTreeTableFormatModel, LNTreeTableControlModel,
	 *          Data, Symbol, UIText, boolean) {@code add()}
	 */
	public DefaultTreeSelectionFieldModel(LNTreeTableModel fieldModel, @Nullable FlatModel flatModel,
		LNTreeTableModel popupModel, LNTreeTableFormatModel popupFormatModel, LNTreeTableControlModel popupControlModel,
		boolean sortEnabled) {
		// The instance flag is fixed to false here, so flat models created later by add() never
		// sort; the sortEnabled argument only becomes the entry's root-visible flag.
		this.sortEnabled = false;

		// use the default title
		add(fieldModel, flatModel, popupModel, popupFormatModel, popupControlModel, (Data)UIText.GLOBAL("NO_TITLE"),
			Symbol.NIL, UIText.NIL, sortEnabled);
	}

	//~ Methods --------------------------------------------------------------------------------------------------------

	/**
	 * Adds a new tree to the model without tooltip text and with a visible root node.
	 *
	 * @param   model                the tree table model
	 * @param   popupModel           the popup model, may be the same as {@code model}
	 * @param   popupFormatModel     the popup format model
	 * @param   popupControlModel    the popup control model
	 * @param   defaultTitle         the default tree title
	 * @param   defaultSymbol        the default tree symbol
	 */
	public void add(LNTreeTableModel model, LNTreeTableModel popupModel, LNTreeTableFormatModel popupFormatModel,
		LNTreeTableControlModel popupControlModel, @NotNull UIText defaultTitle, @NotNull Symbol defaultSymbol) {
		// Entries added through this overload always show their root node and carry a NIL tooltip.
		add(model, createFlatModel(model), popupModel, popupFormatModel, popupControlModel, (Data)defaultTitle,
			defaultSymbol, UIText.NIL, true);
	}

	/**
	 * Adds a new tree to the model.
	 *
	 * @param   model                the tree table model
	 * @param   popupModel           the popup model, may be the same as {@code model}
	 * @param   popupFormatModel     the popup format model
	 * @param   popupControlModel    the popup control model
	 * @param   title                the tree title
	 * @param   symbol               the tree symbol
	 * @param   toolTip              the tree tooltip
	 * @param   sortable             flags whether the root node is visible
	 *
	 * @see     #add(LNTreeTableModel, FlatModel, LNTreeTableModel, LNTreeTableFormatModel, LNTreeTableControlModel,
	 *          Data, Symbol, UIText, boolean) {@code add()}
	 */
	public void add(LNTreeTableModel model, LNTreeTableModel popupModel, LNTreeTableFormatModel popupFormatModel,
		@Nullable LNTreeTableControlModel popupControlModel, @NotNull Data title, @NotNull Symbol symbol,
		@NotNull UIText toolTip, boolean sortable) {
		add(model, createFlatModel(model), popupModel, popupFormatModel, popupControlModel, title, symbol, toolTip,
			sortable);
	}

	/**
	 * Adds a new tree to the model.
	 *
	 * <p>
	 * If {@code flatModel} is null, a new flat model with index 0 is created.
	 * </p>
	 *
	 * @param   fieldModel           the tree table model
	 * @param   flatModel            the flat model used for sorting trees
	 * @param   popupModel           the popup model, may be the same as {@code model}
	 * @param   popupFormatModel     the popup format model
	 * @param   popupControlModel    the popup control model
	 * @param   title                the tree title
	 * @param   symbol               the tree symbol
	 * @param   toolTip              the tree tooltip
	 * @param   sortable             flags whether the root node is visible
	 */
	public void add(LNTreeTableModel fieldModel, @Nullable FlatModel flatModel, LNTreeTableModel popupModel,
		LNTreeTableFormatModel popupFormatModel, @Nullable LNTreeTableControlModel popupControlModel, @NotNull Data title,
		@NotNull Symbol symbol, @NotNull UIText toolTip, boolean sortable) {
		// set flat model index
		if (flatModel == null) {
			// A flat model created here always gets index 0, whatever position the entry takes in
			// the array.
			flatModel = createFlatModel(fieldModel);
			flatModel.setModelIndex(0);
		} else {
			// A caller-supplied flat model gets the position the new entry is about to take, for
			// example 2 when two entries already exist. Its paths then carry that index.
			flatModel.setModelIndex(entries.length);
		}

		ModelEntry entry = new ModelEntry(fieldModel, flatModel, popupModel, popupFormatModel, popupControlModel, title,
			symbol, toolTip, sortable);
		// The array is replaced rather than changed in place, so a loop in activate or deactivate
		// that is already running keeps iterating over the old array.
		entries = ArrayUtil.addToArray(entries, entry, new ModelEntry[0]);

		// An entry added while the model is already active has to be activated by hand, because
		// activate() only covers the entries present when it ran.
		if (isActivated()) {
			entry.activateModels();
		}
	}

	/**
	 * Sets the selection delegate that is used for object selections.
	 *
	 * @param   screenModel 	the panel model to notify about selection changes.
	 * @param   triggerSource 	the source that must be taken into account when notifying the panel model.
	 *
	 * @see     #setObjectSelectionDelegate(SelectionModel)
	 * @see PanelSelectionModel
	 */
	public void setObjectSelectionDelegate(PanelModel screenModel, String triggerSource) {
		// PanelSelectionModel works with objects rather than tree paths, so it is wrapped and
		// converted through toObject and toTreePath.
		setObjectSelectionDelegate(new PanelSelectionModel(screenModel, triggerSource));
	}

	/**
	 * Sets the selection delegate that is used for object selections.
	 *
	 * @param   selectionModel the delegate
	 *
	 * @see     #setObjectSelectionDelegate(PanelModel, String)
	 */
	public void setObjectSelectionDelegate(SelectionModel selectionModel) {
		// The delegate is replaced with no listener moved or activation transferred, so this
		// belongs before activate(); otherwise the old delegate keeps the listener.
		this.selectionModel = new ObjectSelectionDelegate(selectionModel);
	}

	/**
	 * Sets the selection delegate that is used for {@link TreePath} selections.
	 *
	 * @param   selectionModel the delegate
	 */
	public void setTreePathSelectionDelegate(SelectionModel selectionModel) {
		// The delegate must hold TreeSelectionFieldTreePath values, because getSelection and the
		// listener cast to that type.
		this.selectionModel = selectionModel;
	}

	// interface SelectionModel ---------------------------------------------------------------------

	@Override
	public void activate() {
		// The delegate is activated and listened to before the entries and super, so selection
		// events fire only once everything is set up.
		selectionModel.activate();
		selectionModel.addSelectionModelListener(selectionListener);

		for (ModelEntry entry : entries) {
			entry.activateModels();
		}

		super.activate();
	}

	@Override
	public void deactivate() {
		// Tears down in the reverse order of activate().
		super.deactivate();

		for (ModelEntry entry : entries) {
			entry.deactivateModels();
		}

		selectionModel.removeSelectionModelListener(selectionListener);
		selectionModel.deactivate();
	}

	@Override
	public TreeSelectionFieldTreePath getSelection() {
		return (TreeSelectionFieldTreePath)selectionModel.getSelection();
	}

	@Override
	public void setSelection(TreeSelectionFieldTreePath newSelection) {
		selectionModel.setSelection(newSelection);
	}

	// interface TreeSelectionFieldModel ------------------------------------------------------------

	@Override
	public int getModelCount() {
		return entries.length;
	}

	@Override
	public String getKey(int index) {
		return entries[index].getKey();
	}

	@Override
	public @NotNull Data getTitle(int index) {
		return entries[index].getTitle();
	}

	@Override
	public Symbol getSymbol(int index) {
		return entries[index].getSymbol();
	}

	@Override
	public @NotNull UIText getToolTip(int index) {
		return entries[index].getToolTip();
	}

	@Override
	public boolean isRootVisible(int index) {
		return entries[index].isRootVisible();
	}

	@Override
	public LNTreeTableModel getModel(int index) {
		return entries[index].getModel();
	}

	@Override
	public FlatModel getFlatModel(int index) {
		return entries[index].getFlatModel();
	}

	@Override
	public LNTreeTableModel getPopupModel(int index) {
		return entries[index].getPopupModel();
	}

	@Override
	public LNTreeTableFormatModel getPopupFormatModel(int index) {
		return entries[index].getPopupFormatModel();
	}

	@Override
	public LNTreeTableControlModel getPopupControlModel(int index) {
		return entries[index].getPopupControlModel();
	}

	//~ Other Methods --------------------------------------------------------------------------------------------------

	/**
	 * Removes the last tree entry, if any.
	 *
	 * @return  {@code true} if an entry was removed
	 */
	public boolean removeLastEntry() {
		if (entries.length > 0) {
			// Passes the index of the last element to remove. The dropped entry is not
			// deactivated here.
			entries = ArrayUtil.removeFromArray(entries, entries.length - 1);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates a new flat model that unifies multiple tree tables to one list.
	 *
	 * @param   model  the tree table model
	 *
	 * @return  the created flat model
	 */
	private FlatModel createFlatModel(LNTreeTableModel model) {
		// Every flat model takes this owner, so while it rebuilds it can check root visibility and
		// selection validity through this instance.
		return new TreeFlatModel(model, this, sortEnabled);
	}

	//~ Inner Classes --------------------------------------------------------------------------------------------------

	/**
	 * The delegate that handles object selections.
	 */
	private class ObjectSelectionDelegate extends AbstractSelectionModel implements SelectionModelListener {
		//~ Instance fields ------------------------------------------------------------------------------------------

		/** The delegate. */
		private final SelectionModel delegate;

		//~ Constructors ---------------------------------------------------------------------------------------------

		/**
		 * Creates a new instance.
		 *
		 * @param   delegate the delegate
		 */
		private ObjectSelectionDelegate(SelectionModel delegate) {
			this.delegate = delegate;
		}

		//~ Methods --------------------------------------------------------------------------------------------------

		@Override
		public void activate() {
			// Listens to the wrapped delegate and turns its object selections into tree-path
			// events on the outer model.
			super.activate();
			delegate.activate();
			delegate.addSelectionModelListener(this);
		}

		@Override
		public void deactivate() {
			super.deactivate();
			delegate.deactivate();
			delegate.removeSelectionModelListener(this);
		}

		// interface SelectionModel -----------------------------------------------------------------------------------

		@Override
		public void setSelection(Object selection) {
			// Converts a tree path into the domain object before it reaches the object-based
			// delegate.
			Object selectionObject = DefaultTreeSelectionFieldModel.this.toObject((TreeSelectionFieldTreePath)selection);
			delegate.setSelection(selectionObject);
		}

		@Override
		public Object getSelection() {
			// The object held by the delegate is converted back into a tree path each time it is
			// read.
			return DefaultTreeSelectionFieldModel.this.toTreePath(delegate.getSelection());
		}

		// interface SelectionModelListener ---------------------------------------------------------------------------

		@Override
		public void selectionChanged(Object source, Object oldSelection, Object newSelection) {
			DefaultTreeSelectionFieldModel.this.fireSelectionChanged(
				DefaultTreeSelectionFieldModel.this.toTreePath(oldSelection),
				DefaultTreeSelectionFieldModel.this.toTreePath(newSelection));
		}
	}

	/**
	 * The default delegate that handles tree path selections.
	 */
	private static class LocalTreePathSelectionModel extends AbstractSelectionModel {
		//~ Instance fields ------------------------------------------------------------------------------------------

		/** The selected tree path. */
		private TreeSelectionFieldTreePath selection = TreeSelectionFieldTreePath.EMPTY;

		//~ Methods --------------------------------------------------------------------------------------------------

		// interface SelectionModel -----------------------------------------------------------------------------------

		@Override
		public Object getSelection() {
			return selection;
		}

		/**
		 * Holds the selection locally. It starts as EMPTY, not null, so the equals check below
		 * works on the first call.
		 */
		@Override
		public void setSelection(Object newSelection) {
			TreeSelectionFieldTreePath selectedTreePath = (TreeSelectionFieldTreePath)newSelection;
			// Setting an equal path does nothing and fires no event. A null argument would make
			// selection null, and the next call would then throw.
			if (selection.equals(selectedTreePath)) {
				return;
			}
			TreeSelectionFieldTreePath oldSelection = selection;
			selection = selectedTreePath;
			fireSelectionModelEvent(this, oldSelection, selection);
		}

	}

	/**
	 * Entry in the model's entry list. Multiple entries are used if more than one tree is displayed.
	 */
	private static class ModelEntry {
		//~ Instance fields ------------------------------------------------------------------------------------------

		/** The tree table model. */
		private final LNTreeTableModel model;

		/** The popup model, maybe the same as {@link #model}. */
		private final LNTreeTableModel popupModel;

		/** The popup format model. */
		private final LNTreeTableFormatModel popupFormatModel;

		/** The popup control model. */
		private final LNTreeTableControlModel popupControlModel;

		/** The flat model representing this entry. */
		private final FlatModel flatModel;

		/** Tab title. */
		private final Data title;
        /** Tab Symbol. */
        private final Symbol symbol;

		/** Tab tool tip. */
		private final UIText toolTip;

		/** Flag whether the root node is visible. */
		private final boolean rootVisible;

		//~ Constructors ---------------------------------------------------------------------------------------------

		/**
		 * Creates a new instance.
		 *
		 * @param   model                the model
		 * @param   flatModel            the flat model used to sort the tree nodes
		 * @param   popupModel           the link tree table model
		 * @param   popupFormatModel     the format model for the popup tree table model
		 * @param   popupControlModel    the control model of the popup tree table model
		 * @param   title                the default title for the tree page.
		 * @param   symbol               the default symbol for the tree page.
		 * @param   toolTip              the default tooltip for the tree page.
		 * @param   rootVisible          indicates whether the root node is visible
		 */
		private ModelEntry(LNTreeTableModel model, FlatModel flatModel, LNTreeTableModel popupModel,
			LNTreeTableFormatModel popupFormatModel, LNTreeTableControlModel popupControlModel,
			@NotNull Data title, Symbol symbol, @NotNull UIText toolTip, boolean rootVisible) {
			this.model = model;
			this.flatModel = flatModel;
			this.popupModel = popupModel;
			this.popupFormatModel = popupFormatModel;
			this.popupControlModel = popupControlModel;
			this.title = title;
			this.symbol = symbol;
			this.toolTip = toolTip;
			this.rootVisible = rootVisible;
		}

		//~ Methods --------------------------------------------------------------------------------------------------

		/**
		 * Activates the related tree table models.
		 */
		private void activateModels() {
			model.activate();

			// The popup model is often the field model itself, and this check keeps it from being
			// activated twice.
			if (!model.equals(popupModel)) {
				popupModel.activate();
			}
		}

		/**
		 * Deactivates the related tree table models.
		 */
		private void deactivateModels() {
			model.deactivate();

			// Mirrors activateModels so that activate and deactivate calls stay paired.
			if (!model.equals(popupModel)) {
				popupModel.deactivate();
			}
		}

		/**
		 * Gets the tree table model.
		 *
		 * @return  the model
		 */
		private LNTreeTableModel getModel() {
			return model;
		}

		/**
		 * Gets the flat model belong to this entry.
		 *
		 * @return  the model
		 */
		public FlatModel getFlatModel() {
			return flatModel;
		}

		/**
		 * Gets the popup tree table model.
		 *
		 * @return  the model
		 */
		private LNTreeTableModel getPopupModel() {
			return popupModel;
		}

		/**
		 * Gets the format model for the popup tree table model.
		 *
		 * @return  the format model
		 */
		private LNTreeTableFormatModel getPopupFormatModel() {
			return popupFormatModel;
		}

		/**
		 * Gets the control model of the  popup tree table model.
		 *
		 * @return  the control model
		 */
		private LNTreeTableControlModel getPopupControlModel() {
			return popupControlModel;
		}

		/**
		 * Returns the default title.
		 *
		 * @return  see return value
		 */
		private @NotNull Data getTitle() {
			return title;
		}

		/**
		 * Returns the default symbol.
		 *
		 * @return  see return value
		 */
		private Symbol getSymbol() {
			return symbol;
		}

		/**
		 * Returns the default tool tip.
		 *
		 * @return  see return value
		 */
		private @NotNull UIText getToolTip() {
			return toolTip;
		}

		/**
		 * Returns whether the root node is visible.
		 *
		 * @return  see return value
		 */
		private boolean isRootVisible() {
			return rootVisible;
		}

		/**
		 * Gets a key for this model.
		 *
		 * <p>
		 *   The key is generated on demand.
		 * </p>
		 *
		 * @return see return value
		 */
		public String getKey() {
			// Builds the key from the entry's parts in the usual 31-multiplier way, counting NIL
			// values as 0. Equal parts give equal keys, so two identical entries clash.
			int result = 0;

			result = 31 * result + (model != null ? model.hashCode() : 0);
			result = 31 * result + (popupModel != null ? popupModel.hashCode() : 0);
			result = 31 * result + (popupFormatModel != null ? popupFormatModel.hashCode() : 0);
			result = 31 * result + (popupControlModel != null ? popupControlModel.hashCode() : 0);
			result = 31 * result + (!title.isNIL() ? title.hashCode() : 0);
			result = 31 * result + (!symbol.isNIL() ? symbol.hashCode() : 0);
			result = 31 * result + (!toolTip.isNIL() ? toolTip.hashCode() : 0);
			// The key depends on the models' hashCode, so it stays stable only as long as those
			// hash codes do.
			result = 31 * result + (rootVisible ? 1 : 0);

			return "entry_" + result;
		}
	}

	/**
	 * Intelligent tree to flat converter and storage.
	 */
	private static class TreeFlatModel implements FlatModel {
		//~ Instance fields ------------------------------------------------------------------------------------------

		/** The list of elements. */
		private final List<TreePath> elements = new ArrayList<>();

	    /** Set of all the contained treepaths. */
	    private final Set<TreePath> elementSet = new HashSet<>();

	    /** The tree table model. */
		private final LNTreeTableModel treeModel;

		/** The owner of this model. */
		private final TreeSelectionFieldModel model;

		/** Sortable property. */
		private final boolean sortEnabled;

		/** The model index of the underlying tree. */
		private int modelIndex = -1;

		/** Indicates whether the list is sorted. */
		private boolean sorted = true;

		/** Indicates the list needs refresh. */
		private boolean stale;

		//~ Constructors ---------------------------------------------------------------------------------------------

		/**
		 * Creates a new instance.
		 *
		 * @param   treeModel the tree to represent as a list.
		 * @param   model the model owning this model.
		 * @param   sortEnabled sets whether sorting is enabled.
		 */
		private TreeFlatModel(LNTreeTableModel treeModel, TreeSelectionFieldModel model, boolean sortEnabled) {
			this.treeModel = treeModel;
			this.model = model;
			this.sortEnabled = sortEnabled;
			// A data change only re-sorts. A total reset marks the list stale, so the next read
			// rebuilds it from the root.
			this.treeModel.addTreeTableModelListener(event -> {
				if (    event.getType() == LNTreeTableModelEvent.Type.TABLE_DATA_CHANGED
				     || event.getType() == LNTreeTableModelEvent.Type.TREE_TABLE_CELL_DATA_CHANGED
				) {
					// sorts the elements unless they are already sorted
					// or sorting is disabled
					sortElements();
				} else if (event.getType() == LNTreeTableModelEvent.Type.TOTAL_RESET) {
					stale = true;
				}
			});
		}

		//~ Methods --------------------------------------------------------------------------------------------------

		/**
		 * Rebuilds the list from the tree if it is stale.
		 */
		public void lazyInit() {
			// The list is rebuilt on demand. It starts stale only after setModelIndex, so before
			// that the list stays empty.
			if (stale) {
				clear();
				// The root is passed with isRoot true, so it is left out unless the owner reports
				// the root visible for this index.
				addPathAndChildren(model, new TreePath(treeModel.getRoot()), true);
				stale = false;
			}
		}

		@Override
		public void setModelIndex(int modelIndex) {
			this.modelIndex = modelIndex;
			// Paths store the index, so a new index forces a rebuild before the next read.
			stale = true;
		}

		@Override
		public int getSize() {
			lazyInit();
			return elements.size();
		}

		@Override
		public TreeSelectionFieldTreePath getElementAt(int index) {
			lazyInit();
			// A new wrapper is created on each call, tagged with the current model index.
			return new TreeSelectionFieldTreePath(modelIndex, elements.get(index));
		}

		@Override
		public void clear() {
			elementSet.clear();
			elements.clear();
			// An empty list counts as sorted, so sortElements does nothing until something is
			// added.
			sorted = true;
		}

		@Override
		public void sortElements() {
			// Does nothing when sorting is disabled or the list has not changed since the last
			// sort.
			if (sortEnabled && !sorted) {
				lazyInit();
				Collections.sort(elements, comparator);
				sorted = true;
			}
		}

		/**
		 * Adds a tree path to the underyling list.
		 *
		 * @param   treePath the path
		 */
		@Override
		public void addToFlatList(TreePath treePath) {
			// Add into array and into set of all contained TreePaths
			if (!elementSet.contains(treePath)) {
				// The set prevents duplicate paths and makes the membership check constant time,
				// while the list keeps the display order.
				elements.add(treePath);
				elementSet.add(treePath);
				sorted = false;
			}
		}

		/**
		 * Adds an entry from the tree node to the underlying list of tree
		 * nodes.
		 *
		 * @param   model The selection field model this model belongs to.
		 * @param   path  The tree path this node can be built with.
		 * @param   isRoot If true, the node is only added if the root
		 *                 is visible.
		 */
		private void addPathAndChildren(TreeSelectionFieldModel model, TreePath path, boolean isRoot) {
			// Only paths that the owner validates are listed. The root must also be visible.
			if ((!isRoot || model.isRootVisible(this.modelIndex))
			    && model.checkSelectionWithoutException(new TreeSelectionFieldTreePath(this.modelIndex, path))
			            .isValid()) {
				// Add into array and into set of all contained TreePaths
				addToFlatList(path);
			}
			// Children are always descended into, even when their parent was left out, so the
			// hidden root's subtree still appears.
			Object node = path.getLastPathComponent();
			int child;
			int childCount = this.treeModel.getChildCount(node);
			for (child = 0; child < childCount; ++child) {
				addPathAndChildren(model, path.pathByAddingChild(this.treeModel.getChild(node, child)), false);
			}
		}
	}
}
