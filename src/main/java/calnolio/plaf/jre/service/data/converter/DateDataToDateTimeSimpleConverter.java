/*
 * Unwraps the Java object held by a date data wrapper and converts it as an API date, giving
 * midnight.
 */
package calnolio.plaf.jre.service.data.converter;

import com.calnolio.lisa.datawrapper.data.DateData;

import ln.base_data.time.point.DateTime;

import org.jetbrains.annotations.NotNull;

public class DateDataToDateTimeSimpleConverter extends ApiDateToDateTimeSimpleConverter {

	@Override
	public DateTime convert(@NotNull Object data) {
		return super.convert(((DateData) data).getJavaObject());
	}
}
