/*
 * Turns a month and a periodicity into display text for a month, quarter, trimester, semester or
 * year, including years that start in a month other than January. formatValue takes the period
 * number from the month normalized to the year's first month and translates its label through the
 * format context. It builds the year text through getYearString and joins period and year with
 * formatYearString, which subclasses may override. Subclasses supply the day and month edit
 * patterns and can change the year digits and the month-name hint through the constructor.
 */
package com.calnolio.lisa.locale;

import com.calnolio.lisa.time.DeviantYear;
import com.calnolio.lisa.time.Month;
import com.calnolio.lisa.time.Periodicity;

import ln.base_data.Data;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.CascadingDataFormatContext;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.time.point.MonthOfYear;
import ln.base_util.FormatUtil;

import org.jetbrains.annotations.NotNull;

public abstract class UITimeFormat {

    /**
     * Indexed by periodicity type minus one, so the order must stay day, month, quarter,
     * trimester, semester, year.
     */
    private static final UIName[] periodicityNames = { UIName.DE("täglich"),
            UIName.DE("monatlich"), UIName.DE("quartalsweise"),
            UIName.DE("trimesterweise"), UIName.DE("semesterweise"),
            UIName.DE("jährlich") };

    private static final UIName[] periodicityMnemonics = { UIName.DE("D(DE:täglich)"),
            UIName.DE("M(DE:monatlich)"), UIName.DE("Q(DE:quartalsweise)"),
            UIName.DE("T(DE:trimesterweise)"), UIName.DE("S(DE:semesterweise)"),
            UIName.DE("J(DE:jährlich)") };

    /**
     * Takes effect only when formatValue is called with usePattern set; otherwise years use four
     * digits.
     */
    private final boolean twoDigitYear;
    private final CascadingDataFormatContext.FormatHint formatHint;

    public UITimeFormat() {
        this(true, MonthOfYear.SHORT_NAME);
    }

    public UITimeFormat(boolean twoDigitYear, CascadingDataFormatContext.FormatHint formatHint) {
        this.twoDigitYear = twoDigitYear;
        this.formatHint = formatHint;
    }

	public abstract String[] getMonthEditFormatStrings();
	public abstract String[] getDayEditFormatStrings();

    // type: 1 = day, 2 = month, 3 = quarter, 4 = trimester, 5 = semester, 6 = year
    @NotNull
    public static final Data getPeriodicityName(byte type) {
        // Maps types 1 to 6 onto array slots 0 to 5; any other byte throws IllegalStateException.
        switch(type) {
            case 1: {
                return (Data) periodicityNames[0];
            }
            case 2: {
                return (Data) periodicityNames[1];
            }
            case 3: {
                return (Data) periodicityNames[2];
            }
            case 4: {
                return (Data) periodicityNames[3];
            }
            case 5: {
                return (Data) periodicityNames[4];
            }
            case 6: {
                return (Data) periodicityNames[5];
            }
            default: {
                throw new IllegalStateException("snh: " + type);
            }
        }
    }

    public static final String getYearString(Month month, boolean twoDigit, DeviantYear deviantYear) {
        int year = month.getYear();
        int yearLength = twoDigit ? 2 : 4;
        if (deviantYear.getFirstMonthOfCalenderYear() == 1) {
            return FormatUtil.right("" + year, yearLength);
        } else {

            // Months before the first month belong to the year that began in the previous calendar
            // year. With an August start, March 2024 gives 2023, then '/', then 2024 passed
            // through FormatUtil.right with length 2.
            if (month.getMonthOfYear() < deviantYear.getFirstMonthOfCalenderYear()) {
                year--;

            }
            return FormatUtil.right("" + year, yearLength)
                    + "/" + FormatUtil.right("" + (year + 1), 2);
        }

    }

    /**
     * Normalisiert einen Kalendermonat auf das abweichende Jahr (z.B. Schuljahr)
     *
     * @param month
     * @param deviantYear
     * @return z.B: Monat 1 für August, wenn das Jahr im August beginnt
     */
    public static final int normalizeMonth(int month, DeviantYear deviantYear){
        // Shifts the months so the first month becomes 1 and wraps negative results by adding 12.
        // With an August start, March gives 3-8+1=-4, then 8.
        int result = month - deviantYear.getFirstMonthOfCalenderYear() + 1;
        if (result < 1) result += 12;
        return result;

    }

    public static final Data getPeriodicityMnemonic(byte type) {
        switch(type) {
            case 1: {
                return (Data) periodicityMnemonics[0];
            }
            case 2: {
                return (Data) periodicityMnemonics[1];
            }
            case 3: {
                return (Data) periodicityMnemonics[2];
            }
            case 4: {
                return (Data) periodicityMnemonics[3];
            }
            case 5: {
                return (Data) periodicityMnemonics[4];
            }
            case 6: {
                return (Data) periodicityMnemonics[5];
            }
            default: {
                throw new IllegalStateException("snh: " + type);
            }
        }
    }

    @NotNull
	public final String formatValue(Month month, Periodicity periodicity, boolean usePattern, DataFormatContext formatContext) {

		byte type = periodicity.getType();
		DeviantYear deviantYear = periodicity.getDeviantYear();

        boolean twoDigit = usePattern && twoDigitYear;
        String valueString;
        String separator;

        // Type 1 is not handled here; like any other unknown type, it reaches the RuntimeException
        // in the default branch.
        switch (type) {
        case 2:
        {
            // For a calendar year, the value is a translated month name, formatted with the
            // instance's hint only when usePattern is set. For a deviant year, it is the
            // normalized month number taken from "00" plus the number through FormatUtil.right
            // with length 2.
            if (deviantYear.getFirstMonthOfCalenderYear() == 1) {
                separator = " ";
                if (usePattern) {
                    valueString = MonthOfYear.valueOf(month.getMonthOfYear())
                            .format(formatContext.with(new CascadingDataFormatContext.FormatHint[]{formatHint}))
                            .stringValue();
                } else {
                    valueString = MonthOfYear.valueOf(month.getMonthOfYear()).format(formatContext).stringValue();
                }
            } else {
            	separator = ".";
            	valueString = FormatUtil.right("00" + normalizeMonth(month.getMonthOfYear(),deviantYear), 2);
            }
            break;
        }
        case 3:
        {
        	// Integer division groups normalized months in threes: 1 to 3 give quarter 1, and 12
        	// gives (12+2)/3 = 4.
        	int q = (normalizeMonth(month.getMonthOfYear(),deviantYear)+2)/3;
        	valueString = UIText.textGlobal("%1%2")
        		      .param("%1", (Data) UIName.DE("Q(DE:Quartal)"))
        		      .param("%2", q)
        		      .build().translate(formatContext).stringValue();
        	separator = ".";
            break;
        }
        case 4:
    		{
    			// Groups of four: normalized months 1 to 4 give trimester 1, and 12 gives (12+3)/4
    			// = 3.
    			int q = (normalizeMonth(month.getMonthOfYear(),deviantYear)+3)/4;
    			
    			valueString = UIText.textGlobal("%1%2")
    					.param("%1", (Data) UIName.DE("T(DE:Trimester)"))
    					.param("%2", q)
    					.build().translate(formatContext).stringValue();
            	separator = ".";
                break;
    		}
        
        case 5:
        {
            // Groups of six: normalized months 1 to 6 give 1 and 7 to 12 give 2, which selects the
            // first or second semester label.
            int q = (normalizeMonth(month.getMonthOfYear(),deviantYear)+5)/6;
            UIName semester = (q == 1 ? UIName.DE("S1(DE:Erstes Semester)") : UIName.DE("S2(DE:Zweites Semester)"));

            valueString = semester.translate(formatContext).stringValue();
            separator = ".";
            break;
        }
            
        case 6:
        {
            valueString = "";
            separator = null;
            break;
        }

    	default:
    		throw new RuntimeException("" + type);
        }
		
        
		String result = "";
		// A year is shown alone with four digits and skips formatYearString, so its null separator
		// is never joined.
		if (type == 6) {
			result = getYearString(month, false, deviantYear);
		} else {
			result = formatYearString(getYearString(month, twoDigit, deviantYear), valueString, separator, type);
		}
        return result;

	}

    /**
     * The default order puts the period before the year, for example a quarter label, '.', then
     * the year text. Subclasses can reorder the parts or change the separator by type.
     */
    protected String formatYearString(String yearString, String valueString, String separator, byte type)
    {
        return valueString + separator + yearString;
    }

}
