/*
 * Frames a block's content with four filled lines inset from its allocation, and paints an icon
 * chosen by the element's info type near the top left. The children are painted first by the
 * superclass, and the frame and icon are drawn on top. Sizes are scaled with the container's
 * UIScaleContext when the container provides one, and with the default context otherwise.
 */
package com.calnolio.lisa.doc.view;

import com.calnolio.lisa.doc.html.InfoBlock;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;

import jvm.ui_svg.resources.FontSizeMapper;

/**
 * Paints an information block (boundary lines and Icon).
 * 
 */
class InfoBlockView extends BlockView {
	
	/**
	 * These insets, thickness and offset are unscaled pixels, scaled on every paint.
	 */
	private static final int verticalInset = 15;
	private static final int horizontalInset = 5;
	private static final int lineThickness = 1;
	private static final int iconOffset = 10;

	InfoBlockView(Element elm) {
		super(elm, View.Y_AXIS);
	}

	@Override
	public void paint(Graphics g, Shape allocation) {
		super.paint(g, allocation);
		// Fallback used when the container is not UIScaleContextAware.
		UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();
		if (getContainer() instanceof UIScaleContextAware) {
			uiScaleContext = ((UIScaleContextAware) getContainer()).getUIScaleContext();
		}
		
		// For example, at scale 1 and a rectangle (0,0,200,100), the top line fills from x=5,
		// y=16, 191 wide and 1 high. The bottom line sits at y=86, the left line at x=5 from y=16
		// and 71 high, and the right line at x=195.
		Rectangle rect = allocation.getBounds();
		// draw top line
		paintHorizontalLine(g, rect.x + uiScaleContext.scaleValue(horizontalInset),
				rect.y + uiScaleContext.scaleValue(verticalInset),
				rect.width - uiScaleContext.scaleValue(horizontalInset) * 2, uiScaleContext);
		// draw bottom line
		paintHorizontalLine(g, rect.x + uiScaleContext.scaleValue(horizontalInset),
				rect.y + rect.height - uiScaleContext.scaleValue(verticalInset),
				rect.width - uiScaleContext.scaleValue(horizontalInset) * 2, uiScaleContext);
		// draw left vertical line
		paintVerticalLine(g, rect.x + uiScaleContext.scaleValue(horizontalInset),
				rect.y + uiScaleContext.scaleValue(verticalInset),
				rect.height - uiScaleContext.scaleValue(verticalInset) * 2, uiScaleContext);
		// draw right vertical line
		paintVerticalLine(g, rect.x + rect.width - uiScaleContext.scaleValue(horizontalInset),
				rect.y + uiScaleContext.scaleValue(verticalInset),
				rect.height - uiScaleContext.scaleValue(verticalInset) * 2, uiScaleContext);
		
		// The "infoType" attribute must be present as a Byte, since it is cast and unboxed
		// directly.
		byte type = (Byte) getElement().getAttributes().getAttribute("infoType");
		// The icon size is derived from the scaled standard font size, with 24x24 as the base
		// dimension for the mapper.
		Dimension iconSize = FontSizeMapper.ICON_FONT_SIZE_MAPPER.mapToFontSize(uiScaleContext.scaleValue(LookAndFeel.FONT_STANDARD.getAWTSize()), new Dimension(24, 24));
		// The icon's top lines up with the block's top inset, and its x is the frame inset plus
		// iconOffset, both scaled.
		int iconY = rect.y + getTopInset();
		InfoBlock.getIcon24(type).paintContendDependedIcon(null, g,
				rect.x + uiScaleContext.scaleValue(horizontalInset) + uiScaleContext.scaleValue(iconOffset),
				iconY, iconSize);
	}

	/**
	 * The line is a filled rectangle, so its thickness scales with the UI. It is shifted down by
	 * one thickness and lengthened by one.
	 */
	private void paintHorizontalLine(Graphics g, int x, int y, int width, UIScaleContext uiScaleContext) {
		g.setColor(LookAndFeel.COLOR_BORDER_DARK_GREY);
		int translation = uiScaleContext.scaleValue(lineThickness);
		g.fillRect(x, y + translation, width + translation, translation);
	}

	/**
	 * The vertical counterpart: one scaled thickness wide, shifted down by one thickness and
	 * lengthened by one.
	 */
	private void paintVerticalLine(Graphics g, int x, int y, int height, UIScaleContext uiScaleContext) {
		g.setColor(LookAndFeel.COLOR_BORDER_DARK_GREY);
		int translation = uiScaleContext.scaleValue(lineThickness);
		g.fillRect(x, y + translation, translation, height + translation);
	}
}
