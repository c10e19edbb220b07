package com.calnolio.lisa.widgets.treetable;

/**
 * Container object holding a node and its height
 */
public class NodeHeightContainer {

    private Object node;
    private int height;

    /**
     * Holds whatever node object is given; nothing is checked or copied.
     */
    public NodeHeightContainer(Object aNode, int aHeight) {
        this.node = aNode;
        this.height = aHeight;
    }

    /**
     * @return The contained node
     */
    public Object getNode() {
        return node;
    }

    /**
     * @return The nodes given height
     */
    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "NodeHeightContainer[node=" + node + ",height=" + height + "]";
    }
}
