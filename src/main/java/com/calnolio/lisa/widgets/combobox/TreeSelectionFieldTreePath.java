/*
 * Immutable pairing of a model index with a TreePath in that model, used as the selection and
 * iteration value of the tree selection field. EMPTY, with index -1 and a null path, stands for no
 * selection. equals and hashCode use both fields, while compareTo orders only by the text of the
 * last node.
 */
package com.calnolio.lisa.widgets.combobox;

import javax.swing.tree.TreePath;

import ln.base_locale.BaseLocaleManager;

public final class TreeSelectionFieldTreePath implements Comparable<TreeSelectionFieldTreePath> {
    public static final TreeSelectionFieldTreePath EMPTY = new TreeSelectionFieldTreePath(-1, null);
    private final int modelIndex;
    private final TreePath treePath;

    public TreeSelectionFieldTreePath(int modelIndex, TreePath treePath) {
        // A null path is accepted only with index -1, so every null path has the EMPTY shape; a
        // non-null path is not checked against its index.
        if (treePath == null && modelIndex != -1) {
            throw new IllegalStateException();
        }
        this.modelIndex = modelIndex;
        this.treePath = treePath;
    }

    public boolean isEmpty() {
        return treePath == null;
    }

    @Override
    public int compareTo(TreeSelectionFieldTreePath o) {
        // Compares the lower-cased toString of each path's last node using
        // BaseLocaleManager.compareStrings, ignoring the model index. Two paths that are not equal
        // can therefore compare as 0, and both paths must be non-empty.
        return BaseLocaleManager.compareStrings(getTreePath().getLastPathComponent().toString()
                        .toLowerCase(),
                o.getTreePath().getLastPathComponent().toString().toLowerCase());
    }

    @Override
    public String toString() {
        // EMPTY prints as an empty string; otherwise only the last node's text is shown, not the
        // whole path.
        if (treePath != null) {
            return treePath.getLastPathComponent().toString();
        }
        return "";
    }

    public int getModelIndex() {
        return modelIndex;
    }

    public TreePath getTreePath() {
        return treePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TreeSelectionFieldTreePath that = (TreeSelectionFieldTreePath) o;

        if (modelIndex != that.modelIndex) return false;
        return treePath != null ? treePath.equals(that.treePath) : that.treePath == null;

    }

    @Override
    public int hashCode() {
        int result = modelIndex;
        result = 31 * result + (treePath != null ? treePath.hashCode() : 0);
        return result;
    }
}
