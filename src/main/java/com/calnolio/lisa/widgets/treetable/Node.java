/*
 * Mutable tree node that keeps a link to its parent, an ordered list of children, and the display
 * attributes (symbol, row format ID, name) that formatters read through FormatableNode. addChild
 * and removeChild keep the child's parent link in step with the list, and getChildren exposes the
 * list read-only, so structural changes go through this class. sortChildren orders the whole
 * subtree in place. Subclasses can supply user actions and tooltips; the defaults are an empty
 * action list and no tooltip.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.useraction.UserActionList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Basic implementation of a tree node. You may override most methods
 */
public class Node implements FormatableNode {
    private Node parent;
    private List<Node> children = new ArrayList<>();

    private Symbol symbol;
    private int rowFormatID;
    private Data name;

    /**
     * Only records the parent; the node does not join the parent's child list until addChild is
     * called. The name starts as Text.NIL, so getName has a value before setName is called.
     */
    public Node(Node parent) {
        this.name = (Data) Text.NIL;
        this.parent = parent;
    }

    public Node getParent() {
        return parent;
    }

    /**
     * Appends at the end and points the child's parent at this node, so getParent and indexOf
     * agree afterwards.
     */
    public void addChild(Node aNode) {
        children.add(aNode);
        aNode.parent = this;
    }

    public void removeChild(Node aNode) {
        children.remove(aNode);
        aNode.parent = null;
    }

    public int getChildCount() {
        return children.size();
    }

    /**
     * Returns -1 when aNode is not in this node's list, following List.indexOf.
     */
    public int indexOf(Node aNode) {
        return children.indexOf(aNode);
    }

    public Node getChild(int i) {
        return children.get(i);
    }

    /**
     * Read-only view of the live list: later addChild and removeChild calls show through it, but
     * callers cannot change it.
     */
    @NotNull
    public List getChildren() {
        return Collections.unmodifiableList(children);
    }

    @Override
    @NotNull
    public Symbol getSymbol() {
        return symbol;
    }

    @Override
    public int getRowFormatID() {
        return rowFormatID;
    }

    @NotNull
    public Data getName() {
        return name;
    }

    @Override
    public String toString() {
        // Shows the name as formatted for display by DisplayDataFormatContextManager.
        return DisplayDataFormatContextManager.toDisplayString(getName());
    }

    public final void setSymbol(Symbol symbol) {
        this.symbol = symbol;
    }

    public final void setRowFormatID(int rowFormatID) {
        this.rowFormatID = rowFormatID;
    }

    public void setName(@NotNull Data aValue) {
        name = aValue;
    }

    /**
     * This may be overridden.
     */
    public UserActionList getUserActionList() {
        return UserActionList.EMPTY_USER_ACTION_LIST;
    }

    /**
     * This may be overridden.
     */
    public String getToolTip(boolean aIsColumn0) {
        return null;
    }

    public void clearChildren() {
        children.clear();
    }

    /**
     * Depth-first: each child's subtree is sorted before this level is sorted, so one call from
     * the root orders the whole tree by aComparator.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sortChildren(Comparator<Node> aComparator) {
        for (Object child : children) {
            if (child instanceof Node) {
                ((Node) child).sortChildren(aComparator);
            }
        }
        children.sort((Comparator) aComparator);
    }
}
