package calnolio.plaf.jre.service.excel.poi;

import calnolio.service.excel.ExcelPrintSetup;

import org.apache.poi.ss.usermodel.PrintSetup;

/**
 * Configuration of the print layout of a sheet.
 */
final class PoiPrintSetup implements ExcelPrintSetup {

	private PoiCellStyleFactory printHelper;
	private POISheet sheet;
	private PrintSetup printSetup;

	PoiPrintSetup(PoiCellStyleFactory printHelper, POISheet sheet, PrintSetup printSetup) {
		this.printHelper = printHelper;
		this.sheet = sheet;
		this.printSetup = printSetup;
	}

	/** Sets the print area for the sheet. */
	@Override
	public void setPrintArea(int aColumnFirst, int aColumnLast, int aRowFirst, int aRowLast) {
		// The area is set through the helper by sheet index rather than on printSetup.
		printHelper.setPrintArea(sheet.getSheetIndex(), aRowFirst, aColumnFirst, aRowLast,
				aColumnLast);
	}

	/**
	 * Sets the rows of the sheet that are repeated on each printed page.
	 */
	@Override
	public void setPrintRepeatingRows(int start, int end) {
		printHelper.setRepeatingRows(sheet.getSheetIndex(), start, end);
	}

	/**
	 * Sets the orientation to landscape for the sheet.
	 *
	 * @param landscape    {@code true} to set the orientation to landscape
	 */
	@Override
	public void setPrintLandscape(boolean landscape) {
		printSetup.setLandscape(landscape);
	}

	/** Set the number of pages wide. */
	@Override
	public void setPrintFitWidth(int pages) {
		// The page count is cut to a short, so values outside the short range wrap.
		printSetup.setFitWidth((short) pages);
	}

	/** Set the number of pages high. */
	@Override
	public void setPrintFitHeight(int pages) {
		// The page count is cut to a short, just as for the width.
		printSetup.setFitHeight((short) pages);
	}

	/** Sets the margin of the sheet.   */
	@Override
	public void setMargin(byte which, double amount) {
		// Margins other than header and footer go through the helper; which selects the margin.
		printHelper.setMargin(sheet.getSheetIndex(), which, amount);
	}

	/** Sets the margin for the header. */
	@Override
	public void setHeaderMargin(double amount) {
		// The amount is passed through IndexChecks.checkMargin before it is stored.
		printSetup.setHeaderMargin(IndexChecks.checkMargin(amount));
	}

	/** Sets the margin for the footer. */
	@Override
	public void setFooterMargin(double amount) {
		printSetup.setFooterMargin(IndexChecks.checkMargin(amount));
	}

	/**
	 * Indicate that automatic page breaks are made if necessary.
	 */
	@Override
	public void setAutobreaks(boolean autobreaks) {
		// Autobreaks are set through the helper by sheet index, not directly on printSetup.
		printHelper.setAutobreaks(sheet.getSheetIndex(), autobreaks);
	}

}
