/*
 * Describes a tree over a TreeViewModel and builds a JavaFX TreeView whose items are made lazily
 * from the model. An item's leaf state comes from the model's expandable access, its children are
 * read once on first request, and its initial expansion comes from the model's set of expanded
 * nodes. The lead selection of the TreeSelectionModel and the view's selected item are kept in
 * step in both directions. Each ContentCell shows the content that the model's supplier gives for
 * its node.
 */
package ln.ui_visual.control.grid.tree;

import java.util.HashMap;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

import ln.base_data.other.Bool;
import ln.base_data.text.Identifier;
import ln.ui_node.control.grid.cellnodefactory.GridCellContent;
import ln.ui_node.control.grid.cellnodefactory.GridCellContentSupplier;
import ln.ui_node.control.tree.TreeViewModel;
import ln.ui_node.styling.StyleIdentifiers;
import ln.ui_visual.Visual;

import org.jetbrains.annotations.NotNull;

/**
 * A tree of the nodes of a {@link TreeViewModel}. Children are read when a node is first expanded; each cell shows
 * the content that the model supplies for its node, reused for nodes of equal cache keys.
 */
public class Tree<T> extends Visual {
    private final TreeViewModel<T> model;
    private final TreeSelectionModel<T> selectionModel = new TreeSelectionModel<>();

    public Tree(@NotNull Identifier id, @NotNull TreeViewModel<T> model) {
        super(id);
        this.model = model;
    }

    public @NotNull TreeSelectionModel<T> getTreeSelectionModel() {
        return selectionModel;
    }

    @Override
    protected @NotNull Identifier getElementType() {
        return StyleIdentifiers.ELEMENT_TYPE_TREE_GRID;
    }

    @Override
    protected @NotNull Node createFXNode(@NotNull StyleScope scope) {
        // Only the root item is made here; deeper items are created when their parents' children
        // are first asked for.
        TreeView<T> view = new TreeView<>(createItem(model.getRoot().getValueAsObject()));
        view.setCellFactory(treeView -> new ContentCell());
        select(view, selectionModel.getLeadSelected().get());
        selectionModel.getLeadSelected().addChangeListener((observable, oldValue, newValue) -> select(view, newValue));
        view.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) ->
                selectionModel.propLeadSelectedItem().set(newValue == null ? null : newValue.getValue()));
        return view;
    }

    private @NotNull TreeItem<T> createItem(@NotNull T value) {
        TreeItem<T> item = new TreeItem<>(value) {
            private boolean childrenRead;

            @Override
            public boolean isLeaf() {
                // JavaFX asks this before any children are read, so an expandable node shows an
                // expand arrow without loading its children.
                return !model.getExpandableAccess().isExpandable(getValue());
            }

            @Override
            public ObservableList<TreeItem<T>> getChildren() {
                // Children are read from the model once per item. They are added through
                // super.getChildren(), which does not come back into this override.
                if (!childrenRead) {
                    childrenRead = true;
                    model.getChildrenAccess().getChildren(getValue()).forEach(child -> super.getChildren().add(createItem(child)));
                }
                return super.getChildren();
            }
        };
        // An item starts expanded when the model's expanded set holds its value. Expanding it adds
        // the value to that set; collapsing leaves the set as it is.
        item.setExpanded(model.propExpandedNodes().contains(value));
        item.expandedProperty().addListener((observable, oldValue, expanded) -> {
            if (expanded) {
                model.propExpandedNodes().inject(value);
            }
        });
        return item;
    }

    /**
     * Values are compared by identity. When the view already selects that same object, nothing is
     * done, which ends the round trip when a selection made in the view comes back through the
     * lead selection. A null value clears the selection, and a value that cannot be found leaves
     * the selection unchanged.
     */
    private void select(@NotNull TreeView<T> view, T value) {
        TreeItem<T> selected = view.getSelectionModel().getSelectedItem();
        if (selected != null && selected.getValue() == value) {
            return;
        }
        if (value == null) {
            view.getSelectionModel().clearSelection();
            return;
        }
        TreeItem<T> item = find(view.getRoot(), value);
        if (item != null) {
            view.getSelectionModel().select(item);
        }
    }

    /**
     * Searches depth-first from the given item and descends only into expanded items. For example,
     * a value under a collapsed parent is not found and null is returned, while reading the
     * children of expanded items loads them if needed.
     */
    private TreeItem<T> find(@NotNull TreeItem<T> item, @NotNull T value) {
        if (item.getValue() == value) {
            return item;
        }
        if (item.isExpanded()) {
            for (TreeItem<T> child : item.getChildren()) {
                TreeItem<T> found = find(child, value);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A cell that binds the content of its node's cache key to the node.
     */
    private final class ContentCell extends TreeCell<T> {
        /**
         * Holds the contents this cell has made, one per cache key. When the cell is reused for a
         * node whose supplier gives a key already seen, the same content is bound again instead of
         * a new one being created.
         */
        private final Map<Identifier, GridCellContent<T>> contents = new HashMap<>();
        private GridCellContent<T> boundContent;
        private T boundValue;
        private boolean boundEditable;

        @Override
        protected void updateItem(T item, boolean empty) {
            super.updateItem(item, empty);
            // The former node's content is unbound with the value and editable flag it was bound
            // with, before the cell turns to its new node.
            if (boundContent != null) {
                boundContent.unbindContent(boundValue, Bool.valueOf(boundEditable));
                boundContent = null;
            }
            if (empty || item == null) {
                setGraphic(null);
                setContextMenu(null);
                return;
            }
            // Editability is passed only when a content is first created for a key; a content that
            // is reused keeps the flag it was created with.
            boolean editable = model.getEditableAccess().isEditable(item);
            GridCellContentSupplier<T> supplier = model.cellContentSupplierFunction().apply(item);
            boundContent = contents.computeIfAbsent(supplier.getCacheKey(), key -> supplier.createNewGridCellContent(item, editable));
            boundValue = item;
            boundEditable = editable;
            boundContent.bindContent(item);
            setGraphic(boundContent.doGetCellContentNode().getFXNode());
            // The context menu is looked up for each node the cell shows, and it is cleared for
            // empty cells above.
            setContextMenu(model.getContextMenuAccess().getContextMenu(item));
        }
    }
}
