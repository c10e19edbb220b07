/*
 * Groups rows into spans per outline level: the sorted map gives each row's level, and buildLevels
 * returns lists for levels 0 to LEVEL_COUNT, each holding the row spans at that level or deeper,
 * with list 0 left empty.
 */
package calnolio.plaf.jre.service.excel.poi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;

class RowSpan {

	static final int LEVEL_COUNT = 8;

	static List<List<RowSpan>> buildLevels(
			SortedMap<Integer, Integer> groups) {
		List<List<RowSpan>> levels = new ArrayList<List<RowSpan>>(
				LEVEL_COUNT + 1);
		// Map levels must lie between 0 and LEVEL_COUNT, or the lookups below fail.
		for (int level = 0; level <= LEVEL_COUNT; level++) {
			levels.add(level, new ArrayList<RowSpan>());
		}

		int lastLevel = 0;

		Iterator<Integer> rowsIter = groups.keySet().iterator();

		while (rowsIter.hasNext()) {
			int row = rowsIter.next();
			int currentLevel = groups.get(row);

			// Each open span is first extended to the current row; a drop in level below then
			// moves the end back one row.
			for (int level = lastLevel; level > 0; level--) {
				List<RowSpan> rowSpans = levels.get(level);
				RowSpan rowSpan = rowSpans.get(rowSpans.size() - 1);
				rowSpan.setEnd(row);
			}

			if (currentLevel > lastLevel) {
				for (int level = lastLevel + 1; level <= currentLevel; level++)
					levels.get(level).add(new RowSpan(row, row));
			} else if (currentLevel < lastLevel) {

				// Example: rows 3→1, 4→2, 6→0 give level 1 span 3..5 and level 2 span 4..5.
				for (int level = lastLevel; level > currentLevel; level--) {
					List<RowSpan> rowSpans = levels.get(level);
					RowSpan rowSpan = rowSpans.get(rowSpans.size() - 1);
					rowSpan.setEnd(row - 1);
				}
			}

			lastLevel = currentLevel;
		}

		return levels;
	}

	private int start, end;

	private RowSpan(int start, int end) {
		this.start = start;
		this.end = end;
	}

	int getStart() {
		return start;
	}

	int getEnd() {
		return end;
	}

	private void setEnd(int end) {
		this.end = end;
	}

}
