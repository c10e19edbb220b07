/*
 * Turns a page number into footer text in one of three styles, with a flag selecting an
 * alternative form. isPrintPageNumbers is false only for NONE, whose format throws, so it has to
 * be checked before format is called.
 */
package com.calnolio.lisa.util.print;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;

public enum PageNumberFormat {

    NONE(false) {
        @Override
        public String format(int pageNumber, int pageCount, boolean isUseAlternativeFormat) {
            throw new UnsupportedOperationException("not meant to be called!");
        }
    },
    SIMPLE(true) {
        @Override
        public String format(int pageNumber, int pageCount, boolean isUseAlternativeFormat) {
            // Alternative form gives Roman numerals, otherwise plain digits; pageCount is ignored.
            return isUseAlternativeFormat ? toRoman(pageNumber) : "" + pageNumber;
        }
    },
    EXTENDED(true) {
        @Override
        public String format(int pageNumber, int pageCount, boolean isUseAlternativeFormat) {
            // Alternative form gives the fixed table-of-contents label; otherwise page 3 of 10
            // yields the display form of Seite 3 von 10.
            return isUseAlternativeFormat ? DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Inhaltsverzeichnis")) : DisplayDataFormatContextManager.toDisplayString((Data) UIText.textDE("Seite %1 von %2").param("%1", pageNumber).param("%2", pageCount).build());
        }
    };

    private final boolean printPageNumbers;

    PageNumberFormat(boolean printPageNumbers) {
        this.printPageNumbers = printPageNumbers;
    }

    public boolean isPrintPageNumbers() {
        return this.printPageNumbers;
    }

    public abstract String format(int pageNumber, int pageCount, boolean isUseAlternativeFormat);

    /**
     * Writes one X per ten, then the units digit from the switch, so 14 gives XIV and 40 gives
     * XXXX; zero and negative numbers give an empty string.
     */
    private static String toRoman(int pageNumber) {
        StringBuilder sb = new StringBuilder();
        for (int i = pageNumber / 10; i > 0; --i) {
            sb.append("X");
        }

        switch (pageNumber % 10) {
            case 1:
                sb.append("I");
                break;
            case 2:
                sb.append("II");
                break;
            case 3:
                sb.append("III");
                break;
            case 4:
                sb.append("IV");
                break;
            case 5:
                sb.append("V");
                break;
            case 6:
                sb.append("VI");
                break;
            case 7:
                sb.append("VII");
                break;
            case 8:
                sb.append("VIII");
                break;
            case 9:
                sb.append("IX");
                break;
        }

        return sb.toString();
    }
}
