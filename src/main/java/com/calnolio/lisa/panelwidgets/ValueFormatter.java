package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.util.FormattedNumber;

/**
 * A value formatter for converting widget values into an edit format. Implementing this interface allows to add
 * custom formats.
 *
 */
public interface ValueFormatter<T> {


    /** Format interface which only uses Strings. **/
    interface StringValueFormatter<T> extends ValueFormatter {

        /**
         * Converts the given value to the format expected to be used while editing.
         *
         * @param value The value as it is stored.
         * @return The value as it should be displayed to the user.
         */
        String toEditString(T value);

        /**
         * Converts a value in the edit format back into the storage format.
         *
         * @param string The string as it is displayed to the user.
         * @return The converted value.
         */
        T fromEditString(String string);

}

    /** Format interface which only uses FormattedNumbers. **/
    interface FormattedNumberValueFormatter<T> extends ValueFormatter{

        /**
         * Converts the given value to the format expected to be used while editing.
         *
         * @param value The value as it is stored.
         * @return The value as it should be displayed to the user.
         */
        FormattedNumber toEditFormattedNumber(T value);

        /**
         * Converts a value in the edit format back into the storage format.
         *
         * @param formattedNumber The number as it is displayed to the user.
         * @return The converted value.
         */
        T fromEditFormattedNumber(FormattedNumber formattedNumber);

}

}
