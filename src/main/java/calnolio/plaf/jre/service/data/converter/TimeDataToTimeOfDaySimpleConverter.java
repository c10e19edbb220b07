/*
 * Unwraps a time data wrapper and converts its Java object through the inherited API time
 * conversion.
 */
package calnolio.plaf.jre.service.data.converter;

import com.calnolio.lisa.datawrapper.data.TimeData;

import ln.base_data.time.point.TimeOfDay;

import org.jetbrains.annotations.NotNull;

public class TimeDataToTimeOfDaySimpleConverter extends ApiTimeToTimeOfDaySimpleConverter {

	@Override
	public TimeOfDay convert(@NotNull Object data) {
		return super.convert(((TimeData) data).getJavaObject());
	}
}
