/*
 * Paragraph-level style that adds alignment, margins, line height and page-break hints to the
 * shared style. The alignment, margin and line-height setters store the value and append matching
 * CSS to the inherited rule string, while the keep-together flags are only stored. The style is
 * tied to HTML through its id attribute: createAttributeSet writes it and getStyleID reads it
 * back.
 */
package com.calnolio.lisa.doc;

import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.Insets;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public class ParagraphStyle extends DocumentStyle {

    /**
     * A null attribute set yields null, matching the null id of the normal paragraph style.
     */
    public static String getStyleID(AttributeSet as) {
        if (as == null) {
            return null;
        } else {
            return (String) as.getAttribute(HTML.Attribute.ID);
        }
    }

	/**
	 * NOT_SET and -1 mark unset values, which add no CSS.
	 */
	private byte horizontalAlignment = MediaDocumentSource.NOT_SET;
	private Insets margin;
	private int lineHeight = -1;
	private boolean keepTogetherAfter;
	private boolean keepTogetherBefore;
    private boolean nextParagraphStandard;
	
	private boolean characterStylesAllowed;
	
	/**
	 * Creates a ParagraphStyle object. 
	 * @param name the name of the style
	 * @param id the id of the style
	 * @param characterStylesAllowed whether character styles may be used in this paragraph
	 */
    public ParagraphStyle(@NotNull Data name, String id, boolean characterStylesAllowed,  boolean nextParagraphStandard,  LNKeyStroke lnKeyStroke) {
		super(name, id, lnKeyStroke);
		
		this.characterStylesAllowed = characterStylesAllowed;
        this.nextParagraphStandard = nextParagraphStandard;
	}

	public MutableAttributeSet createAttributeSet() {
		// A style without an id, such as the normal paragraph, needs no attribute set.
		if (getId() == null) {
			return null;
		} else {
			MutableAttributeSet mas = new SimpleAttributeSet();
			mas.addAttribute(HTML.Attribute.ID, getId());
			return mas;
		}
	}
	
	/** 
	 * Apply horizontal alignment to a paragraph.
	 */ 
	public void setHorizontalAlignment(byte horizontalAlignment) {
		// The field is stored before the CSS step, so an unknown alignment throws
		// IllegalArgumentException after the value has already been kept.
		this.horizontalAlignment = horizontalAlignment;
		applyHorizontalAlignment(horizontalAlignment);
	}

	/** 
	 * Apply margin to a paragraph.
	 */ 
	public void setMargin(Insets margin) {
		// Null adds no CSS, and any side set to -1 is skipped, so Insets(4,-1,0,-1) adds only
		// margin-top: 4 and margin-bottom: 0.
		this.margin = margin;
		applyMargin(margin);
	}
	
	/** 
	 * Apply line height to a paragraph.
	 */ 
	public void setLineHeight(int lineHeight) {
		this.lineHeight = lineHeight;
		applyLineHeight(lineHeight);
	}

	public void setKeepTogetherBefore(boolean keepTogetherBefore) {
		this.keepTogetherBefore = keepTogetherBefore;
	}

	public void setKeepTogetherAfter(boolean keepTogetherAfter) {
		this.keepTogetherAfter = keepTogetherAfter;
	}
	
	public byte getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public Insets getMargin() {
		return margin;
	}

	public int getLineHeight() {
		return lineHeight;
	}

	public boolean isKeepTogetherBefore() {
		return keepTogetherBefore;
	}

	public boolean isKeepTogetherAfter() {
		return keepTogetherAfter;
	}
	
    public boolean isNextParagraphStandard() {
        return nextParagraphStandard;
    }

	public boolean isCharacterStylesAllowed() {
		return characterStylesAllowed;
	}

}
