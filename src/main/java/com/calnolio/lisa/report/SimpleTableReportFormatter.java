package com.calnolio.lisa.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;

public class SimpleTableReportFormatter {


	/**
	 * Formats a {@link SimpleTableReport} as text.
	 * <p>
	 * This method calculates one common column width from the longest entry of all cells and pads every cell to it.
	 *
	 * @param simpleTableReport {@link SimpleTableReport} to be formatted.
	 * @return padded string.
	 */
	public static String formatSimpleTableReportAsText(SimpleTableReport simpleTableReport) {

		Map<Integer, List> map = new HashMap<Integer, List>();
		StringBuilder result = new StringBuilder();
		int maxLength = 0;
		int rowCounter = 0;
		// map key of the header line, also passed to each column's getData
		int headerRow = 0;
		map.put(headerRow, new ArrayList());
		for (SimpleTableReport.Row row : simpleTableReport.filterRows(null)) {
			rowCounter++;

			// Fill by index from left to right.
			for (int i = 0; i < simpleTableReport.getColumnCount(); i++) {

				// The header Data is taken from each column with key 0, and its text length also
				// counts towards the shared width.
				Data data = simpleTableReport.getColumn(i).getData(headerRow);

				// The header line is collected only while the first row is read, so a report with
				// no rows produces just an empty header line.
				if (rowCounter == 1) {
					map.get(headerRow).add(data);
				}

				if (!data.isNIL()) {
					maxLength = widenMaxLength(maxLength, DisplayDataFormatContextManager.toDisplayString(data));
				}

				Object value = row.getValue(i);
				map.computeIfAbsent(rowCounter, k -> new ArrayList<>());
				if (value == null) {
					// Null cells become "" so that toString() and the padding still work.
					value = "";
				}

				map.get(rowCounter).add(value);
				maxLength = widenMaxLength(maxLength, value instanceof Data ? DisplayDataFormatContextManager.toDisplayString((Data) value) : value.toString());
			}
		}

		// The map is a HashMap with small Integer keys, and this iteration yields the header (0)
		// first and the rows in order.
		for (Map.Entry<Integer, List> entry : map.entrySet()) {

			for (Object o : entry.getValue()) {
				String value = o instanceof Data ? DisplayDataFormatContextManager.toDisplayString((Data) o) : o.toString();
				result.append(value);
				// Every cell is padded to maxLength plus one space. For example, with maxLength 7,
				// "abc" gets 5 spaces.
				int length = maxLength - value.length();
				appendPadding(result, length);
			}
			result.append("\n");
		}
		return result.toString();
	}

	private static void appendPadding(StringBuilder result, int length) {
		for (int i = 0; i < length + 1; i++) {
			result.append(" ");
		}
	}

	private static int widenMaxLength(int maxLength, String value) {
		if (maxLength < value.length()) {
			maxLength = value.length();
		}
		return maxLength;
	}
}
