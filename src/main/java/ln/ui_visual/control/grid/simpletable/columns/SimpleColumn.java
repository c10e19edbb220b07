package ln.ui_visual.control.grid.simpletable.columns;

import ln.base_binding.Property;
import ln.base_binding.nullsafe.NullsafeProperty;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.ui_node.UINode;
import ln.ui_node.control.grid.cellnodefactory.GridCellContent;
import ln.ui_visual.control.grid.Column;

import org.jetbrains.annotations.NotNull;

/**
 * A column of a simple table that shows one value of type V of each row. A cell shows the node of the content
 * that {@link #createCellViewer()} made; while the cell shows a row, the content is bound to the row's cell value
 * and then the column binds the node to it.
 */
public interface SimpleColumn<V extends Data, T> extends Column<T> {

    /**
     * The type of the values this column shows.
     */
    @NotNull DataType<V> getDataType();

    /** @return the value of this column in the row */
    Property<V> getCellValue(T row);

    /**
     * Called after the content is bound; the node follows the cell value until unbindUINode is
     * called for it.
     */
    void bindUINode(@NotNull UINode uiNode, @NotNull NullsafeProperty<V> cellValueProperty);

    /**
     * Called before the content is unbound; no effect for a node that is not bound.
     */
    void unbindUINode(@NotNull UINode uiNode);

    /** @return a new content for a cell of this column, bound to cell values of type {@code Property<V>} */
    GridCellContent createCellViewer();
}
