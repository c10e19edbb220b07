package ln.base_data.constraints;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * Limits values to those of a list.
 *
 * @param <T> the class of the values
 */
public class ValueListDataConstraint<T extends Data> implements DataConstraint<T> {
    private static final long serialVersionUID = 1L;

    private final List<T> values;

    public ValueListDataConstraint(@NotNull Collection<T> values) {
        // The collection is copied, so later changes to the caller's collection do not affect
        // accepts.
        this.values = new ArrayList<>(values);
    }

    @NotNull
    public List<T> getValues() {
        // This returns the inner list itself, so changes made through it change what accepts
        // allows.
        return values;
    }

    @Override
    public boolean accepts(@NotNull T data) {
        // Values are matched by equals. An empty list accepts only NIL.
        return data.isNIL() || values.contains(data);
    }
}
