package com.calnolio.lisa.applicationframe.section.explorer;

import com.calnolio.lisa.widgets.treetable.LNTreeTableModel;

import java.util.Map;

import javax.swing.tree.TreePath;

/**
 * A tree-table model that also hears section selection and can store and load its view settings.
 */
public interface ExplorerViewModel extends LNTreeTableModel {

    /**
     * The section is selected in the user interface
     */
    public void sectionSelected();

    /**
     * The section is deselected in the user interface
     */
    public void sectionDeselected();

    /**
     * Returns the path above the model's root.
     */
    public TreePath getRootParentPath();

    public TreePath getPath(Object objectToSearch);

    public void refresh();

    public void storeViewConfigurationProperties(Map mapToStore);

    public void loadViewConfigurationProperties(Map mapToLoadFrom);

    /**
     * Returns the parent of a user object.
     */
    public Object getParent(Object userObject);

}
