/*
 * Unwraps the Java object held by a date-time data wrapper and passes it to the inherited API
 * date-time conversion.
 */
package calnolio.plaf.jre.service.data.converter;

import com.calnolio.lisa.datawrapper.data.DateTimeData;

import ln.base_data.time.point.DateTime;

import org.jetbrains.annotations.NotNull;

public class DateTimeDataToDateTimeSimpleConverter extends ApiDateTimeToDateTimeSimpleConverter {

	@Override
	public DateTime convert(@NotNull Object data) {
		return super.convert(((DateTimeData) data).getJavaObject());
	}
}
