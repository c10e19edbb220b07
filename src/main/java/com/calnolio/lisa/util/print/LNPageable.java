package com.calnolio.lisa.util.print;

/**
 * T narrows only the setter; the getter returns the base PrintProperties type.
 */
public interface LNPageable<T extends PrintProperties> {
	public PrintProperties getPrintProperties();

	public void setPrintProperties(T printProperties);

	public LNPageFormat getLNPageFormat();

	public void setLNPageFormat(LNPageFormat pageFormat);

	/**
	 * Returns whether the printable can repeat along the horizontal axis
	 */
	public boolean isHorizontalRepeatingPossible();

	/**
	 * Returns whether the printable can repeat along the vertical axis
	 */
	public boolean isVerticalRepeatingPossible();

	public int getPageCount();

	/**
	 * index is expected to range from 0 to getPageCount() - 1.
	 */
	public LNPrintable getPrintable(int index);

}
