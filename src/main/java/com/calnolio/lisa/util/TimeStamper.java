/*
 * Records named points in time as a doubly linked list of entries in call order. Each entry stores
 * the current time when it is created and links itself after the previous last entry. toString
 * walks the list from the first entry and prints each entry's description, time and milliseconds
 * since the one before. clear drops the list so the next stamp starts a new one.
 */
package com.calnolio.lisa.util;

import com.calnolio.lisa.time.UTCFormatter;

import ln.base_util.FormatUtil;

/**
 * Can be used to stamp a location in the code with this.addTimeStamp(String).
 */
public class TimeStamper {
	
	private TimeEntry firstEntry;
	private TimeEntry lastEntry;
	private boolean printEntries;
	
	/**
	 * @param printEntries Determines if each entry should be immediately displayed on the console.
	 */
	public TimeStamper(boolean printEntries) {
		this.printEntries = printEntries;
	}
	
	/**
	 * Adds a new TimeEntry.
	 */
	public void addTimeStamp(String entryString) {
		// The new entry's constructor sets the old last entry's next link, so the chain from
		// firstEntry stays complete.
		lastEntry =	new TimeEntry(entryString, lastEntry);
		// firstEntry is set only for the first stamp after construction or clear, and then stays
		// fixed.
		if (firstEntry == null) {
			firstEntry = lastEntry;
		}
		if (printEntries) {
			System.out.println(lastEntry);
		}
	}
	
	/**
	 * Clears all entries.
	 */
	public void clear() {
		// After clear, the next entry has no previous entry, so its gap prints as "-".
		this.firstEntry = null;
		this.lastEntry = null;
	}
	
	/**
	 * Formats all entries to readable output.
	 */
	public String toString() {
		if (firstEntry == null) {
			return "TimeStamper: No TimeEntries.";
		}
		StringBuilder sb = new StringBuilder();
		for (TimeEntry timeEntry = firstEntry; timeEntry != null; timeEntry = timeEntry.next) {
			sb.append(timeEntry).append("\n");
		}
		return sb.toString();		
	}
	
	
	private class TimeEntry {
		
		private TimeEntry next;
		private TimeEntry previous;
		
		private String description;
		
		private final long timeMillis;
		
		private TimeEntry(String description, TimeEntry previous) {
			this.timeMillis = System.currentTimeMillis();
			this.description = description;
			this.previous = previous;
			if (previous != null) {
				previous.next = this;
			}
		}
		
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append(FormatUtil.left(description, 40));
			builder.append(" Called: ");
			// The millisecond remainder is appended after the formatted stamp; for example,
			// 1700000001234 gives 234.
			builder.append(FormatUtil.left(UTCFormatter.formatTimeStamp(timeMillis, null) + " " + (timeMillis % 1000), 40));
			builder.append(" From last TimeEntry: ");
			if (previous == null) {
				builder.append("-");
			} else {
				// The gap is the difference of the two stored times in milliseconds, right-aligned
				// in 10 columns.
				builder.append(FormatUtil.right("" +( (timeMillis - previous.timeMillis)), 10));
				builder.append(" ms");
			}
			return builder.toString();
		}
		
	}

}
