/*
 * Decodes text as a time of day, returning TimeOfDay.NIL instead of throwing when the text cannot
 * be decoded.
 */
package calnolio.plaf.jre.service.data.converter;

import ln.base_data.time.point.TimeOfDay;
import ln.base_encode.DecodingException;

import org.jetbrains.annotations.NotNull;

public class StringToTimeOfDaySimpleConverter implements SimpleConverter<TimeOfDay> {

	@Override
	public TimeOfDay convert(@NotNull Object data) {
		try {
			return TimeOfDay.TYPE.decode((String) data);
		} catch (DecodingException exception) {
			return TimeOfDay.NIL;
		}
	}

}
