/*
 * Value holder for one facet of a search: its internal name, a UI label and a map from each facet
 * value to its count, all stored exactly as passed in.
 */
package com.calnolio.lisa.widgets.selectionsearch;

import java.io.Serializable;
import java.util.Map;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

public class FacetContainer implements Serializable {

    private final String facetName;
    private final UIText facetLabel;
    /**
     * Keyed by facet value text; each entry holds the count given for that value.
     */
    private final Map<Text, Integer> facetValues;

    public FacetContainer(final String facetName, @NotNull final UIText facetLabel, final Map<Text, Integer> facetValues) {
        this.facetName = facetName;
        this.facetLabel = facetLabel;
        this.facetValues = facetValues;
    }

    public String getFacetName() {
        return facetName;
    }

    @NotNull
    public UIText getFacetLabel() {
        return facetLabel;
    }

    public Map<Text, Integer> getFacetValues() {
        return facetValues;
    }
}
