package com.calnolio.lisa.doc;

import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for paragraph or character styles.
 *
 */
public abstract class DocumentStyle {

    /**
     * Normal 
     */
    public static final byte FONT_SIZE_NORMAL = 1;
    
    /**
     * Headline 
     */
    public static final byte FONT_SIZE_HEADLINE = 2;
    
    /**
     * headers in PDF files
     */
    public static final byte FONT_SIZE_PDF_HEADER = 3;

    /**
     * footers in PDF files
     */
    public static final byte FONT_SIZE_PDF_FOOTER = 4;

    /**
     * small font
     */
    public static final byte FONT_SIZE_PDF_SMALL = 5;

    /**
     * Returns the bigger one of fontSize1 and fontSize2. If both are +/- the same, returns fontSize1
     */
    public static byte maxFontSize(byte fontSize1, byte fontSize2){
        // Ties go to fontSize1. The comparison is on the constant's numeric value, so for example
        // HEADLINE (2) wins over NORMAL (1), and PDF_SMALL (5) wins over all the others.
        return fontSize2 > fontSize1 ? fontSize2 : fontSize1;
    }
            
	private final Data name;
	private String id;
	private String rule;
	private LNKeyStroke accelerator;
	private Color foreground;
	private Color background;
	private byte fontSize;
	private boolean bold;
	private boolean underlined;
	private boolean italic;
	private boolean monospaced;

	/**
	 * Creates a DocumentStyle object. 
	 * @param name the name of the style
	 * @param id the id of the style
	 * @param accelerator shortcut for applying this style to a text area
	 */
	DocumentStyle(@NotNull Data name, String id, LNKeyStroke accelerator) {
		// Each setter below appends to the CSS rule, so these defaults add nothing to it. The rule
		// starts empty and getRule returns null until a setter appends something.
		fontSize = FONT_SIZE_NORMAL;// default
		bold = false;// default
		underlined = false;// default
		italic = false;// default
		monospaced = false;// default

		this.name = name;
		this.id = id;
		this.accelerator = accelerator;
	}

	/**
	 * Returns the name of the style.
	 */
	@NotNull
	public Data getName() {
		return name;
	}

	/**
	 * Returns the id of the style.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the foreground color.
	 */
	public void setForeground(Color foreground) {
		this.foreground = foreground;
		applyForeground(foreground);
	}

	/**
	 * Sets the background color.
	 */
	public void setBackground(Color background) {
		this.background = background;
		applyBackground(background);
	}

	/**
	 * Apply letter style bold.
	 */
	public void setBold(boolean bold) {
		this.bold = bold;
		applyBold(bold);
	}

	/**
	 * Apply letter style underlined.
	 */
	public void setUnderlined(boolean underlined) {
		this.underlined = underlined;
		applyUnderline(underlined);
	}

	/**
	 * Apply letter style italic.
	 */
	public void setItalic(boolean italic) {
		this.italic = italic;
		applyItalic(italic);
	}

	/**
	 * Apply letter style monospaced.
	 */
	public void setMonospaced(boolean monospaced) {
		this.monospaced = monospaced;
		applyMonospaced(monospaced);
	}

	/**
	 * Set font size according to {@link #FONT_SIZE_NORMAL}, {@link #FONT_SIZE_HEADLINE},
	 * {@link #FONT_SIZE_PDF_HEADER} or {@link #FONT_SIZE_PDF_FOOTER}.
	 */
	public void setFontSize(byte fontSize, UIScaleContext context) {
		this.fontSize = fontSize;
		applyFontSize(fontSize, context);
	}

	public Color getForeground() {
		return foreground;
	}

	public Color getBackground() {
		return background;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isUnderlined() {
		return underlined;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isMonospaced() {
		return monospaced;
	}

	public byte getFontSize() {
		return fontSize;
	}

	public String getRule() {
		// The rule is wrapped as an id selector. With id "c_warning" and rule "color: #f00" the
		// result is "#c_warning {color: #f00}". The result is null while nothing was appended.
		return rule != null ? ("#" + id + " {" + rule + "}") : null;
	}

	public LNKeyStroke getAccelerator() {
		return accelerator;
	}

	@Override
	public String toString() {
		return DisplayDataFormatContextManager.toDisplayString(name);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;

		DocumentStyle that = (DocumentStyle) obj;

		// Equality and the hash depend only on id and class, so two styles that share an id are
		// equal even if their formatting differs.
		if (id != null ? !id.equals(that.id) : that.id != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

	/**
	 * Only HEADLINE adds a CSS size, which is the chapter font's size scaled by the context. Any
	 * value outside the known constants throws, and that includes FONT_SIZE_PDF_SMALL.
	 */
	void applyFontSize(byte fontSize, UIScaleContext context) {
		switch (fontSize) {
		case FONT_SIZE_NORMAL:
			// nothing to do
			break;
		case FONT_SIZE_PDF_HEADER:
		case FONT_SIZE_PDF_FOOTER:
			// nothing to do
			break;
		case FONT_SIZE_HEADLINE:
			Font headlineFont = LookAndFeel.FONT_STANDARD_HTML_CHAPTER.getAWTFont();
			// context is only dereferenced in this branch, so a null context only fails for
			// HEADLINE.
			int headlineSize = headlineFont.deriveFont(context.scaleFontSize(headlineFont.getSize())).getSize();
			appendRule("font-size: " + headlineSize);
			break;
		default:
			throw new IllegalArgumentException("unknown fontSize");
		}
	}
	
	
	void applyForeground(Color foreground) {
		if (foreground != null)
			appendRule("color: " + LookAndFeel.toCSSColor(foreground));
	}
	
	void applyBackground(Color background) {
		if (background != null)
			appendRule("background-color: " + LookAndFeel.toCSSColor(background));
	}
	
	void applyBold(boolean bold) {
		if (bold)
			appendRule("font-weight: bold");
	}
	
	void applyUnderline(boolean underlined) {
		if (underlined)
			appendRule("text-decoration:underline");
	}
	
	void applyItalic(boolean italic) {
		if (italic)
			appendRule("font-style: italic");
	}
	
	void applyHorizontalAlignment(byte horizontalAlignment) {
		// -1 means not set and adds no rule. The values 1 and 7 both map to left alignment, and
		// any other value throws.
		if (horizontalAlignment == MediaDocumentSource.NOT_SET)
			return;
		switch (horizontalAlignment) {
		case MediaPart.LEFT:
			appendRule("text-align: left");
			break;
		case MediaPart.H_CENTER:
			appendRule("text-align: center");
			break;
		case MediaPart.RIGHT:
			appendRule("text-align: right");
			break;
		case MediaPart.JUSTIFIED:
			appendRule("text-align: left");
			break;
		default:
			throw new IllegalArgumentException("snh: " + horizontalAlignment);
		}
	}
	
	void applyMargin(Insets margin) {
		if (margin == null)
			return;
		// -1 in any single inset skips that side, so only some of the margins can be set.
		if (margin.top != -1)
			appendRule("margin-top: " + margin.top);
		if (margin.left != -1)
			appendRule("margin-left: " + margin.left);
		if (margin.bottom != -1)
			appendRule("margin-bottom: " + margin.bottom);
		if (margin.right != -1)
			appendRule("margin-right: " + margin.right);
	}
	
	void applyLineHeight(int lineHeight) {
		if (lineHeight != -1)
			appendRule("line-height:" + lineHeight + "pt");
	}
	
	void applyMonospaced(boolean monospaced) {
		if (monospaced)
			appendRule("font-family: monospace");
	}

	/**
	 * Parts are appended and never replaced. Calling a setter twice adds a second declaration, and
	 * the later one wins in CSS.
	 */
	private void appendRule(String part) {
		if (rule == null)
			rule = part;
		else
			rule += "; " + part;
	}
}
