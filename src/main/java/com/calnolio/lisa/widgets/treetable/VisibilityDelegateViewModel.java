/*
 * Model contract for a tree table whose rows and columns can be hidden. It joins the tree table,
 * control and dynamic models with hide checks, path lookup, filter state and listeners for view
 * configuration changes.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.widgets.table.DynamicModel;

import java.beans.PropertyChangeListener;

import javax.swing.tree.TreePath;

public interface VisibilityDelegateViewModel extends LNTreeTableModel, LNTreeTableControlModel, DynamicModel {

    /**
     * Byte constants matching the byte results of isEmptyRowAsync and getShowState.
     */
    public final static byte UNKNOWN = 0;
    public final static byte SHOW = 1;
    public final static byte HIDE = 2;

    public byte isEmptyRowAsync(Object node);
    public boolean checkHideColumn(int column);
    public boolean checkHideNode(Object o);
    public TreePath getPath(Object node);
    public boolean isFilterActive();
    public boolean hideSpannedColumns();
    public byte getShowState(Object o, int column);
    public void addAppFrameViewConfigListener(PropertyChangeListener l);
    public void removeAppFrameViewConfigListener(PropertyChangeListener l);
    public VisibilityInformationNode generateVisibilityInformationNode(Object parent, Object child);

}
