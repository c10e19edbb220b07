/*
 * Reads an Excel cell's numeric value as a date-time, then keeps only its time-of-day part via the
 * inherited conversion.
 */
package calnolio.plaf.jre.service.data.converter;

import com.calnolio.lisa.connections.excel.ExcelCell;

import ln.base_data.time.point.TimeOfDay;

import org.jetbrains.annotations.NotNull;

public class ExcelCellToTimeOfDaySimpleConverter extends ApiDateTimeToTimeOfDaySimpleConverter {

	@Override
	public TimeOfDay convert(@NotNull Object data) {
		return super.convert(((ExcelCell) data).getNumericValueAsDateTime());
	}
}
