package com.calnolio.lisa.util.print;

import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.HashMap;
import java.util.Map;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

/**
 * Page format that is based on the possibilities the system delivers.<br>
 * <br>
 * It can be loaded from an xml document or a map, or be created directly. It contains a flag for
 * being orientated in landscape or portrait mode, values for header- and footer-heights and all
 * page margins. There are no setters; the values are only set while loading or creating.
 * 
 * @see Margin
 */
public class LNPageFormat {

	/**
	 * Converts centimetres to 1/72-inch units, the unit used for every length in this class; for
	 * example 2.54 cm gives 72 and 1 cm gives about 28.35.
	 */
	public static float toPixel(float cm) {
		return cm / 2.54f * 72;
	}

	/**
	 * Inverse of toPixel: 72 units give 2.54 cm.
	 */
	public static float toCM(float pixel) {
		return pixel / 72 * 2.54f;
	}

	/**
	 * The shared formats are built through the private constructor, so validate() never runs on
	 * them.
	 */
	public static final LNPageFormat DEFAULT_A4_LANDSCAPE_1 = new LNPageFormat(LNPaperType.DIN_A4,
	        true, new Margin(toPixel(1), toPixel(1), toPixel(1), toPixel(1)), Margin.EMPTY, 0, 0);

	public static final LNPageFormat DEFAULT_A4_LANDSCAPE_2 = new LNPageFormat(LNPaperType.DIN_A4,
	        true, new Margin(toPixel(2), toPixel(2), toPixel(2), toPixel(2)), Margin.EMPTY, 0, 0);

	/**
	 * Margin.create takes its values in centimetres, while header and footer heights here go
	 * through toPixel explicitly.
	 */
	public static final LNPageFormat BOOK_LETTER = new LNPageFormat(LNPaperType.BOOK_LETTER, false,
	        Margin.create(0.8f, 2f, 0.8f, 1.6f), Margin.create(0.2f, 0f, 0.2f, 0f), toPixel(0.8f),
	        toPixel(1f));

	public static final LNPageFormat BOOK_A4 = new LNPageFormat(LNPaperType.BOOK_A4, false, Margin
	        .create(1.6f, 2.1f, 1.9f, 1.6f), Margin.create(0.2f, 0f, 0.2f, 0f), toPixel(0.8f),
	        toPixel(1f));

	public static final LNPageFormat DEFAULT_A4_PDF_PORTRAIT = new LNPageFormat(LNPaperType.DIN_A4,
	        false, Margin.create(0.5f, 2f, 0.5f, 2f), Margin.create(0.5f, 0f, 0.5f, 0f),
	        toPixel(2f), toPixel(2f));

	public static final LNPageFormat DEFAULT_A4_PDF_LANDSCAPE = new LNPageFormat(
	        LNPaperType.DIN_A4, true, Margin.create(0.5f, 2f, 0.5f, 2f), Margin.create(0.5f, 0f,
	                0.5f, 0f), toPixel(2f), toPixel(2f));

	public static final LNPageFormat DEFAULT_A3_PDF_PORTRAIT = new LNPageFormat(LNPaperType.DIN_A3,
	        false, Margin.create(0.5f, 2f, 0.5f, 2f), Margin.create(0.5f, 0f, 0.5f, 0f),
	        toPixel(2f), toPixel(2f));

	public static final LNPageFormat DEFAULT_A3_PDF_LANDSCAPE = new LNPageFormat(
	        LNPaperType.DIN_A3, true, Margin.create(0.5f, 2f, 0.5f, 2f), Margin.create(0.5f, 0f,
	                0.5f, 0f), toPixel(2f), toPixel(2f));

	/**
	 * The margins of the page. This is border between the paper and where text can be printed. The
	 * margins between header/footer and the content rect are within this rect.
	 */
	private Margin pageMargin;

	/**
	 * The size of the header, measured from top page margin in pixel.
	 */
	private float headerHeight;

	/**
	 * The size of the footer, measured from bottom page margin in pixel.
	 */
	private float footerHeight;

	/**
	 * The margins of the content rect, where the real content is printed. They are independent from
	 * the page margin and measured in pixel.
	 */
	private Margin contentMargin;

	/**
	 * Landscape or portrait-mode of the page.
	 */
	private boolean landscape;

	/**
	 * The type of the paper.
	 */
	private LNPaperType paperType;

	/**
	 * Thrown when the margins leave too little printable area.
	 */
	public static class InvalidMarginsException extends Exception {

	}

	/**
	 * Loads the format from a map.
	 */
	LNPageFormat(Map map) {
		// Only versioned maps and the old unversioned layout are understood; anything else throws
		// from loadFromMap.
		loadFromMap(map);
	}

	public LNPageFormat(LNElement e) {
		loadFromXml(e);
	}

	/**
	 * Create a new format with given values.
	 * 
	 * @param paperType
	 *            The size of the paper.
	 * @param isLandscape
	 *            true for landscape, false for portrait.
	 * @param pageMargin
	 *            The page margins in 1/72-inch unit.
	 * @param contentMargin
	 *            The content margins in 1/72-inch unit.
	 * @param headerHeight
	 *            The header height in 1/72-inch unit.
	 * @param footerHeight
	 *            The footer height in 1/72-inch unit.
	 * @return The new {@link LNPageFormat} instance.
	 * @throws InvalidMarginsException
	 *             When the format is invalid.
	 */
	public static LNPageFormat create(LNPaperType paperType, boolean isLandscape, Margin pageMargin,
	        Margin contentMargin, float headerHeight, float footerHeight)
	        throws InvalidMarginsException {
		// The format is built first and validated afterwards, because validate() reads the page
		// size and margins from the instance.
		final LNPageFormat format = new LNPageFormat(paperType, isLandscape, pageMargin,
		        contentMargin, headerHeight, footerHeight);
		format.validate();
		return format;
	}

	/**
	 * Create a new format with given values.
	 * 
	 * @param paperType
	 *            The size of the paper.
	 * @param isLandscape
	 *            true for landscape, false for portrait.
	 * @param pageMargin
	 *            The page margins in 1/72-inch unit.
	 * @param contentMargin
	 *            The content margins in 1/72-inch unit.
	 * @param headerHeight
	 *            The header height in 1/72-inch unit.
	 * @param footerHeight
	 *            The footer height in 1/72-inch unit.
	 */
	private LNPageFormat(LNPaperType paperType, boolean isLandscape, Margin pageMargin,
	        Margin contentMargin, float headerHeight, float footerHeight) {
		this.paperType = paperType;
		this.landscape = isLandscape;
		this.pageMargin = pageMargin;
		this.contentMargin = contentMargin;
		this.headerHeight = headerHeight;
		this.footerHeight = footerHeight;
	}

	public boolean isLandscape() {
		return landscape;
	}

	public Margin getPageMargin() {
		return pageMargin;
	}

	public Margin getContentMargin() {
		return contentMargin;
	}

	/**
	 * Header and footer heights are only added vertically; left and right add just the page and
	 * content margins. For example, a top page margin of 10, a header of 20 and a content top of 5
	 * give a top of 35.
	 */
	public Margin getContentMarginToPaperBorder() {
		float top = pageMargin.getTop() + headerHeight + contentMargin.getTop();
		float left = pageMargin.getLeft() + contentMargin.getLeft();
		float bottom = pageMargin.getBottom() + footerHeight + contentMargin.getBottom();
		float right = pageMargin.getRight() + contentMargin.getRight();
		return new Margin(top, left, bottom, right);
	}

	public float getHeaderHeight() {
		return headerHeight;
	}

	public float getFooterHeight() {
		return footerHeight;
	}

	/**
	 * @return The width of the paper in 1/72-inch.
	 */
	public float getPageWidth() {
		if (landscape) {
			return paperType.getLongLength();
		} else {
			return paperType.getSmallLength();
		}
	}

	/**
	 * @return The height of the paper in 1/72-inch.
	 */
	public float getPageHeight() {

		if (landscape) {
			return paperType.getSmallLength();
		} else {
			return paperType.getLongLength();
		}
	}

	public Rectangle2D.Float getContentRectangle() {
		return getContentRectangle(false);
	}

	/**
	 * @return The content-rectangle in 1/72-inch.
	 */
	public Rectangle2D.Float getContentRectangle(boolean rightPage) {
		// Current point for where to render section content:
		Margin margins = getContentMarginToPaperBorder();
		// On a right page the right margin becomes the left start, so the inner and outer margins
		// of facing pages are mirrored, while the width stays the same.
		float startX, startY = margins.getTop();
		if (rightPage) {
			startX = margins.getRight();
		} else {
			startX = margins.getLeft();
		}

		// The width and height go negative when the margins plus the header and footer exceed the
		// page size; validate() only checks the page margins.
		return new Rectangle2D.Float(startX, startY, getPageWidth() - margins.getLeft()
		        - margins.getRight(), getPageHeight() - margins.getTop() - margins.getBottom());

	}

	public Rectangle2D.Float getHeaderRectangle(boolean rightPage) {
		// Current point for where to render section content:
		float startX, startY = pageMargin.getTop();
		if (rightPage) {
			startX = pageMargin.getRight();
		} else {
			startX = pageMargin.getLeft();
		}
		return new Rectangle2D.Float(startX, startY, getPageWidth() - pageMargin.getLeft()
		        - pageMargin.getRight(), headerHeight);
	}

	public Rectangle2D.Float getFooterRectangle(boolean rightPage) {
		// Current point for where to render section content:
		float startX, startY = getPageHeight() - pageMargin.getBottom() - footerHeight;
		if (rightPage) {
			startX = pageMargin.getRight();
		} else {
			startX = pageMargin.getLeft();
		}
		return new Rectangle2D.Float(startX, startY, getPageWidth() - pageMargin.getLeft()
		        - pageMargin.getRight(), footerHeight);
	}

	public LNPaperType getPaperType() {
		return paperType;
	}

	/**
	 * @return A implementation of {@link java.awt.print.PageFormat} based on the internal data of
	 *         the LNPageFormat-Instance.
	 */
	public PageFormat createPageFormat() {
		Paper paper = new Paper();
		// The paper is always given in portrait, short side first; orientation is applied only
		// through setOrientation below.
		paper.setSize(paperType.getSmallLength(), paperType.getLongLength());

		if (landscape) {
			// In landscape the imageable area is given in portrait paper coordinates, so the
			// bottom margin becomes x, the left margin becomes y, and the sizes are swapped to
			// match REVERSE_LANDSCAPE.
			paper.setImageableArea(pageMargin.getBottom(), pageMargin.getLeft(), getPageHeight()
			        - pageMargin.getTop() - pageMargin.getBottom(), getPageWidth()
			        - pageMargin.getLeft() - pageMargin.getRight());
		} else {
			paper.setImageableArea(pageMargin.getLeft(), pageMargin.getTop(), getPageWidth()
			        - pageMargin.getLeft() - pageMargin.getRight(), getPageHeight()
			        - pageMargin.getTop() - pageMargin.getBottom());
		}

		PageFormat pf = new PageFormat();
		// REVERSE_LANDSCAPE, not LANDSCAPE, is what the imageable-area mapping above assumes;
		// changing one means changing the other.
		pf.setOrientation(landscape ? PageFormat.REVERSE_LANDSCAPE : PageFormat.PORTRAIT);
		pf.setPaper(paper);
		return pf;
	}

	@Override
	public String toString() {
		return "paperType: " + paperType + ", landscape: " + landscape + ", pageMargin: "
		        + pageMargin + ", contentMargin " + getContentMargin() + ", headerHeight: "
		        + headerHeight + ", footerHeight: " + footerHeight;
	}

	public LNElement getXMLElement(String name) {
		LNElement e = new LNElement(name);

		// The version written here must stay matched to the newest branch in loadFromXml, which
		// reads the paper type by enum name.
		e.setAttribute("version", XMLUtil.toString(2));
		e.setAttribute("paperTypeName", XMLUtil.toString(paperType.name()));
		e.setAttribute("landscape", XMLUtil.toString(isLandscape()));
		e.setAttribute("headerHeight", XMLUtil.toString(headerHeight));
		e.setAttribute("footerHeight", XMLUtil.toString(footerHeight));

		e.addChild(pageMargin.getXMLElement("PageMargin"));
		e.addChild(contentMargin.getXMLElement("ContentMargin"));
		return e;
	}

	Map<String, Object> toMap() {
		Map<String, Object> m = new HashMap<String, Object>();
		// The "v4" written here must match the v4 branch in loadFromMap, which reads the paper
		// type by enum name.
		m.put("version", "v4");
		m.put("landscape", isLandscape());
		m.put("headerHeight", headerHeight);
		m.put("footerHeight", footerHeight);
		m.put("pageMargin", pageMargin.toPersistent());
		m.put("contentMargin", contentMargin.toPersistent());
		m.put("paperTypeName", paperType.name());
		return m;
	}

	/**
	 * Validates this format while it's created.
	 * 
	 * @throws InvalidMarginsException
	 *             When the format is invalid.
	 */
	private void validate() throws InvalidMarginsException {
		// The margins are checked first, then at least 1 cm, about 28.35 units, must remain
		// between the page margins in each direction.
		pageMargin.validate();
		contentMargin.validate();

		float availableWidth = getPageWidth() - pageMargin.getLeft() - pageMargin.getRight();
		float availableHeight = getPageHeight() - pageMargin.getTop() - pageMargin.getBottom();

		// Minimum 1.0cm available size
		if (availableWidth < toPixel(1.0f)) {
			throw new InvalidMarginsException();
		}

		// Minimum 1.0cm available size
		if (availableHeight < toPixel(1.0f)) {
			throw new InvalidMarginsException();
		}

	}

	/**
	 * Loads the content of this LNPageFormat from a map.
	 * 
	 * @param m
	 *            The map.
	 */
	private void loadFromMap(Map m) {
		// A missing version means the oldest layout, which stores margins in thousandths of a
		// centimetre as Long values.
		String formatVersion = (String) m.get("version");
		if (formatVersion == null) {

			// old format
			String paperType = (String) m.get("paperType");
			// Only the labels "DIN A4" and "DIN A3" are accepted; a missing paperType fails with
			// NullPointerException.
			if (paperType.equals("DIN A4")) {
				this.paperType = LNPaperType.DIN_A4;
			} else if (paperType.equals("DIN A3")) {
				this.paperType = LNPaperType.DIN_A3;
			} else {
				throw new IllegalArgumentException("snh: " + paperType);
			}

			landscape = (Boolean) m.get("isLandscape");

			float top = (Long) m.get("top");
			float left = (Long) m.get("left");
			float bottom = (Long) m.get("bottom");
			float right = (Long) m.get("right");

			// For example, 1000 becomes 1 cm, which becomes about 28.35 units.
			setBorders(toPixel(top / 1000f), toPixel(left / 1000f), toPixel(bottom / 1000f),
			        toPixel(right / 1000f));

		} else if (formatVersion.equals("v2")) {
			// Numeric codes only cover DIN A4, DIN A3 and Letter; the book formats need v4 with a
			// name.
			paperType = LNPaperType.fromCode((Byte) m.get("paperType"));
			landscape = (Boolean) m.get("landscape");

			float top = ((Double) m.get("topBorder")).floatValue();
			float left = ((Double) m.get("leftBorder")).floatValue();
			float bottom = ((Double) m.get("bottomBorder")).floatValue();
			float right = ((Double) m.get("rightBorder")).floatValue();

			setBorders(top, left, bottom, right);
		} else if (formatVersion.equals("v3")) {
			paperType = LNPaperType.fromCode((Byte) m.get("paperType"));
			landscape = (Boolean) m.get("landscape");
			// A missing or wrongly typed value fails here, with a NullPointerException or a
			// ClassCastException from the unboxing cast.
			headerHeight = (Float) m.get("headerHeight");
			footerHeight = (Float) m.get("footerHeight");
			pageMargin = new Margin((String) m.get("pageMargin"));
			contentMargin = new Margin((String) m.get("contentMargin"));
		} else if (formatVersion.equals("v4")) {
			paperType = LNPaperType.valueOf((String) m.get("paperTypeName"));
			landscape = (Boolean) m.get("landscape");
			headerHeight = (Float) m.get("headerHeight");
			footerHeight = (Float) m.get("footerHeight");
			pageMargin = new Margin((String) m.get("pageMargin"));
			contentMargin = new Margin((String) m.get("contentMargin"));
		} else {
			throw new RuntimeException("unknown version: " + formatVersion);
		}
	}

	/**
	 * Loads the content of this LNPageFormat from an xml element.
	 * 
	 * @param e
	 *            The xml element.
	 */
	private void loadFromXml(LNElement e) {

		// Versions 0 and 1 use numeric paper codes; version 2 uses enum names, which are required
		// for the book formats.
		if (XMLUtil.getInteger(e, "version") == 0) {
			paperType = LNPaperType.fromCode(XMLUtil.getByte(e, "paperType"));
			// If the landscape attribute is absent, landscape is assumed.
			landscape = XMLUtil.getBoolean(e, "landscape", true);
			setBorders(XMLUtil.getFloat(e, "topBorder"), XMLUtil.getFloat(e, "leftBorder"),
			        XMLUtil.getFloat(e, "bottomBorder"), XMLUtil.getFloat(e, "rightBorder"));

		} else if (XMLUtil.getInteger(e, "version") == 1) {
			paperType = LNPaperType.fromCode(XMLUtil.getByte(e, "paperType"));
			landscape = XMLUtil.getBoolean(e, "landscape", true);

			headerHeight = XMLUtil.getFloat(e, "headerHeight");
			footerHeight = XMLUtil.getFloat(e, "footerHeight");

			pageMargin = new Margin(e.getChild("PageMargin"));
			contentMargin = new Margin(e.getChild("ContentMargin"));
		} else if (XMLUtil.getInteger(e, "version") == 2) {
			paperType = LNPaperType.valueOf(XMLUtil.getString(e, "paperTypeName"));
			landscape = XMLUtil.getBoolean(e, "landscape", true);

			headerHeight = XMLUtil.getFloat(e, "headerHeight");
			footerHeight = XMLUtil.getFloat(e, "footerHeight");

			pageMargin = new Margin(e.getChild("PageMargin"));
			contentMargin = new Margin(e.getChild("ContentMargin"));
		} else {
			throw new IllegalArgumentException("wrong version: "
			        + XMLUtil.getInteger(e, "version"));
		}
	}

	// Utility method for constructors.
	private void setBorders(float top, float left, float bottom, float right) {
		// Legacy layouts have no header, footer or content margin, so these are reset to zero and
		// an empty margin.
		pageMargin = new Margin(top, left, bottom, right);
		headerHeight = 0;
		footerHeight = 0;
		contentMargin = Margin.EMPTY;
	}

}
