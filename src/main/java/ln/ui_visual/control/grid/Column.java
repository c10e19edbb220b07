package ln.ui_visual.control.grid;

import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A column of a grid whose rows are of type T.
 */
public interface Column<T> {

    /**
     * The name shown in the header of the column.
     */
    @NotNull UIName getColumnName();
}
