package com.calnolio.lisa.widgets.util;

import java.util.Locale;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;

/**
 * Matches an object whose text, as the user reads it, contains the search pattern.
 */
public final class DefaultSearchMatcher implements SearchMatcher {
    public static final DefaultSearchMatcher INSTANCE = new DefaultSearchMatcher();

    private DefaultSearchMatcher() {
    }

    @Override
    public boolean matches(Object toMatch, String query, boolean ignoreCase) {
        if (toMatch == null || query == null) {
            return false;
        }
        String text = toMatch instanceof Data ? DisplayDataFormatContextManager.toDisplayString((Data) toMatch) : toMatch.toString();
        if (ignoreCase) {
            return text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
        }
        return text.contains(query);
    }
}
