/*
 * Supplies day-first edit patterns, with day before month in every form except y-M-d, and
 * month-then-year month patterns. These are the same entries as the plain day-first format. Unlike
 * the other subclasses, it is public, and it uses the inherited default constructor.
 */
package com.calnolio.lisa.locale;

public class UITimeFormatSpanish extends UITimeFormat {
    private final static String[] dayEditFormats = {
            "d.M.y",
            "d.M.yyyy",
            "d/M/y",
            "d/M/yyyy",
            "d,M,yy",
            "d,M,yyyy",
            "y-M-d",
            "ddMMyy",
            "ddMMyyyy"
    };

    @Override
    public String[] getDayEditFormatStrings() {return dayEditFormats;}

    @Override
    public String[] getMonthEditFormatStrings() {return monthEditFormats;}

    private final static String[] monthEditFormats = {
            "M.y",
            "M.yyyy",
            "M/y",
            "M/yyyy",
            "M,yy",
            "M,yyyy",
            "MMyy",
            "MMyyyy"
    };
}
