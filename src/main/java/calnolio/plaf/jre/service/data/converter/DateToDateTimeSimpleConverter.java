/*
 * Widens a base date into a date-time through the DateTime type's own conversion.
 */
package calnolio.plaf.jre.service.data.converter;

import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;

public class DateToDateTimeSimpleConverter implements SimpleConverter<DateTime> {

	@Override
	public DateTime convert(Object data) {
		// Any input other than a Date fails here with ClassCastException.
		Date d = (Date) data;
		return DateTime.TYPE.convert(d);
	}
}
