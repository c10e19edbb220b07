/*
 * Parses text into a date-time, trying a full date-time encoding first and then a plain date
 * widened to a date-time.
 */
package calnolio.plaf.jre.service.data.converter;

import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;
import ln.base_encode.DecodingException;

import org.jetbrains.annotations.NotNull;

public class StringToDateTimeSimpleConverter implements SimpleConverter<DateTime> {

	@Override
	public DateTime convert(@NotNull Object data) {
		String s = (String) data;
		try {
			return DateTime.TYPE.decode(s);
		} catch (DecodingException exception) {
			try {
				return DateTime.TYPE.convert(Date.TYPE.decode(s));
			} catch (DecodingException exception2) {
				// Text of exactly two space-separated parts, such as "x y", is retried as "xTy";
				// any other part count or a failed retry gives NIL.
				String[] splitDateTime = s.split(" ");
				if (splitDateTime.length == 2) {
					try {
						return DateTime.TYPE.decode(splitDateTime[0] + "T" + splitDateTime[1]);
					} catch (DecodingException exception3) {
						return DateTime.NIL;
					}
				} else {
					return DateTime.NIL;
				}
			}
		}
	}

}
