package ln.ui_node.control.grid.cellnodefactory;

import ln.base_data.other.Bool;
import ln.ui_node.UINode;

import org.jetbrains.annotations.NotNull;

/**
 * The content of a cell of a grid (table or tree). One content is reused for many values: it is bound to a value
 * while the cell shows it, and unbound before it shows another.
 */
public interface GridCellContent<T> {

    /** @return the node that shows the content; the same node on each call */
    UINode doGetCellContentNode();

    /**
     * Called before the content shows a value; unbindContent must follow before it is bound to
     * another.
     */
    void bindContent(@NotNull T content);

    /**
     * @param editable whether the cell was shown for editing
     */
    void unbindContent(@NotNull T formerContent, Bool editable);
}
