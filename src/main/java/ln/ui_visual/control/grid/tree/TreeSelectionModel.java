package ln.ui_visual.control.grid.tree;

import ln.base_binding.object.ObjectProperty;
import ln.base_binding.object.ObservableObject;
import ln.base_binding.object.SimpleObjectProperty;

import org.jetbrains.annotations.NotNull;

/**
 * The selection of a tree: the lead selected item, null while nothing is selected.
 */
public class TreeSelectionModel<T> {
    /**
     * Null while nothing is selected. Both accessors return this same property, one for reading
     * and setting, one for reading only.
     */
    private final ObjectProperty<T> leadSelectedItem = new SimpleObjectProperty<>(null);

    /** @return the lead selected item, to be read or set */
    public @NotNull ObjectProperty<T> propLeadSelectedItem() {
        return leadSelectedItem;
    }

    /** @return the lead selected item, to be read */
    public @NotNull ObservableObject<T> getLeadSelected() {
        return leadSelectedItem;
    }
}
