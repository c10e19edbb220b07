/*
 * Carries filter conditions keyed by integer, as list-based table properties.
 */
package com.calnolio.lisa.datawrapper.data;

import java.util.HashMap;
import java.util.Map;

class FilterConditionProperties implements ListBasedTableProperties {

    private final Map<Integer, FilterCondition> filterConditions;

    FilterConditionProperties(Map<Integer, FilterCondition> filterConditions) {
        // Copies the map, so later changes to the caller's map do not show here.
        this.filterConditions = new HashMap<>(filterConditions);
    }

    Map<Integer, FilterCondition> getFilterConditions() {
        return filterConditions;
    }

}
