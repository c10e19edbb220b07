/*
 * Common node contract navigated by DataTypeTreeTableModel; among the shown nodes, only leaves
 * return a data type.
 */
package com.calnolio.lisa.widgets.field.datafield.datatype;

import com.calnolio.lisa.widgets.treetable.FormatableNode;

import java.util.List;

import ln.base_data.DataType;

interface DataTypeTreeNode2 extends FormatableNode {

	DataTypeTreeNode2 getParent();

	List<DataTypeTreeNode2> getChildren();

	void addChild(DataTypeTreeNode2 node);

	DataType getDataType();

}
