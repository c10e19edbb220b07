/*
 * Converts an API date-time by reading its six fields, year through second, into a date and a time
 * of day and then joining the two.
 */
package calnolio.plaf.jre.service.data.converter;

import ln.base_data.InvalidDataException;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.TimeOfDay;

import org.jetbrains.annotations.NotNull;

/**
 * Turns an API DateTime into a DateTime; the empty value and invalid fields give DateTime.NIL.
 */
public class ApiDateTimeToDateTimeSimpleConverter implements SimpleConverter<DateTime> {

	@Override
	public DateTime convert(@NotNull Object data) {
		// An object of any other type fails here with ClassCastException, which the catch below
		// does not cover.
		final ln.source.api.DateTime d = (ln.source.api.DateTime) data;
		try {
			return DateTime.tryValueOf(Date.tryValueOf(d.getYear(), d.getMonth(), d.getDay()),
					TimeOfDay.valueOf(d.getHour(), d.getMinute(), d.getSecond()));
		} catch (InvalidDataException | IllegalArgumentException exception) {
			return DateTime.NIL;
		}
	}
}
