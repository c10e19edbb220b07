/*
 * Contract for a search backend. search runs a query with facet filters keyed by facet name, field
 * filters and the existing-data flag, and may throw any exception. The other methods expose the
 * facets, fields, per-project modification dates and facet names the widgets use.
 */
package com.calnolio.lisa.widgets.selectionsearch;

import java.util.List;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.time.point.UTC_MS;

/** Interface any search engine must implement to get used by these data-independent widgets */
public interface SearchEngine<T extends SearchResult>
{
   ResultContainer<T> search(final String searchString, final Map<String, List<Data>> facetFilters, final List<FieldContainer> fieldFilter, final boolean existingDataOnly)
      throws Exception;

   Map<String, FacetContainer>    getAllFacets();

   List<FieldContainer>        getAllFields();

   List<UTC_MS[]>        readModifyingDates(final List<String> projects);

   String               getTypeFacetName();

   String               getWorkspaceFacetName();
}
