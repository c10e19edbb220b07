/*
 * Drop-down field whose popup is a tree of data types grouped by category, used to choose one
 * DataType. DataTypeTreeTableModel supplies a RootTreeNode with CategoryTreeNode children and
 * DataTypeTreeNode leaves. The inner model translates between tree paths and DataType values, and
 * DataTypeSelectionValidator accepts only rows that translate to a DataType. previewKeys hides
 * URI-related types while the REST feature preview is off, and CategoryTreeNode consults it while
 * building the tree.
 */
package com.calnolio.lisa.widgets.field.datafield.datatype;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.lisa.application.preview.FeaturePreviewKey;
import com.calnolio.lisa.selection.SelectionException;
import com.calnolio.lisa.widgets.combobox.AbstractTreeSelectionFieldModel;
import com.calnolio.lisa.widgets.combobox.DefaultPopupSizeController;
import com.calnolio.lisa.widgets.combobox.DefaultTreeSelectionFieldModel;
import com.calnolio.lisa.widgets.combobox.TreeSelectionField;
import com.calnolio.lisa.widgets.combobox.TreeSelectionFieldModel;
import com.calnolio.lisa.widgets.combobox.TreeSelectionFieldTreePath;
import com.calnolio.lisa.widgets.combobox.TreeSelectionValidator;
import com.calnolio.lisa.widgets.treetable.NodeFormatModel;

import java.util.HashMap;
import java.util.Map;

import ln.base_data.DataType;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIText;
import ln.base_data.text.URIHost;
import ln.base_data.text.URIPathSegment;
import ln.base_data.text.URIScheme;
import ln.base_data.uri.URI;
import ln.base_data.uri.URIPath;

public class DataTypeSelectionField extends TreeSelectionField {

	/**
	 * The order here is the order of the category nodes under the root.
	 */
	private static final Iterable<ParameterCategory> defaultCategories = ObjectIterable.of(ParameterCategory.STRING,
			ParameterCategory.NUMBER, ParameterCategory.TIME, ParameterCategory.CONNECTION, ParameterCategory.OTHER);

	/**
	 * Maps a data type to the feature preview that must be activated before it is offered; types
	 * without an entry are not filtered.
	 */
	static final Map<DataType, FeaturePreviewKey> previewKeys = new HashMap<>();

	static {
		previewKeys.put(URI.TYPE, FeaturePreviewKey.REST);
		previewKeys.put(URIScheme.TYPE, FeaturePreviewKey.REST);
		previewKeys.put(URIPathSegment.TYPE, FeaturePreviewKey.REST);
		previewKeys.put(URIHost.TYPE, FeaturePreviewKey.REST);
		previewKeys.put(URIPath.TYPE, FeaturePreviewKey.REST);
	}

	public DataTypeSelectionField() {
		this(defaultCategories);
	}

	public DataTypeSelectionField(Iterable<ParameterCategory> categories) {
		setTreeSelectionFieldModel(new DataTypeSelectionFieldModel(new DataTypeTreeTableModel(categories)));
		setPopupSizeController(new DefaultPopupSizeController());
	}

	/**
	 * Relies on the validator having kept the selection on a data type row: toObject hands back
	 * category and root nodes unchanged, and those would not pass the cast.
	 */
	public DataType getSelectedDataType() {
		final TreeSelectionFieldModel treeSelectionFieldModel = getTreeSelectionFieldModel();
		return (DataType) treeSelectionFieldModel.toObject(treeSelectionFieldModel.getSelection());
	}

	@Override
	public AbstractTreeSelectionFieldModel getTreeSelectionFieldModel() {
		return (AbstractTreeSelectionFieldModel) super.getTreeSelectionFieldModel();
	}

	private class DataTypeSelectionFieldModel

	extends DefaultTreeSelectionFieldModel {

		private final DataTypeTreeTableModel treeTableModel;

		private DataTypeSelectionFieldModel(DataTypeTreeTableModel treeTableModel) {
			super(treeTableModel, treeTableModel, new NodeFormatModel(), null, true);

			this.treeTableModel = treeTableModel;

			setSelectionValidator(new DataTypeSelectionValidator(this));

			// Expanding everything when the popup opens keeps the selectable leaves visible under
			// their category rows.
			DataTypeSelectionField.this.setExpandAllOnPopupShow(true);
		}

		/**
		 * Unwraps a leaf node into its DataType, so the validator sees data types rather than leaf
		 * nodes.
		 */
		@Override
		public Object toObject(TreeSelectionFieldTreePath treePath) {
			final Object t = super.toObject(treePath);
			if (t instanceof DataTypeTreeNode) {
				return ((DataTypeTreeNode) t).getDataType();
			} else {
				return t;
			}
		}

		/**
		 * Maps a DataType to the path of its leaf. A type absent from the tree, such as one hidden
		 * by its preview key, yields a null node, and that null is passed on to the base model.
		 */
		@Override
		public TreeSelectionFieldTreePath toTreePath(Object object) {
			if (object instanceof DataType) {
				return super.toTreePath(treeTableModel.findDataTypeNode((DataType) object));
			}

			return super.toTreePath(object);
		}
	}

	/**
	 * Rejects any selection whose object is not a DataType, including null and the root and
	 * category nodes, with a message asking for a data type.
	 */
	public static class DataTypeSelectionValidator implements TreeSelectionValidator {

		private final TreeSelectionFieldModel treeSelectionFieldModel;

		public DataTypeSelectionValidator(TreeSelectionFieldModel treeSelectionFieldModel) {
			this.treeSelectionFieldModel = treeSelectionFieldModel;
		}

		@Override
		public void checkSelection(TreeSelectionFieldTreePath selection) throws SelectionException {

			try {
				final Object object = treeSelectionFieldModel.toObject(selection);
				try {
					if (object == null || !(object instanceof DataType)) {
						throw new SelectionException(UIText.DE("Bitte w\u00e4hlen Sie einen Datentyp!"));
					}
				} catch (SelectionException e) {
					throw rethrowSelectionException(e);
				}
			} catch (SelectionException e) {
				throw rethrowSelectionException(e);
			}
		}

		protected TreeSelectionFieldModel getTreeSelectionFieldModel() {
			return treeSelectionFieldModel;
		}

		private static SelectionException rethrowSelectionException(SelectionException e) {
			return e;
		}
	}
}
