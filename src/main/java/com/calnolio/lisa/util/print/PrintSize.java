/*
 * Holds the measured width and height of a printed header or footer part.
 */
package com.calnolio.lisa.util.print;

class PrintSize {

	private float width;
	private float height;

	PrintSize(float width, float height) {
		super();
		this.width = width;
		this.height = height;
	}

	float getWidth() {
		return width;
	}
	float getHeight() {
		return height;
	}
}
