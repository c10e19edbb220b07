/*
 * Top node of the data type tree. It creates one CategoryTreeNode per given category, in iteration
 * order, labelled with the category name and parented to itself. It has no parent and no data
 * type, so the validator rejects it as a choice, and it displays under a fixed caption with the
 * blue folder format.
 */
package com.calnolio.lisa.widgets.field.datafield.datatype;

import com.calnolio.lisa.util.Resources;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.DataType;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

class RootTreeNode implements DataTypeTreeNode2 {

	private final List<DataTypeTreeNode2> children = new ArrayList<>();

	RootTreeNode(Iterable<ParameterCategory> categories) {
		for (ParameterCategory category : categories) {
			children.add(new CategoryTreeNode(category.getName(), this, category));
		}
	}

	@Override
	public DataTypeTreeNode2 getParent() {
		return null;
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
	public DataType getDataType() {
		return null;
	}

	@Override
	public int getRowFormatID() {
		return Resources.FORMAT_FOLDER_1_BLUE;
	}

	@Override
	public @NotNull Symbol getSymbol() {
		return Symbol.NIL;
	}

	@Override
	public String toString() {
		return DisplayDataFormatContextManager.toDisplayString(UIText.DE("Datentypen"));
	}

}
