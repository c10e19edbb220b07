/*
 * Takes the hours, minutes and seconds of a java.util.Date via DateUtil and builds a time of day
 * from them, ignoring the date part.
 */
package calnolio.plaf.jre.service.data.converter;

import java.util.Date;

import ln.base_data.time.point.TimeOfDay;
import ln.base_util.DateUtil;

import org.jetbrains.annotations.NotNull;

public class UtilDateToTimeOfDaySimpleConverter implements SimpleConverter<TimeOfDay> {

	@Override
	public TimeOfDay convert(@NotNull Object data) {
		final Date date = (Date) data;
		return TimeOfDay.valueOf(DateUtil.getHours(date), DateUtil.getMinutes(date), DateUtil.getSeconds(date));
	}
}
