package calnolio.plaf.jre.service.data.converter;

import ln.base_data.time.point.TimeOfDay;
import ln.source.api.Time;

import org.jetbrains.annotations.NotNull;

/**
 * Turns an API Time into a TimeOfDay; the empty time gives TimeOfDay.NIL.
 */
public class ApiTimeToTimeOfDaySimpleConverter implements SimpleConverter<TimeOfDay> {

	@Override
	public TimeOfDay convert(@NotNull Object data) {
		final Time time = (Time) data;
		// Only Time.NULL maps to NIL. Exceptions from TimeOfDay.valueOf for any other time are not
		// caught here.
		if (Time.NULL.equals(time)) {
			return TimeOfDay.NIL;
		}
		return TimeOfDay.valueOf(time.getHour(), time.getMinute(), time.getSecond());
	}
}
