/*
 * Adapts an LNTreeTableModel to Swing's TreeModel by forwarding every structural query to the
 * current delegate and keeping the listeners here. The only event it sends is a structure change,
 * and only when fireStructureChanged is called. Edits through valueForPathChanged are dropped.
 */
package com.calnolio.lisa.widgets.treetable;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

class TreeModelDelegate implements TreeModel {

	private EventListenerList listeners = new EventListenerList();

	private LNTreeTableModel delegate;

	TreeModelDelegate(LNTreeTableModel model) {
		setDelegate(model);
	}

	/**
	 * Swapping the delegate fires nothing by itself, so listeners keep their old view until
	 * fireStructureChanged is called.
	 */
	void setDelegate(LNTreeTableModel model) {
		this.delegate = model;
	}

	void fireStructureChanged(TreeModelEvent ev) {
		if (this.listeners == null) {
			return;
		}
		int n = this.listeners.getListenerCount();
		Object[] listenerList = this.listeners.getListenerList();

		// EventListenerList stores class and listener in alternating slots, so listener i sits at
		// index i*2+1. Only TreeModelListener entries are ever added, so the cast holds.
		for (int i = 0; i < n; i++) {
			((TreeModelListener) listenerList[i * 2 + 1]).treeStructureChanged(ev);
		}
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		if (this.listeners == null) {
			this.listeners = new EventListenerList();
		}
		this.listeners.add(TreeModelListener.class, l);
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return this.delegate.getIndexOfChild(parent, child);
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		// no optional modelchange listener support
	}

	@Override
	public boolean isLeaf(Object node) {
		return this.delegate.isLeaf(node);
	}

	@Override
	public int getChildCount(Object parent) {
		return this.delegate.getChildCount(parent);
	}

	@Override
	public Object getChild(Object parent, int index) {
		return this.delegate.getChild(parent, index);
	}

	@Override
	public Object getRoot() {
		return this.delegate.getRoot();
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		if (this.listeners == null) {
			return;
		}
		this.listeners.remove(TreeModelListener.class, l);
	}
}
