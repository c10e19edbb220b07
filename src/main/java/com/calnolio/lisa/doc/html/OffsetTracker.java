/*
 * Sums advanced lengths into a running offset; the first markIfUnset call records that total as
 * the mark.
 */
package com.calnolio.lisa.doc.html;

class OffsetTracker {
	void advance(int length) {
		offset += length;
	}
	
	void markIfUnset() {
		if(mark == -1) {
			mark = offset;
		}
	}

	private int offset = 0;
	private int mark = -1;
	
	int getMark() {
		return mark;
	}
}
