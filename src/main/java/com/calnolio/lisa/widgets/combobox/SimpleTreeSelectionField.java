/*
 * Shows a flat list as a one-level tree in a tree selection field, with one root node whose
 * children are the list elements. The factory methods build the root node, add a validator that
 * refuses the root when none is given, then create the field and load the list. Each instance
 * pairs a ListTreeTableModel, which exposes the list as the root's children, with a
 * ValidatingSelectionModel. That model reduces each selected path to its last node and hands it to
 * the object-level validator.
 */
package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.selection.SelectionException;
import com.calnolio.lisa.widgets.treetable.AbstractLNTreeTableViewModel;
import com.calnolio.lisa.widgets.treetable.FormatableNode;
import com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel;
import com.calnolio.lisa.widgets.treetable.NodeFormatModel;

import java.util.List;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_util.StringUtil;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SimpleTreeSelectionField extends TreeSelectionField {

	/**
	 * Exposes the current element list as the children of the root.
	 */
	private ListTreeTableModel treeModel;
	private ValidatingSelectionModel selectionModel;

	// /////////////////////////////////////////////////////////
	// static factory method to create a TreeSelectionField
	// /////////////////////////////////////////////////////////

	public static <T> SimpleTreeSelectionField createForFlatListWithRoot(@NotNull final Data rootName,
	      @NotNull final Symbol rootSymbol, final int rowFormatID, @NotNull final List<T> elementList,
	      @Nullable SelectionFieldValidator validator, @Nullable PanelModel model, @Nullable String key) {

		// With a root entry the elements are sorted; the root-less variant below turns sorting
		// off.
		final boolean sortEnabled = true;

		return createSelectionField(rootName, rootSymbol, rowFormatID, elementList, validator, model, key, sortEnabled);
	}

	public static <T> SimpleTreeSelectionField createForFlatListWithoutRoot(@NotNull final List<T> elementList,
	      @Nullable SelectionFieldValidator validator, @Nullable PanelModel model, @Nullable String key) {

		// The root gets NIL name and symbol and format ID 0, since this variant carries no root
		// data of its own.
		final Data rootName = (Data) Text.NIL;
		final Symbol rootSymbol = Symbol.NIL;
		final int rowFormatID = 0;
		final boolean sortEnabled = false;

		return createSelectionField(rootName, rootSymbol, rowFormatID, elementList, validator, model, key, sortEnabled);
	}

	private static <T> SimpleTreeSelectionField createSelectionField(@NotNull final Data rootName,
	      @NotNull final Symbol rootSymbol, final int rowFormatID, @NotNull final List<T> elementList,
	      @Nullable SelectionFieldValidator validator, @Nullable PanelModel model, @Nullable String key,
	      boolean sortEnabled) {
		// One root node is shared by the tree model and the fallback validator; its text is the
		// display string of rootName.
		FormatableNode rootNode = new FormatableNode() {

			@Override
			public int getRowFormatID() {
				return rowFormatID;
			}

			@NotNull
			@Override
			public Symbol getSymbol() {
				return rootSymbol;
			}

			@Override
			public String toString() {
				return DisplayDataFormatContextManager.toDisplayString(rootName);
			}
		};

		// Only when no validator is given: the fallback throws for the root node itself, so any
		// list element can be chosen but not the root.
		if (validator == null) {
			validator = new SelectionFieldValidator<Object>() {
				@Override
				public void checkSelection(final Object preSelection) throws SelectionException {
					if (Util.equals(preSelection, rootNode)) {
						throw new SelectionException((Data) UIText.DE("Die Wurzel kann nicht gewählt werden!"));
					}
				}
			};
		}

		// The instance initializer runs after the superclass constructor, so treeModel and
		// selectionModel exist when the list is loaded. A panel model and a non-empty key also
		// bind the selection to that model entry.
		return new SimpleTreeSelectionField(validator, rootNode, sortEnabled) {
			{
				setPopupSizeController(new DefaultPopupSizeController(240, 180));
				if (model == null || StringUtil.isEmpty(key)) {
					initSelectionField(elementList);
				} else {
					initSelectionField(elementList, model, key);
				}
			}
		};

	}

	// /////////////////////////////////////////////////////////
	// constructors
	// /////////////////////////////////////////////////////////
	public SimpleTreeSelectionField(@Nullable SelectionFieldValidator validator, @NotNull final Object root) {
		this(validator, root, true);
	}

	public SimpleTreeSelectionField(@Nullable SelectionFieldValidator validator, @NotNull final Object root,
	      boolean sortEnabled) {
		this(validator, root, sortEnabled, new NodeFormatModel());
	}

	public SimpleTreeSelectionField(@Nullable SelectionFieldValidator validator, @NotNull final Object root,
	      boolean sortEnabled, LNTreeTableFormatModel formatModel) {
		// Order matters: ValidatingSelectionModel passes treeModel to its superclass, so treeModel
		// must already be assigned.
		treeModel = new ListTreeTableModel(root);
		selectionModel = new ValidatingSelectionModel(validator, sortEnabled, formatModel);
	}

	/**
	 * Loads the list and installs the selection model as the field's model; setItemList only
	 * replaces the list.
	 */
	public void initSelectionField(List elementList) {
		treeModel.setElementList(elementList);
		setTreeSelectionFieldModel(selectionModel);
	}

	public void initSelectionField(final List elementList, final PanelModel model, final String key) {
		treeModel.setElementList(elementList);
		setTreeSelectionFieldModel(selectionModel);
		selectionModel.setObjectSelectionDelegate(model, key);
	}

	public void setItemList(List list) {
		treeModel.setElementList(list);
	}

	/**
	 * Compares with Util.equals against the root passed to the constructor.
	 */
	public boolean isRoot(Object node) {
		return Util.equals(treeModel.getRoot(), node);
	}

	@Override
	protected boolean isShowExpansionMenuActionAllowed() {
		// Expansion actions are off because the tree has a single level below the root.
		return false;
	}

	/**
	 * Example: list [a, b] gives getChildCount(root)=2, getChild(root, 1)=b, getParent(b)=root,
	 * getIndexOfChild(root, b)=1 and isLeaf(a)=true; only the root has children.
	 */
	private static class ListTreeTableModel extends AbstractLNTreeTableViewModel {

		private List elementList;

		public ListTreeTableModel(Object root) {
			super(root);
		}

		/**
		 * 
		 * {@inheritDoc}
		 */
		@Override
		protected boolean setDataItem(Object node, int column, Object value) {
			// Read-only: edits in the tree table are refused.
			return false;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object getParent(Object node) {
			if (Util.equals(node, getRoot())) {
				return null;
			} else {
				return getRoot();
			}
		}

		/**
		 * Replaces the children of the root and resets the tree table.
		 */
		public void setElementList(List list) {
			elementList = list;
			fireTreeTableTotalReset();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object getChild(Object parent, int index) {
			if (parent.equals(getRoot())) {
				return elementList.get(index);
			} else {
				return null;
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getChildCount(Object parent) {
			if (parent.equals(getRoot()) && elementList != null) {
				return elementList.size();
			} else {
				return 0;
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getIndexOfChild(Object parent, Object child) {
			return elementList.indexOf(child);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean isLeaf(Object node) {
			// A node is a leaf exactly when it is in the list, so the root counts as a leaf only
			// if the list contains it.
			return elementList.contains(node);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object getDataItem(Object node, int column) {
			// The single column holds the node itself and leaves its rendering to the format
			// model.
			return node;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getColumnCount() {
			return 1;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getColumnLabelRowCount() {
			return 0;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object getColumnLabel(int row, int column) {
			return null;
		}

	}

	/**
	 * It is an inner class so it can reach the outer treeModel; it wraps the object-level
	 * validator into a path-level TreeSelectionValidator.
	 */
	private class ValidatingSelectionModel extends DefaultTreeSelectionFieldModel {

		public ValidatingSelectionModel(@Nullable final SelectionFieldValidator validator, boolean sortEnabled,
		      LNTreeTableFormatModel formatModel) {
			super(SimpleTreeSelectionField.this.treeModel, formatModel, null, sortEnabled);
			setSelectionValidator(new TreeSelectionValidator() {
				@Override
				public void checkSelection(TreeSelectionFieldTreePath path) throws SelectionException {
					if (validator == null) {
						return;
					}

					// An empty path reaches the validator as null; otherwise the last path
					// component, the selected node, is checked.
					Object selectedObject = null;
					if (!path.isEmpty()) {
						selectedObject = path.getTreePath().getLastPathComponent();
					}

					validator.checkSelection(selectedObject);
				}
			});
		}

	}
}
