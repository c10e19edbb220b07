/*
 * Holds one row's values keyed by field until clear is called, and turns them into column results
 * in a requested column order.
 */
package calnolio.plaf.jre.service.res.messaging;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import ln.base_data.Data;

import org.eclipse.collections.impl.factory.Maps;
import org.eclipse.collections.impl.list.mutable.FastList;

class RowValueStore {

    private final Map<Field, Data> values = Maps.mutable.empty();

    void put(Field field, Data value) {
        values.put(field, value);
    }

    /**
     * A field with no stored value yields a ColumnResult with null data, so the result has one
     * entry per requested column.
     */
    List<ColumnResult> toColumnResults(List<Field> columnFields) {
        List<ColumnResult> results = new FastList<>(columnFields.size());
        for (Field field : columnFields)
            results.add(new ColumnResult(field, values.get(field)));
        return results;
    }

    /**
     * True only when none of the given fields is stored and every stored field is virtual. A store
     * holding only $uri is disjoint from [a], a store holding b is not, and an empty store is
     * disjoint from anything.
     */
    boolean isDisjointWith(List<Field> fields) {
        return Collections.disjoint(values.keySet(), fields) && !hasSelectedFields();
    }

    void clear() {
        values.clear();
    }

    /**
     * Returns a read-only view, so later puts and clears show through it.
     */
    Map<Field, Data> getValues() {
        return Collections.unmodifiableMap(values);
    }

    // true if any stored field is not a virtual ("$"-prefixed) one
    private boolean hasSelectedFields() {
        for (Field field : values.keySet())
            if (!field.getCurrentName().startsWith("$"))
                return true;

        return false;
    }
}
