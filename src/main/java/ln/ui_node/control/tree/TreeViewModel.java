package ln.ui_node.control.tree;

import com.calnolio.binding.collection.set.W_ObservableSet;

import java.util.function.Function;

import ln.base_binding.bool.W_ObservableBoolean;
import ln.base_binding.nullsafe.ObservableNullsafe;
import ln.ui_node.control.access.ChildrenAccess;
import ln.ui_node.control.access.EditableAccess;
import ln.ui_node.control.access.ParentAccess;
import ln.ui_node.control.grid.cellnodefactory.GridCellContentSupplier;
import ln.ui_node.control.grid.layout.GridLayoutModel;
import ln.ui_node.control.menu.ContextMenuAccess;
import ln.ui_node.control.treetable.ObservableExpandableAccess;

import org.jetbrains.annotations.NotNull;

/**
 * The model of a tree: its root, how to reach children and parents, which nodes are expanded and how a node is shown.
 */
public interface TreeViewModel<T> {

    GridLayoutModel.LayoutControllerType getLayoutControllerType();

    /**
     * The root is observable, so a tree can follow a change of root.
     */
    @NotNull ObservableNullsafe<T> getRoot();

    @NotNull ChildrenAccess<T> getChildrenAccess();

    @NotNull ContextMenuAccess<T> getContextMenuAccess();

    @NotNull ParentAccess<T> getParentAccess();

    EditableAccess<T> getEditableAccess();

    /** @return whether an expansion is under way */
    @NotNull W_ObservableBoolean propExpansionIsRunning();

    /** @return the nodes that are expanded */
    @NotNull W_ObservableSet<T> propExpandedNodes();

    /**
     * Tells whether a node can be expanded; propExpandedNodes holds the nodes that are.
     */
    @NotNull ObservableExpandableAccess<T> getExpandableAccess();

    /**
     * Maps each node to the supplier of its cell content. Equal cache keys let contents be reused.
     */
    @NotNull Function<T, GridCellContentSupplier<T>> cellContentSupplierFunction();
}
