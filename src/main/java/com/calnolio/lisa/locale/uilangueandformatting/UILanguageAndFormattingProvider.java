/*
 * Immutable holder that answers the LanguageAndFormattingProvider queries with the four values
 * passed to its constructor. Each getter returns the stored reference unchanged, and nothing is
 * computed or checked, so the @NotNull contract depends on the callers.
 */
package com.calnolio.lisa.locale.uilangueandformatting;

import com.calnolio.lisa.locale.UIDateFormat;
import com.calnolio.lisa.locale.UILanguageTag;

import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;

import org.jetbrains.annotations.NotNull;

public final class UILanguageAndFormattingProvider implements LanguageAndFormattingProvider {

    /**
     * All four fields are set once in the constructor and never replaced, so repeated getter calls
     * always return the same objects.
     */
    @NotNull private final UILanguageTag languageTag;
    @NotNull private final UIDateFormat dateFormat;
    @NotNull private final UINumberFormat numberFormat;
    @NotNull private final UINegativeNumberFormat negativeNumberFormat;

    public UILanguageAndFormattingProvider(@NotNull UILanguageTag languageTag, @NotNull UIDateFormat dateFormat, @NotNull UINumberFormat numberFormat, @NotNull UINegativeNumberFormat negativeNumberFormat) {
        this.languageTag = languageTag;
        this.dateFormat = dateFormat;
        this.numberFormat = numberFormat;
        this.negativeNumberFormat = negativeNumberFormat;
    }

    @NotNull
    @Override
    public UILanguageTag getUILanguageTag() {
        return languageTag;
    }

    @NotNull
    @Override
    public UIDateFormat getUIDateFormat() {
        return dateFormat;
    }

    @NotNull
    @Override
    public UINumberFormat getUINumberFormat() {
        return numberFormat;
    }

    @NotNull
    @Override
    public UINegativeNumberFormat getUINegativeNumberFormat() {
        return negativeNumberFormat;
    }

}
