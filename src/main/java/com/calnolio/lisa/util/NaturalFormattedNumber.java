/*
 * Formats a whole number, with zero decimals, through FormattedNumber while turning off digit
 * grouping. main prints positive, zero and negative samples with showZero on and off, before and
 * after switching the UI locale to English.
 */
package com.calnolio.lisa.util;

import com.calnolio.lisa.locale.UILanguageTag;
import com.calnolio.lisa.locale.UILocaleManager;

/**
 * {@link FormattedNumber} without thousands-separator.
 */
public class NaturalFormattedNumber extends FormattedNumber {
    private static final long serialVersionUID = 2844304756379706477L;

    public NaturalFormattedNumber(long value, boolean showZero) {
        super(value, 0, showZero);
    }

    /**
     * Returning false is what removes the thousands separator, so 30000 is formatted without
     * grouping.
     */
    @Override
    boolean isGroupingEnabled() {
        return false;
    }

    public static void main(String[] args) {
        System.out.println(new NaturalFormattedNumber(30000, true));
        System.out.println(new NaturalFormattedNumber(30000, false));
        System.out.println(new NaturalFormattedNumber(0, true));
        System.out.println(new NaturalFormattedNumber(0, false));
        System.out.println(new NaturalFormattedNumber(-30000, true));
        System.out.println(new NaturalFormattedNumber(-30000, false));
        // The second batch of samples repeats the first under the English UI locale, so any
        // locale-dependent output can be compared.
        UILocaleManager.getInstance().updateByUILanguageTag(UILanguageTag.ENGLISH);
        System.out.println(new NaturalFormattedNumber(30000, true));
        System.out.println(new NaturalFormattedNumber(30000, false));
        System.out.println(new NaturalFormattedNumber(0, true));
        System.out.println(new NaturalFormattedNumber(0, false));
        System.out.println(new NaturalFormattedNumber(-30000, true));
        System.out.println(new NaturalFormattedNumber(-30000, false));
    }
}
