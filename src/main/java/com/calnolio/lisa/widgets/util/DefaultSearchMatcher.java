package com.calnolio.lisa.widgets.util;

import java.util.Locale;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.NotNull;

/**
 * Matches an object whose name, as the user reads it, contains the search pattern (with beginsWith: begins with it),
 * whatever the case of either.
 */
public class DefaultSearchMatcher implements SearchMatcher {
    public static final DefaultSearchMatcher INSTANCE = new DefaultSearchMatcher();

    @Override
    public boolean matches(Object toMatch, String query, boolean beginsWith) {
        // A null object or a null query never matches.
        if (toMatch == null || query == null) {
            return false;
        }
        // Both sides are lowered with Locale.ROOT, so the result is the same whatever the default
        // locale is.
        String text = getCorrectNameOfObject(toMatch).toLowerCase(Locale.ROOT);
        if (beginsWith) {
            return text.startsWith(query.toLowerCase(Locale.ROOT));
        }
        return text.contains(query.toLowerCase(Locale.ROOT));
    }

    /**
     * @return the name of the object as the user reads it
     */
    protected @NotNull String getCorrectNameOfObject(@NotNull Object object) {
        return object instanceof Data ? DisplayDataFormatContextManager.toDisplayString((Data) object) : object.toString();
    }
}
