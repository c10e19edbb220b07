/*
 * Carries the limit and cumulative offset that the manager sets before each handler's deletion.
 * After each handler except the last, it records an entry with the offset reached, the limit in
 * force and the handler's current start and end. Equality and hash cover the plan's three fields,
 * and ShiftEntry compares by all four values.
 */
package com.calnolio.lisa.excel.columnrowhandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

class ShiftPlan {
	private final List<ShiftEntry> entries;
	private int limit;
	private int offset;

	/**
	 * The capacity is the handler count, enough for one entry per handler.
	 */
	ShiftPlan(int initialCapacity) {
		entries = new ArrayList<>(initialCapacity);
	}

	void addEntry(int index, RangeHandler handler) {
		// The plan's current limit is passed as entryOffset; start and end are read now, after the
		// handler's deletion.
		ShiftEntry entry = new ShiftEntry(index, limit, handler.getStartIndex(), handler.getEndIndex());
		entries.add(entry);
	}

	List<ShiftEntry> getEntries() {
		return entries;
	}

	int getLimit() {
		return limit;
	}

	void setLimit(int limit) {
		this.limit = limit;
	}

	int getOffset() {
		return offset;
	}

	void setOffset(int offset) {
		this.offset = offset;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ShiftPlan shiftPlan = (ShiftPlan) o;
		return limit == shiftPlan.limit &&
				offset == shiftPlan.offset &&
				Objects.equals(entries, shiftPlan.entries);
	}

	@Override
	public int hashCode() {
		return Objects.hash(entries, limit, offset);
	}

	static class ShiftEntry {
		private final int index;
		private final int entryOffset;
		private final int startIndex;
		private final int endIndex;

		private ShiftEntry(int index, int entryOffset, int startIndex, int endIndex) {
			this.index = index;
			this.entryOffset = entryOffset;
			this.startIndex = startIndex;
			this.endIndex = endIndex;
		}

		int getIndex() {
			return index;
		}

		int getEntryOffset() {
			return entryOffset;
		}

		int getStartIndex() {
			return startIndex;
		}

		int getEndIndex() {
			return endIndex;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			ShiftEntry that = (ShiftEntry) o;
			return index == that.index &&
					entryOffset == that.entryOffset &&
					startIndex == that.startIndex &&
					endIndex == that.endIndex;
		}

		@Override
		public int hashCode() {
			return Objects.hash(index, entryOffset, startIndex, endIndex);
		}
	}
}
