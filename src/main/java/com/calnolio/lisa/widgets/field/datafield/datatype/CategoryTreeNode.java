/*
 * One category row of the data type tree. At construction it goes through the registered data
 * types, keeps those of its category, and skips those whose feature preview key in
 * DataTypeSelectionField.previewKeys is not activated. It adds a DataTypeTreeNode leaf for each
 * remaining type, in registry order. It has no data type of its own, so the selection validator
 * rejects it.
 */
package com.calnolio.lisa.widgets.field.datafield.datatype;

import com.calnolio.lisa.application.preview.FeaturePreviewKey;
import com.calnolio.lisa.util.Resources;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.DataType;
import ln.base_data.DataUtils;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CategoryTreeNode implements DataTypeTreeNode2 {

	private final UIText label;
	private final List<DataTypeTreeNode2> children = new ArrayList<>();
	private final DataTypeTreeNode2 parent;

	CategoryTreeNode(@NotNull UIText label, @Nullable DataTypeTreeNode2 parent, ParameterCategory category) {
		this.label = label;
		this.parent = parent;

		// Initialize tree with attached children
		for (final DataType dataType : (Iterable<DataType>) (Iterable) DataUtils.getAllRegisteredDataTypes()) {
			if (!dataType.getCategory().equals(category)) {
				continue;
			} else if (DataTypeSelectionField.previewKeys.get(dataType) != null
					&& !DataTypeSelectionField.previewKeys.get(dataType).isActivated()) {
				continue;
			} else {
				addChild(new DataTypeTreeNode(this, dataType));
			}
		}
	}

	@Override
	public int getRowFormatID() {
		return Resources.FORMAT_FOLDER_4_STANDARD_BOLD;
	}

	@Override
	public @NotNull Symbol getSymbol() {
		return Symbol.NIL;
	}

	@Override
	public String toString() {
		return DisplayDataFormatContextManager.toDisplayString(label);
	}

	@Override
	public List<DataTypeTreeNode2> getChildren() {
		return children;
	}

	@Override
	public void addChild(DataTypeTreeNode2 node) {
		children.add(node);
	}

	@Override
	public DataTypeTreeNode2 getParent() {
		return parent;
	}

	@Override
	public DataType getDataType() {
		return null;
	}

}
