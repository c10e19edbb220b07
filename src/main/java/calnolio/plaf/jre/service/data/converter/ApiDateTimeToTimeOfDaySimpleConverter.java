/*
 * Turns an API date-time into a time of day by taking its time part and handing it to the
 * inherited time conversion.
 */
package calnolio.plaf.jre.service.data.converter;

import ln.base_data.time.point.TimeOfDay;
import ln.source.api.DateTime;

import org.jetbrains.annotations.NotNull;

public class ApiDateTimeToTimeOfDaySimpleConverter extends ApiTimeToTimeOfDaySimpleConverter {

	@Override
	public TimeOfDay convert(@NotNull Object data) {
		return super.convert(((ln.source.api.DateTime) data).toTime());
	}
}
