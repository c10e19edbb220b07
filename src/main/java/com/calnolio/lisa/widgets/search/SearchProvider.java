/*
 * Drives a search dialog and repeated forward and backward steps, leaving the tree work to
 * subclasses through executeSearch and the option and filter lists. search opens the dialog; after
 * confirmation it applies filters, stores the string and runs a NEW search, reopening the dialog
 * prefilled until something is found or the user cancels. searchNext and searchPrevious reuse the
 * stored string and report when nothing more is found.
 */
package com.calnolio.lisa.widgets.search;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.SearchContext;
import com.calnolio.lisa.widgets.LNOptionPane;

import java.util.List;

import ln.base_data.i18n.UIText;
import ln.base_util.StringUtil;
import ln.ui_x.dialog.result.ResultMap;

public abstract class SearchProvider {

    /**
     * Guard against re-entry: each public entry returns at once while a search runs, and the
     * finally blocks clear it even on an exception.
     */
    private boolean searching = false;

    /**
     * Starts empty, so searchNext opens the dialog until a search string has been stored.
     */
    private String searchString = "";

    private Object pivotNode = null;

    private final UIContext uiContext;

    /**
     * Set after a step finds nothing; the following step then asks for NEW_CONTINUED instead of
     * NEXT or PREVIOUS.
     */
    private boolean exhausted = false;

    protected SearchProvider(UIContext uiContext) {
        this.uiContext = uiContext;
    }

    public final void search() {
        if (searching) {return;}
        try {
            searching = true;
            exhausted = false;

            runSearch(false);
        } finally {
            searching = false;
        }
    }

    public final void searchNext() {
        if (searching) {return;}

        if (StringUtil.isEmpty(searchString)) {
            search();
        } else {
            try {
                searching = true;

                // Example: a NEXT that returns null shows the message and sets exhausted. The next
                // call sends NEW_CONTINUED and clears the flag unless that also misses.
                Object result = executeSearch(exhausted
                        ? SearchContext.SearchDirection.NEW_CONTINUED
                        : SearchContext.SearchDirection.NEXT);

                exhausted = false;
                if (result == null) {
                    LNOptionPane.showInformationMessage(uiContext.getXWindow(),
                            UIText.DE("Suchen"),
                            UIText.DE("Es wurden keine weiteren Suchergebnisse gefunden!"));
                    exhausted = true;
                }
            } finally {
                searching = false;
            }
        }
    }

    public final void searchPrevious() {
        if (searching) {return;}

        if (StringUtil.isEmpty(searchString)) {
            // nothing searched yet, so there is no previous result
        } else {
            try {
                searching = true;

                Object result = executeSearch(exhausted
                        ? SearchContext.SearchDirection.NEW_CONTINUED
                        : SearchContext.SearchDirection.PREVIOUS);

                exhausted = false;
                if (result == null) {
                    LNOptionPane.showInformationMessage(uiContext.getXWindow(),
                            UIText.DE("Suchen"),
                            UIText.DE("Es wurden keine weiteren Suchergebnisse gefunden!"));
                    exhausted = true;
                }
            } finally {
                searching = false;
            }
        }
    }

    protected Object getPivotNode() {
        return pivotNode;
    }

    protected void setPivotNode(Object pivotNode) {
        this.pivotNode = pivotNode;
    }

    private void runSearch(boolean allowDefaultSearchText) {
        List<? extends SearchFilter> filters = getSearchFilters();

        ResultMap result;
        // The first dialog opens blank; a retry after a miss is prefilled with the string that
        // found nothing.
        if (allowDefaultSearchText) {
            result = SearchDialog.show(uiContext, searchString, getSearchInOptions(), getSearchOptions(), filters);
        } else {
            result = SearchDialog.show(uiContext, null, getSearchInOptions(), getSearchOptions(), filters);
        }
        // A canceled dialog leaves the stored string untouched and applies no filter.
        if (!result.wasDialogCanceled()) {
            for (SearchFilter filter : filters) {
                filter.applyFilter();
            }
            searchString = (String) result.get("searchString");
            // Each miss reopens the dialog through recursion, one stack level per attempt.
            if (executeSearch(SearchContext.SearchDirection.NEW) == null) {
                runSearch(true);
            }
        }
    }

    protected String getSearchString() {
        return searchString;
    }


    protected abstract List<? extends SearchOption> getSearchOptions();

    protected abstract List<? extends SearchOption> getSearchInOptions();

    protected abstract List<? extends SearchFilter> getSearchFilters();

    /**
     * Implementations return the found node, or null when nothing matched; callers rely on null to
     * report a miss.
     */
    protected abstract Object executeSearch(SearchContext.SearchDirection direction);
}
