/*
 * Splits a java.util.Date into calendar fields in the JVM's default time zone and rebuilds it as a
 * date-time, dropping milliseconds.
 */
package calnolio.plaf.jre.service.data.converter;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.TimeOfDay;

public class UtilDateToDateTimeSimpleConverter implements SimpleConverter<DateTime> {

	@Override
	public DateTime convert(Object data) {
		final Date date = (Date) data;
        final GregorianCalendar gc = new GregorianCalendar();
        gc.clear();
        gc.setTime(date);
        int year = gc.get(Calendar.YEAR);
        // Calendar months count from zero, so January (0) becomes 1.
        int month = gc.get(Calendar.MONTH) + 1;
        int dayOfMonth = gc.get(Calendar.DAY_OF_MONTH);
        // HOUR_OF_DAY runs from 0 to 23, so 3 PM reads as 15.
        int hour = gc.get(Calendar.HOUR_OF_DAY);
        int minute = gc.get(Calendar.MINUTE);
        int second = gc.get(Calendar.SECOND);
        return DateTime.valueOf(ln.base_data.time.point.Date.valueOf(year, month, dayOfMonth), TimeOfDay.valueOf(hour, minute, second));
	}
}
