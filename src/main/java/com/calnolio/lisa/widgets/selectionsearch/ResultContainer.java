/*
 * Wraps the outcome of one search run: the result list, the over-max-result-size flag, the search
 * string and per-facet count maps keyed by facet name. The empty factories build a container with
 * no results and no facet counts, optionally keeping the search string.
 */
package com.calnolio.lisa.widgets.selectionsearch;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public class ResultContainer<T extends SearchResult> implements Serializable {

    private final Map<String, Map<Data, Integer>> facetToCountMap;
    private final List<T> searchResults;
    private final boolean overMaxResultSize;
    private final String searchString;

    /**
     * The list and map are stored as given, without copying, so sortSearchResults reorders the
     * caller's list in place.
     */
    public ResultContainer(@NotNull List<T> searchResults, boolean overMaxResultSize, final String searchString, final Map<String, Map<Data, Integer>> facetToCountMap) {
        this.searchResults = searchResults;
        this.facetToCountMap = facetToCountMap;
        this.overMaxResultSize = overMaxResultSize;
        this.searchString = searchString;
    }

    public static <T extends SearchResult> ResultContainer<T> empty() {
        // Passes a null search string, unlike the overload below.
        return new ResultContainer<>(Collections.emptyList(), false, null, Collections.emptyMap());
    }

    public static <T extends SearchResult> ResultContainer<T> empty(final String searchString) {
        return new ResultContainer<>(Collections.emptyList(), false, searchString, Collections.emptyMap());
    }

    public Map<String, Map<Data, Integer>> getFacetToCountMap() {
        return facetToCountMap;
    }

    public List<T> getSearchResults() {
        return searchResults;
    }

    public boolean isEmpty() {
        return searchResults.isEmpty();
    }

    public boolean isOverMaxResultSize() {
        return overMaxResultSize;
    }

    public Map<Data, Integer> getFacetToCountMap(final String facetName) {
        // Returns null both when no facet map was supplied and when the map has no entry for the
        // given facet name.
        if (facetToCountMap == null) {
            return null;
        }

        return facetToCountMap.get(facetName);
    }

    public String getSearchString() {
        return searchString;
    }

    public void sortSearchResults(final Comparator<? super T> searchResultWeightComparator) {
        searchResults.sort(searchResultWeightComparator);
    }
}
