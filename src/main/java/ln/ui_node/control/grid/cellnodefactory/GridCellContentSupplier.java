package ln.ui_node.control.grid.cellnodefactory;

import ln.base_data.text.Identifier;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the cell contents for a value; contents of equal cache keys can stand in for each other.
 */
public interface GridCellContentSupplier<T> {

    /**
     * Contents from suppliers with equal keys may be reused for other values.
     */
    @NotNull Identifier getCacheKey();

    @NotNull GridCellContent<T> createNewGridCellContent(@NotNull T value, boolean editable);
}
