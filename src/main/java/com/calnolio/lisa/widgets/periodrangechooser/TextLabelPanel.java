/*
 * Paints a single line of text, centred horizontally on a white background, for a period range
 * chooser. The panel installs its LNFont when created, again on a locale change, and in scaled
 * form on a UI scale change. It is registered with the locale manager by weak reference. Its
 * reported size is measured from a fixed sample string rather than from the current text, so the
 * layout stays the same as the text changes.
 */
package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A simple panel showing a text label
 * 
 */
class TextLabelPanel extends LNPanel implements Localizable, UIScaleContextAware
{
	private String text;
	private LNFont font = LookAndFeel.FONT_STANDARD;
	
	/**
	 * getPreferredSize and getMinimumSize both return this same instance, refilled on each call.
	 */
	private Dimension sizeCache;
	private UIScaleContext scaleContext = UIScalingManagerService.getDefaultUIScaleContext();

	public TextLabelPanel()
	{
		super();	
		text = "";
		sizeCache = new Dimension();
		
		// register localizable
		UILocaleManager localeMgr = UILocaleManager.getInstance();
		// A weak reference lets the manager call localeChanged without keeping the panel alive.
		localeMgr.addLocalizableWeakReference(this);
		
		font.installFont(this);
	}
	
	
	/**
	 * This overload takes an LNFont, so it does not override Component.setFont(Font). The font is
	 * installed only when a different instance is passed.
	 */
	public void setFont(LNFont font)
	{
		if (this.font != font)
		{
			this.font = font;
			this.font.installFont(this);
		}
	}
	
	
	/**
	 * @see com.calnolio.lisa.locale.Localizable#localeChanged()
	 */
	public void localeChanged()
	{
		font.installFont(this);	
	}
	
	
	void setText(String text)
	{
		this.text = text;
		
		Graphics g = this.getGraphics();

		String text2 = text;
		int y = 0;
		
		int lineHeight = (int)g.getFontMetrics().getLineMetrics(text2, g).getHeight();
		int lineBaseline = y + lineHeight + (getHeight() - 0 - lineHeight) / 2 - g.getFontMetrics().getDescent();
		
		// determine width of text to display
		int w = (int)g.getFontMetrics().getStringBounds(text2, g).getWidth();
		// The width comes from the current text, and the height from 14 run through the scale
		// context. This is followed by a repaint to show the new text.
		setPreferredSize(new Dimension(w, scaleContext.scaleValue(14)));
		repaint();
	}
	
	
	protected void paintComponent(Graphics g)
	{
		int height = getHeight();
		int width  = getWidth();
		
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		
		if (text != null)
		{
			String text2 = text;
			int y = 0;
			
			int lineHeight = (int)g.getFontMetrics().getLineMetrics(text2, g).getHeight();
			// This centres the line vertically. For example, height 20, line height 14 and descent
			// 3 give a baseline of 14 + 3 - 3 = 14.
			int lineBaseline = y + lineHeight + (getHeight() - 0 - lineHeight) / 2 - g.getFontMetrics().getDescent();
			
			// determine left coordinate of text to display	
			int w = (int)g.getFontMetrics().getStringBounds(text2, g).getWidth();
			// For example, a 120-pixel-wide panel with 80-pixel-wide text starts the text at x 20.
			// Text wider than the panel gets a negative start and is cut off on both sides.
			int shift2 = (width - w) / 2;
			
			g.setColor(Color.black);
			LNSwingUtilities.drawString((Graphics2D) g, text2, shift2, lineBaseline, scaleContext);
		}
	}
	
	
    /**
     * @see java.awt.Component#getPreferredSize()
     */
    public Dimension getPreferredSize()
    {
		// Extract the string bounds and determine the panel size
		FontMetrics fm = getFontMetrics(getFont());
		// The size comes from a fixed sample range string with padding on each side, measured in
		// the current font. It does not depend on the text currently shown.
		Rectangle2D r = fm.getStringBounds("xxxSeptember 2002 - September 2003xxx", getGraphics());

		sizeCache.height = (int)r.getHeight();
		sizeCache.width  = (int)r.getWidth();		    
		
		return sizeCache;
    }	
    
    
    /**
     * @see java.awt.Component#getMinimumSize()
     */
    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }


	/**
	 * A scale change reinstalls the font in scaled form. A locale change reinstalls it through
	 * installFont instead.
	 */
	public void uiScaleContextChanged(UIScaleContext context)
	{
		scaleContext = context;
		applyFont();
	}
	
	
	private void applyFont()
	{
		font.installScaledFont(this, scaleContext);
	}
	
	
	public UIScaleContext getUIScaleContext()
	{
		return scaleContext;
	}
}
