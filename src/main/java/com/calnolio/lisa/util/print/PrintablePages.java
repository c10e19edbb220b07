/*
 * Adapts an LNPageable to the java.awt.print Pageable interface so a PrinterJob can print it. Each
 * page's Printable is wrapped so it gets a PrintContext carrying the page index, the total page
 * count and one creation time.
 */
package com.calnolio.lisa.util.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import ln.base_data.time.point.UTC;

class PrintablePages implements Pageable {

	private LNPageable pageable;
	/**
	 * Taken once at construction, so every page printed through this instance carries the same
	 * timestamp.
	 */
	private UTC created = UTC.now();

	PrintablePages(LNPageable pageable) {
		super();
		this.pageable = pageable;
	}

	@Override
	public int getNumberOfPages() {
		return pageable.getPageCount();
	}

	/**
	 * The pageIndex is ignored, so every page gets the pageable's one format.
	 */
	@Override
	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
		return pageable.getLNPageFormat().createPageFormat();
	}

	@Override
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
		return new PagePrintable(pageable.getPrintable(pageIndex));
	}

	private class PagePrintable implements Printable {

		private LNPrintable printable;

		private PagePrintable(LNPrintable printable) {
			super();
			this.printable = printable;
		}

		/**
		 * Always reports PAGE_EXISTS. The number of pages printed is set by getNumberOfPages, not
		 * by this return value.
		 */
		@Override
		public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
			PrintGraphics2D printGraphics = new PrintGraphics2D((Graphics2D) graphics);
			printable.print(new PrintContext(printGraphics, pageIndex, getNumberOfPages(), created));
			return Printable.PAGE_EXISTS;
		}
	}
}
