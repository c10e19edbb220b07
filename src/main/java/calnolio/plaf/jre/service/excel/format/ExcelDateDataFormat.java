package calnolio.plaf.jre.service.excel.format;

import com.calnolio.lisa.time.Period;
import com.calnolio.lisa.time.Periodicity;

import calnolio.service.excel.ExcelDataFormat;

/**
 * {@link ExcelDataFormat} that formats numerical values as dates accordingly to the given {@link Period}.
 */
public class ExcelDateDataFormat implements ExcelDataFormat {

    private static final String YEAR_FORMAT = "yyyy";
    private static final String MONTH_YEAR_FORMAT = "mmmm yyyy";
    private static final String DAY_MONTH_YEAR_FORMAT = "dd/mm/yyyy";
    private static final String SHORT_MONTH_YEAR_FORMAT = "mmm-yy";
    private static final String SHORT_DAY_MONTH_YEAR_FORMAT = "dd/mm/yy";

    private final Period period;
    private final boolean shortForm;

    /**
     * Creates a new instance of {@link ExcelDateDataFormat}.
     *
     * @param period the period of which this format should transform periods as string.
     * @param shortForm if <code>true</code> the short form of the format should be used.
     */
    public ExcelDateDataFormat(Period period, boolean shortForm) {
        this.period = period;
        this.shortForm = shortForm;
    }

	/*
     * (non-JavaDoc)
	 * @see calnolio.service.excel.ExcelDataFormat#toExcelFormat()
	 */
    @Override
    public String toExcelFormat() {
        // periodicity types: 6 = yearly, 2 = monthly, 1 = daily
        if (period.getPeriodicity().getType() == Periodicity.TYPE_YEAR) {
            return YEAR_FORMAT;
        } else if (period.getPeriodicity().getType() == Periodicity.TYPE_MONTH) {
            // The short form only affects monthly and daily periods. Yearly periods always use the
            // four-digit year.
            return shortForm ? SHORT_MONTH_YEAR_FORMAT : MONTH_YEAR_FORMAT;
        } else if (period.getPeriodicity().getType() == Periodicity.TYPE_DAY) {
            // Both day formats put the day before the month, separated by slashes.
            return shortForm ? SHORT_DAY_MONTH_YEAR_FORMAT : DAY_MONTH_YEAR_FORMAT;
        }
        // Any other periodicity gets no format at all. Callers must cope with a null result.
        return null;
    }

}
