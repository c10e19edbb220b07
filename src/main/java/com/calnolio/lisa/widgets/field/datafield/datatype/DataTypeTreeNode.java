/*
 * Leaf row of the data type tree, wrapping one DataType under its CategoryTreeNode. It reports no
 * children and refuses addChild with UnsupportedOperationException, so leaves cannot grow. It
 * renders with the blue content format, the type's symbol and its display name.
 */
package com.calnolio.lisa.widgets.field.datafield.datatype;

import com.calnolio.lisa.util.Resources;

import java.util.Collections;
import java.util.List;

import ln.base_data.DataType;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

class DataTypeTreeNode implements DataTypeTreeNode2 {

	private final CategoryTreeNode category;
	private final DataType dataType;

	DataTypeTreeNode(CategoryTreeNode category, DataType dataType) {
		this.category = category;
		this.dataType = dataType;
	}

	@Override
	public DataTypeTreeNode2 getParent() {
		return category;
	}

	@Override
	public List<DataTypeTreeNode2> getChildren() {
		return Collections.emptyList();
	}

	@Override
	public void addChild(DataTypeTreeNode2 node) {
		throw new UnsupportedOperationException();
	}

	@Override
	public DataType getDataType() {
		return dataType;
	}

	@Override
	public int getRowFormatID() {
		return Resources.FORMAT_CONTENT_BLUE;
	}

	@Override
	public @NotNull Symbol getSymbol() {
		return dataType.getSymbol();
	}

	@Override
	public String toString() {
		return DisplayDataFormatContextManager.toDisplayString(dataType.getUIName());
	}

}
