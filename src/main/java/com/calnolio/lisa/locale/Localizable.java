package com.calnolio.lisa.locale;

/**
 * Implemented by objects that must refresh themselves when the UI locale changes.
 */
public interface Localizable {

    void localeChanged();

    /**
     * Hook that is called before localeChanged; the default does nothing.
     */
    default void preLocaleChanged() {
        // do nothing by default
    }
}
