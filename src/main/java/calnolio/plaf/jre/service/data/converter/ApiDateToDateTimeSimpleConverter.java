/*
 * Builds a date-time at midnight from an API date's year, month and day.
 */
package calnolio.plaf.jre.service.data.converter;

import ln.base_data.InvalidDataException;
import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.TimeOfDay;
import ln.source.api.Date;

import org.jetbrains.annotations.NotNull;

public class ApiDateToDateTimeSimpleConverter implements SimpleConverter<DateTime> {

	@Override
	public DateTime convert(@NotNull Object data) {
		try {
			ln.source.api.Date d = (ln.source.api.Date) data;
			return DateTime.tryValueOf(ln.base_data.time.point.Date.tryValueOf(d.getYear(), d.getMonth(), d.getDay()), TimeOfDay.valueOf(0, 0, 0));
		} catch (InvalidDataException exception) {
			// Parts rejected as invalid yield DateTime.NIL, so the InvalidDataException never
			// reaches the caller.
			return DateTime.NIL;
		}
	}
}
