/*
 * A month named by its position inside a calendar or financial year that lies a number of years
 * away from a given day's year. calcRelativeDay moves a day into that month and keeps its
 * day-of-month where it can. toData builds German display text from the three inherited fields
 * isFinancial, monthOfPeriodicity and relativePeriodicity. makePersistent writes a dotted prefix
 * string, and the String constructor reads it back by cutting off the prefix and handing the rest
 * to the superclass.
 */
package com.calnolio.lisa.time;

import com.calnolio.lisa.locale.UILocale;
import com.calnolio.lisa.locale.UILocaleManager;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;
import ln.base_data.time.point.MonthOfYear;

import org.jetbrains.annotations.NotNull;

public class MonthOfRelativeYear extends AbstractMonthOfRelativePeriodicity {

	/**
	 * Months per year, passed to the superclass constructor as the range for the month position.
	 */
	public static final int MONTH_RANGE = 12;

	public MonthOfRelativeYear(boolean isFinancial, int monthOfPeriodicity, int relativePeriodicity) {
		super(isFinancial, monthOfPeriodicity, relativePeriodicity, MONTH_RANGE);
	}

	@Override
	public Day calcRelativeDay(Day day, DeviantYear deviantYear) {
		// Takes the year that holds day, as defined by deviantYear, and offsets it by
		// relativePeriodicity years: -1 gives the year before, 0 the same year.
		Period year = day.toYear(deviantYear).createPeriod(relativePeriodicity);
		// monthOfPeriodicity is 1-based, so 3 moves the year's first month forward by two.
		Month targetMonth = year.getFirstMonth().createMonth(monthOfPeriodicity - 1);
		Day relativeDay;
		// Day-of-month d maps to index d - 1. With a strict comparison, a day equal to or beyond
		// the target's length takes the last day. Day 31 into a 30-day month gives the 30th, and
		// day 30 into that month also ends on the 30th.
		if (targetMonth.getDayCount() > day.getDayOfMonth()) {
			relativeDay = targetMonth.getDayAt(day.getDayOfMonth() - 1);
		} else {
			relativeDay = targetMonth.getLastDay();
		}
		return relativeDay;
	}

	@Override
	public @NotNull Data toData(@NotNull DataFormatContext context) {
		// Financial text is "<n>. " plus a German phrase. Values below -1 or above 1 carry the
		// year count, negated for the past, while -1 and 0 have fixed phrases. The final else is
		// reached only for 1.
		if (isFinancial) {
			UIText text = UIText.GLOBAL(monthOfPeriodicity + ". ");
			if (relativePeriodicity < -1) {
				return UIText.textGlobal("%1%2").param("%1", text)
					.param("%2", UIText.textDE("Monat vor %1 Wirtschaftsjahren").param("%1", -relativePeriodicity).build())
					.build();
			} else if (relativePeriodicity > 1) {
				return UIText.textGlobal("%1%2").param("%1", text)
					.param("%2", UIText.textDE("Monat in %1 Wirtschaftsjahren").param("%1", relativePeriodicity).build())
					.build();
			} else if (relativePeriodicity == -1) {
				return UIText.textGlobal("%1%2").param("%1", text)
					.param("%2", UIText.DE("Monat des abgelaufenen Wirtschaftsjahrs"))
					.build();
			} else if (relativePeriodicity == 0) {
				return UIText.textGlobal("%1%2").param("%1", text)
					.param("%2", UIText.DE("Monat des aktuellen Wirtschaftsjahrs"))
					.build();
			} else {
				return UIText.textGlobal("%1%2").param("%1", text)
					.param("%2", UIText.DE("Monat des folgenden Wirtschaftsjahrs"))
					.build();
			}
		} else {
			UILocale locale = UILocale.getUILocale(context.getLanguage());
			assert locale != null : "snh: no locale found!";
			// The month name is formatted with the translation service's format context, not the
			// context passed in. The calendar branch joins the name and phrase with a space.
			Text text = MonthOfYear.valueOf(monthOfPeriodicity).format(UILocaleManager.getTranslationService().getDataFormatContext());
			if (relativePeriodicity < -1) {
				return UIText.textGlobal("%1 %2").param("%1", text)
					.param("%2", UIText.textDE("vor %1 Kalenderjahren").param("%1", -relativePeriodicity).build())
					.build();
			} else if (relativePeriodicity > 1) {
				return UIText.textGlobal("%1 %2").param("%1", text)
					.param("%2", UIText.textDE("in %1 Kalenderjahren").param("%1", relativePeriodicity).build())
					.build();
			} else if (relativePeriodicity == -1) {
				return UIText.textGlobal("%1 %2").param("%1", text)
					.param("%2", UIText.DE("des abgelaufenen Kalenderjahrs"))
					.build();
			} else if (relativePeriodicity == 0) {
				return UIText.textGlobal("%1 %2").param("%1", text)
					.param("%2", UIText.DE("des aktuellen Kalenderjahrs"))
					.build();
			} else {
				return UIText.textGlobal("%1 %2").param("%1", text)
					.param("%2", UIText.DE("des folgenden Kalenderjahrs"))
					.build();
			}
		}
	}

	public static final String PREFIX = "monthOfRelYear";

	public MonthOfRelativeYear(String persistentString) {
		// "monthOfRelYear.3.-1.2" becomes ".3.-1.2", leading dot included, for the superclass to
		// parse.
		super(persistentString.substring(PREFIX.length()), MONTH_RANGE);
	}

	/**
	 * For example, a financial month 3 one year back yields "monthOfRelYear.3.-1.2".
	 */
	@Override
	public String makePersistent() {
		// 2 marks a financial year, 1 a calendar year
		return PREFIX + "." + monthOfPeriodicity + "." + relativePeriodicity + "." + (isFinancial ? 2 : 1);
	}
}
