/*
 * Adapts the tree of DataTypeTreeNode2 nodes, rooted at a RootTreeNode built from the given
 * categories, to the tree table view model. Navigation delegates to each node's parent and
 * children list. There is one read-only column whose cell value is the row node itself, and there
 * are no column label rows. findDataTypeNode lets the selection model locate the leaf for a
 * DataType.
 */
package com.calnolio.lisa.widgets.field.datafield.datatype;

import com.calnolio.lisa.widgets.treetable.AbstractLNTreeTableViewModel;

import java.util.Iterator;

import ln.base_data.DataType;
import ln.base_data.ParameterCategory;
import ln.base_util.IteratorUtil;
import ln.base_util.Tree;

class DataTypeTreeTableModel extends AbstractLNTreeTableViewModel {

	DataTypeTreeTableModel(Iterable<ParameterCategory> categories) {
		super(new RootTreeNode(categories));
	}

	@Override
	public Object getParent(Object node) {
		return ((DataTypeTreeNode2) node).getParent();
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((DataTypeTreeNode2) parent).getChildren().get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((DataTypeTreeNode2) parent).getChildren().size();
	}

	/**
	 * Returns -1 when child is not in parent's list, as List.indexOf does.
	 */
	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return ((DataTypeTreeNode2) parent).getChildren().indexOf(child);
	}

	/**
	 * A category with no admitted data types has no children and therefore also reports as a leaf.
	 */
	@Override
	public boolean isLeaf(Object node) {
		try {
			return getChildCount(node) == 0;
		} catch (UnsupportedOperationException e) {
			throw rethrowUnchecked(e);
		}
	}

	@Override
	public Object getDataItem(Object rowObject, int column) {
		return rowObject;
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public int getColumnLabelRowCount() {
		return 0;
	}

	@Override
	public Object getColumnLabel(int labelRow, int outlineColumnIndex) {
		// With zero label rows reported, no label is expected to be requested.
		throw new UnsupportedOperationException("snh - no labels here");
	}

	@Override
	protected boolean setDataItem(Object rowObject, int column, Object value) {
		return false;
	}

	/**
	 * Walks the tree depth first from modelRoot and returns the first leaf whose data type equals
	 * the argument. It returns null when none matches, for example when a type was filtered out by
	 * its preview key.
	 */
	DataTypeTreeNode findDataTypeNode(DataType dataType) {
		final Iterator<DataTypeTreeNode2> iterator = IteratorUtil.getTreeIterator(IteratorUtil.TreeIteratorType.Depth_First,
				new Tree<DataTypeTreeNode2>() {
					@Override
					public DataTypeTreeNode2 getRoot() {
						return (DataTypeTreeNode2) modelRoot;
					}

					@Override
					public Iterator<DataTypeTreeNode2> getChildren(DataTypeTreeNode2 node) {
						return node.getChildren().iterator();
					}
				});

		while (iterator.hasNext()) {
			try {
				final DataTypeTreeNode2 node = iterator.next();
				if (node instanceof DataTypeTreeNode) {
					try {
						if (((DataTypeTreeNode) node).getDataType().equals(dataType)) {
							return (DataTypeTreeNode) node;
						}
					} catch (UnsupportedOperationException e) {
						throw rethrowUnchecked(e);
					}
				}
			} catch (UnsupportedOperationException e) {
				throw rethrowUnchecked(e);
			}
		}

		return null;
	}

	private static UnsupportedOperationException rethrowUnchecked(UnsupportedOperationException e) {
		return e;
	}
}
