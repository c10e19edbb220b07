/*
 * Names a month by its position inside a six-month semester lying a given number of semesters from
 * today, with semesters taken from a calendar or financial year definition. It resolves that to a
 * concrete day, renders a German description, and writes a dotted persistent String that
 * MonthOfRelativePeriodicityFactory recognises by its prefix.
 */
package com.calnolio.lisa.time;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DataFormatContext;

import org.jetbrains.annotations.NotNull;

/**
 * Gives a month number within a certain semester.
 */
public class MonthOfRelativeSemester extends AbstractMonthOfRelativePeriodicity {
	public static final String PREFIX = "monthOfRelSemester";
	public static final int MONTH_RANGE = 6; // Always 6 for a semester.
	
	public MonthOfRelativeSemester(boolean isFinancial, int monthOfPeriodicity, int relativePeriodicity) {
		super(isFinancial, monthOfPeriodicity, relativePeriodicity, MONTH_RANGE);
	}
	
	public MonthOfRelativeSemester(String persistent) {
		// Strips the prefix and hands the remainder, starting at the dot separator, to the
		// superclass parser.
		super(persistent.substring(PREFIX.length()), MONTH_RANGE);
	}

    @Override
    public Day calcRelativeDay(Day today, DeviantYear dYear) {
		// Shifts today's semester by relativePeriodicity semesters, then moves monthOfPeriodicity
		// - 1 months from its first month.
		Period relativeSemester = today.toSemester(dYear).createPeriod(relativePeriodicity);
		Month relativeMonth = relativeSemester.getFirstMonth().createMonth(monthOfPeriodicity - 1);

		// Keeps today's day of month only when the target month has more days, otherwise takes its
		// last day. With calendar semesters, 31 August 2024, month 1, offset 0 gives July, and
		// since 31 is not more than 31, 31 July.
		if (relativeMonth.getDayCount() > today.getDayOfMonth()) {
			return relativeMonth.getDayAt(today.getDayOfMonth() - 1);
		} else {
			return relativeMonth.getLastDay();
		}
    }
	
	@NotNull
	@Override
	public Data toData(@NotNull DataFormatContext context) {
		UIText monthPart = UIText.GLOBAL(monthOfPeriodicity + ". ");
		UIText result;
		// Offsets below -1 or above 1 show the number of semesters, negated for the past; -1, 0
		// and 1 get fixed wording for previous, current and following.
		if (relativePeriodicity < -1) {
			result = UIText.textGlobal("%1%2").param("%1", monthPart).param("%2", UIText.textDE("Monat vor %1 Semestern").param("%1", -relativePeriodicity).build()).build();
		} else if (relativePeriodicity > 1) {
			result = UIText.textGlobal("%1%2").param("%1", monthPart).param("%2", UIText.textDE("Monat in %1 Semestern").param("%1", relativePeriodicity).build()).build();
		} else if (relativePeriodicity == -1) {
			result = UIText.textGlobal("%1%2").param("%1", monthPart).param("%2", UIText.DE("Monat des abgelaufenen Semesters")).build();
		} else if (relativePeriodicity == 0) {
			result = UIText.textGlobal("%1%2").param("%1", monthPart).param("%2", UIText.DE("Monat des aktuellen Semesters")).build();
		} else {
			result = UIText.textGlobal("%1%2").param("%1", monthPart).param("%2", UIText.DE("Monat des folgenden Semesters")).build();
		}
		
		// Financial variants append a note that the semesters belong to the financial year.
		if (isFinancial) {
			result = UIText.textGlobal("%1 %2").param("%1", result).param("%2", UIText.DE("im Wirtschaftsjahr")).build();
		}
		
		return result;
	}
	
	/**
	 * Don't change the format of this persistent String! If necessary, create a different data type.
	 */
	@Override
	public String makePersistent() {
		// Persistent order is first: monthOfPeriodicity, then relativePeriodicity, then 2 (financial) or 1 (calendar)!
		return PREFIX + "." + monthOfPeriodicity + "." + relativePeriodicity + "." + (isFinancial ? (byte) 2 : (byte) 1);
	}
}
