/*
 * Reads an Excel cell's numeric value as a date-time and converts it through the inherited API
 * date-time conversion.
 */
package calnolio.plaf.jre.service.data.converter;

import com.calnolio.lisa.connections.excel.ExcelCell;

import ln.base_data.time.point.DateTime;

import org.jetbrains.annotations.NotNull;

public class ExcelCellToDateTimeSimpleConverter extends ApiDateTimeToDateTimeSimpleConverter {

	@Override
	public DateTime convert(@NotNull Object data) {
		return super.convert(((ExcelCell) data).getNumericValueAsDateTime());
	}
}
