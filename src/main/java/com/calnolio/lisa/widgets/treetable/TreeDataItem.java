package com.calnolio.lisa.widgets.treetable;

/**
 * Tree data item to batch set data objects
 */
public class TreeDataItem {

    private Object node;
    private int column;
    private Object value;

    /**
     * Plain holder for one node, column and value handed to setDataItems.
     */
    public TreeDataItem(Object aNode, int aColumn, Object aValue) {
        node = aNode;
        value = aValue;
        column = aColumn;
    }

    public Object getNode() {
        return node;
    }

    /**
     * @return Returns the value to set.
     */
    public Object getValue() {
        return value;
    }

    public int getColumn() {
        return column;
    }
}
