package com.calnolio.lisa.widgets.field.datafield.i18n;

import ln.base_data.DataType;
import ln.base_data.locale.LanguageTag;
import ln.base_data.text.UnicodeData;

/**
 * container that is used for LISA internationalization UIName and UIText data.
 * This class supports DataType and UnicodeData instances used in UIName and UIText fields
 * @param <T> generic type for any UnicodeData
 * ({@link ln.base_data.text.Name} or {@link ln.base_data.text.Text})
 */
public class UIUnicodeConfigurationContainer<T extends UnicodeData<T>> {

    /**
     * Mutable, so a row's language can be changed in place.
     */
    private LanguageTag languageTag;
    private T value;

    /**
     * Starts a new row with the type's NIL value, which the name dialog leaves out of its result.
     */
    public UIUnicodeConfigurationContainer(LanguageTag languageTag, DataType<T> dataType) {
        this.languageTag = languageTag;
        this.value = dataType.NIL();
    }

    /**
     * Takes the value as given; null is not checked here, and getData on the text dialog would
     * fail on it.
     */
    public UIUnicodeConfigurationContainer(
            LanguageTag languageTag,
            T value) {

        this.languageTag = languageTag;
        this.value = value;
    }

    public LanguageTag getLanguageTag() {
        return languageTag;
    }

    public void setLanguageTag(LanguageTag languageTag) {
        this.languageTag = languageTag;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
