/*
 * Unwraps a date-time data wrapper and passes its Java object on, so only its time-of-day part
 * survives.
 */
package calnolio.plaf.jre.service.data.converter;

import com.calnolio.lisa.datawrapper.data.DateTimeData;

import ln.base_data.time.point.TimeOfDay;

import org.jetbrains.annotations.NotNull;

public class DateTimeDataToTimeOfDaySimpleConverter extends ApiDateTimeToTimeOfDaySimpleConverter {

	@Override
	public TimeOfDay convert(@NotNull Object data) {
		return super.convert(((DateTimeData) data).getJavaObject());
	}
}
