/*
 * Describes a period length (day, month, quarter, trimester, semester or year) tied to a fiscal
 * year that may start in a month other than January, and maps arbitrary periods onto periods of
 * that length. convertPeriodRange is the central path: it takes the first month of the start and
 * the last month of the end, snaps each to its enclosing period via the quarterOf, trimesterOf,
 * semesterOf or yearOf helpers, which share toFiscalMonth and createPeriodFrom, and returns one
 * period or a range. UserDefinedPeriod validates its start with checkStartMonth and does its
 * arithmetic with getMonthCount. Type and deviant year round-trip through makePersistent and the
 * String constructor.
 */
package com.calnolio.lisa.time;

import com.calnolio.lisa.locale.UILocale;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.locale.UITimeFormat;

import java.io.Serializable;

import ln.base_data.locale.DataFormatContext;
import ln.base_data.time.interval.MonthInterval;

import org.jetbrains.annotations.NotNull;

/**
 * A period type.
 */
public class Periodicity implements Serializable {
    /**
     * Supplies the first calendar month of the fiscal year read by toFiscalMonth and
     * createPeriodFrom; equals dereferences it, while hashCode tolerates null.
     */
    private DeviantYear deviantYear;

    /**
     * Expected to be one of the TYPE_ constants; any other value makes getMonthCount,
     * convertPeriodRange and checkStartMonth throw.
     */
    private byte type;

    public final static byte TYPE_DAY = 1;

    public final static byte TYPE_MONTH = 2;

    /**
     * 1-3, 4-6, 7-9, 10-12
     */
    public final static byte TYPE_QUARTER = 3;

    /**
     * 1-4, 5-8, 9-12
     */
    public final static byte TYPE_TRIMESTER = 4;

    /**
     * 1-6, 7-12
     */
    public final static byte TYPE_SEMESTER = 5;

    public final static byte TYPE_YEAR = 6;

    /**
     * Checks two {@link Period}s for equal {@link Periodicity}. 
     * @param first Period to check 
     * @param second Period to check 
     * @throws IllegalStateException if two {@link Period}s have different {@link Periodicity}  
     */
    public static void check(Period first, Period second) {
        // Uses equals, so both the type and the deviant year must match.
        if (!first.getPeriodicity().equals(second.getPeriodicity()))
            throw new IllegalStateException(
                    "periodicities not equal: first " + first.getPeriodicity().toString() + ", second " + second.getPeriodicity().toString());
    }

    /**
     * {@link Periodicity} constructor.
     */

    public Periodicity(DeviantYear deviantYear, byte type) {
	this.deviantYear = deviantYear;
	this.type = type;
    }

    /**
     * Prefix of the current persistent form, which also includes the persistent form of the deviant year.
     * Strings without this prefix are parsed in the legacy format.
     */
    private static String PERSISTENCE_PREFIX = "Periodicity(v1):" ;
    
    /**
     * Unpersists a {@link Periodicity}
     */
    public Periodicity(String persistent) {
        // parse decides between the versioned format and the legacy format.
        parse(persistent);
    }
    
    /**
     * Accessor method for member <code>type</code>
     * 
     * @return Returns the type.
     */
    public byte getType() {
	return type;
    }

    /**
     * Accessor method for member <code>deviantYear</code>
     * 
     * @return Returns the <code>deviantYear</code>.
     */
    public DeviantYear getDeviantYear() {
	return deviantYear;
    }

    public int getMonthCount() {
	// These counts drive the arithmetic in UserDefinedPeriod: shifting by 2 quarters moves 2 * 3 =
	// 6 months. Day gives 0 because it has no month length.
	switch (type) {
	case TYPE_DAY:
	    return 0;
	case TYPE_MONTH:
	    return 1;
	case TYPE_QUARTER:
	    return 3;
	case TYPE_TRIMESTER:
	    return 4;
	case TYPE_SEMESTER:
	    return 6;
	case TYPE_YEAR:
	    return 12;
	default:
	    throw new RuntimeException("" + type);
	}
    }
    
    public boolean isCoarserThan(Periodicity periodicity) {
        // Compares month counts only, so the deviant year is ignored; a year (12) is coarser than
        // a semester (6), and day (0) is coarser than nothing.
        return getMonthCount() > periodicity.getMonthCount();
    }
    
    public Period convertPeriodRange(Period start, Period end) {
        // Day and month ranges do not depend on the deviant year, so they are built before the
        // fiscal snapping below; a range whose ends coincide is returned as that single element.
        if (getType() == TYPE_DAY) {
            Day startDay = start.getFirstDay();
            Day endDay = end.getLastDay();
            if (startDay.equals(endDay))
                return startDay;
            else 
                return new DayRangeImpl(startDay, endDay);
        }
        if (getType() == TYPE_MONTH) {
            Month startMonth = start.getFirstMonth();
            Month endMonth = end.getLastMonth();
            if (startMonth.equals(endMonth))
                return startMonth;
            else 
                return MonthRangeImpl.createCached(startMonth, endMonth);
        }
        
        UserDefinedPeriod startPeriod = null;
        UserDefinedPeriod endPeriod = null;

        // The start is snapped by its first month and the end by its last month, so partial
        // overlap widens to whole periods; with quarters and a January fiscal start, February to
        // August becomes the quarter from January through the quarter from July.
        switch (type) {
        case Periodicity.TYPE_QUARTER:
            startPeriod = quarterOf(start.getFirstMonth());
            endPeriod = quarterOf(end.getLastMonth());
            break;

        case Periodicity.TYPE_SEMESTER:
            startPeriod = semesterOf(start.getFirstMonth());
            endPeriod = semesterOf(end.getLastMonth());
            break;

        case Periodicity.TYPE_TRIMESTER:
            startPeriod = trimesterOf(start.getFirstMonth());
            endPeriod = trimesterOf(end.getLastMonth());
            break;

        case Periodicity.TYPE_YEAR:
            startPeriod = yearOf(start.getFirstMonth());
            endPeriod = yearOf(end.getLastMonth());
            break;

        default:
            throw new RuntimeException("unknown type: " + type);
        }
        
        // One UserDefinedPeriod when both ends fall in the same period, otherwise a range whose
        // constructor rechecks that both share this periodicity.
        if (startPeriod.equals(endPeriod))
            return startPeriod;
        else
            return new UserDefinedPeriodRangeImpl(startPeriod, endPeriod);
    }

    public Period convertPeriod(Period period) {
        return convertPeriodRange(period, period); 
    }

	public Period convertPeriod(@NotNull MonthInterval monthInterval) {
		// A NIL interval has no months to snap, so null is returned and callers must handle it.
		if (monthInterval.isNIL()) {
			return null;
		}
		MonthRange range = LisaTimeUtil.toMonthRange(monthInterval);
		return convertPeriodRange(range, range);
	}

    public String getName() {
        return UITimeFormat.getPeriodicityName(getType())
                .format(UILocaleManager.getTranslationService().getDataFormatContext())
                .stringValue();
    }

    public String getMnemonic() {
        return UITimeFormat.getPeriodicityMnemonic(getType())
                .format(UILocaleManager.getTranslationService().getDataFormatContext())
                .stringValue();
      }
    
    
    
    @Override
    public boolean equals(Object obj) {
	if (this == obj)
	    return true;

	if (!(obj instanceof Periodicity))
	    return false;

	Periodicity other = (Periodicity) obj;
	// Two quarterly periodicities with different fiscal starts are not equal.
	return type == other.type && deviantYear.equals(other.deviantYear);
    }

    @Override
    public int hashCode() {
      int result = deviantYear != null ? deviantYear.hashCode() : 0;
      result = 29 * result + (int)type;
      return result;
    }

    @Override
    public String toString() {
      return "[Periodicity: type=" + type + ";deviantYear=" + deviantYear + "]";
  }

  /* package */String formatShortName(SinglePeriod period, DataFormatContext dataFormatContext) {
        return formatPeriod(period, dataFormatContext, true);
    }

    /* package */String formatLongName(SinglePeriod period, DataFormatContext dataFormatContext) {
        return formatPeriod(period, dataFormatContext, false);
    }
    
    /* package */ void checkStartMonth(Month startMonth) {
        // Start months must lie on a boundary counted in fiscal months; with an April fiscal start
        // a quarter may start in April, July, October or January (fiscal 1, 4, 7, 10).
        int startFiscalMonth = toFiscalMonth(startMonth.getMonthOfYear());
        
        // TYPE_DAY has no case here and reaches the default, which throws.
        switch (type) {
        case TYPE_MONTH:
            // everything allowed 
            return;
            
        case TYPE_QUARTER:
            if ((startFiscalMonth != 1) &&
                (startFiscalMonth != 4) &&
                (startFiscalMonth != 7) &&
                (startFiscalMonth != 10)) {
                throw new IllegalArgumentException("wrong startMonth " + startMonth + " for periodicity " + toString());
            }
            return;

        case TYPE_TRIMESTER:
            if ((startFiscalMonth != 1) &&
                (startFiscalMonth != 5) &&
                (startFiscalMonth != 9)) {
                throw new IllegalArgumentException("wrong startMonth " + startMonth + " for periodicity " + toString());
            }
            return;

        case TYPE_SEMESTER:
            if ((startFiscalMonth != 1) &&
                (startFiscalMonth != 7)) {
                throw new IllegalArgumentException("wrong startMonth " + startMonth + " for periodicity " + toString());
            }
            return;

        case TYPE_YEAR:
            if (startFiscalMonth != 1) {
                throw new IllegalArgumentException("wrong startMonth " + startMonth + " for periodicity " + toString());
            }
            return;

        default:
            throw new RuntimeException("" + type);
        }
    }

    
    private String formatPeriod(SinglePeriod period, DataFormatContext dataFormatContext, boolean isShort) {
        // Only periods of exactly this periodicity, deviant year included, can be formatted here.
        if (!period.getPeriodicity().equals(this))
            throw new IllegalStateException("wrong periodicity period " + period.getPeriodicity().toString() + ", this " + this.toString());

        // These two integer values are rendered as the infinity markers before any type-specific
        // formatting.
        if (period.firstDayToInteger() == 10101)
            return "-oo";
    
        if (period.firstDayToInteger() == 99991231)
            return "oo";
    
            // Day periods use the UI date pattern; every other type is rendered from its first
            // month by the locale's time format.
            if (type == TYPE_DAY) {
            Day day = (Day) period;
            return PeriodFormatter.format(
                    UILocaleManager.getUIDateFormat().getDateFormatString(),
                    day);
        }

        Month firstMonth = period.getFirstMonth();
            UILocale locale = UILocale.getUILocale(dataFormatContext.getLanguage());
        // A language with no UILocale falls back to German formatting.
        if (locale == null) locale = UILocale.German;
        return locale.getTimeFormat().formatValue(firstMonth, this, isShort, dataFormatContext);
        
    }
    
    private int toFiscalMonth(int calenderMonth) {
        // Maps a calendar month (1-12) to its fiscal position (1-12); with an April fiscal start,
        // February gives 2 - 4 + 1 = -1, wrapped to 11.
        int monthOfPeriod = calenderMonth - deviantYear.getFirstMonthOfCalenderYear() + 1; 
        if (monthOfPeriod < 1) monthOfPeriod += 12;
        return monthOfPeriod;
    }
    
    private UserDefinedPeriod quarterOf(Month month) {
        int monthOfPeriod = toFiscalMonth(month.getMonthOfYear());
        
        int startMonthOfPeriod;
        // Fiscal months 1-3, 4-6, 7-9 and 10-12 map to quarter starts 1, 4, 7 and 10; trimesterOf
        // and semesterOf do the same with 4- and 6-month blocks.
        if (monthOfPeriod <= 3)
            startMonthOfPeriod = 1;
        else if (monthOfPeriod <= 6)
            startMonthOfPeriod = 4;
        else if (monthOfPeriod <= 9)
            startMonthOfPeriod = 7;
        else
            startMonthOfPeriod = 10;

        return createPeriodFrom(startMonthOfPeriod, month);
    }

    private UserDefinedPeriod trimesterOf(Month month) {
        int monthOfPeriod = toFiscalMonth(month.getMonthOfYear());
        
        int startMonthOfPeriod;
        if (monthOfPeriod <= 4)
            startMonthOfPeriod = 1;
        else if (monthOfPeriod <= 8)
            startMonthOfPeriod = 5;
        else
            startMonthOfPeriod = 9;

        return createPeriodFrom(startMonthOfPeriod, month);
    }

    private UserDefinedPeriod semesterOf(Month month) {
        int monthOfPeriod = toFiscalMonth(month.getMonthOfYear());
        
        int startMonthOfPeriod;
        if (monthOfPeriod <= 6)
            startMonthOfPeriod = 1;
        else
            startMonthOfPeriod = 7;

        return createPeriodFrom(startMonthOfPeriod, month);
    }

    private UserDefinedPeriod yearOf(Month month) {
        return createPeriodFrom(1, month);
    }

    private UserDefinedPeriod createPeriodFrom(int startMonthOfPeriod, Month month) {
        // Reverses toFiscalMonth for the start month; fiscal 10 with an April fiscal start gives
        // 10 + 4 - 1 = 13, wrapped to 1.
        int startCalenderMonth = startMonthOfPeriod + deviantYear.getFirstMonthOfCalenderYear() - 1;
        if (startCalenderMonth > 12) startCalenderMonth -= 12;
        
        int monthOfCalendarYearOfMonth = month.getMonthOfYear();
        int calenderYearOfPeriod = month.getYear();
        // A start month later than the given month means the period began in the previous calendar
        // year: yearOf for February of year Y with an April fiscal start has 4 > 2, so it starts
        // in April of Y - 1.
        if (startCalenderMonth > monthOfCalendarYearOfMonth) calenderYearOfPeriod--;
        
        Month firstMonth = Month.create(calenderYearOfPeriod, startCalenderMonth);
        // The constructor runs checkStartMonth, which passes because the start was derived from a
        // fiscal boundary.
        return new UserDefinedPeriod(this, firstMonth.firstDayToInteger());
    }

    /**
     * Creates a persistent form of Periodicity.
     * 
     * @return a {@link Periodicity} in persistent form.
     */
    public String makePersistent() {
        // parse splits at the first colon after the prefix, so the deviant year's own persistent
        // form may contain colons.
        return PERSISTENCE_PREFIX + type + ":" + this.getDeviantYear().makePersistent();
    }
    
    /**
     * Parses a {@link Periodicity} from is persistent form.
     * 
     * @param persistent the {@link Periodicity} in its persistent form.
     */
    private void parse(String persistent) {
        if (!persistent.startsWith(PERSISTENCE_PREFIX)) {
            // Every string without the versioned prefix is read by the legacy factory with the
            // plain calendar year as deviant year.
            Periodicity p = PeriodFactory.legacyCreatePeriodicity(persistent, DeviantYear.calendarYear);
            this.deviantYear = p.getDeviantYear();
            this.type = p.getType();
        } else {
            String cleanPeriodicity = persistent.substring(PERSISTENCE_PREFIX.length());
            
            // Without a colon indexOf returns -1 and substring throws; a non-numeric type makes
            // Byte.parseByte throw after the deviant year is already set.
            int delimPos = cleanPeriodicity.indexOf(':');
            String typeStr = cleanPeriodicity.substring(0, delimPos);
            String deviantYearStr = cleanPeriodicity.substring(delimPos + 1);
            
            this.deviantYear = DeviantYear.getDeviantYear(deviantYearStr);
            this.type = Byte.parseByte(typeStr);
        }
    }
}
