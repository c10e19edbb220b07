/*
 * Graphics2D wrapper that forwards every call to a delegate. For a ScaledMultiResolutionImage,
 * drawImage passes on an image of exactly the target size and renders it into an ARGB buffer when
 * no variant matches.
 */
package com.calnolio.lisa.widgets.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import jvm.ui_svg.resources.ScaledMultiResolutionImage;

/**
 * Graphics2D should delegate method calls to a given Graphics2D instance.
 *
 */
public class LNPrintableGraphics2D extends AbstractDelegateGraphics2D<Graphics2D> {
	
	/**
	 * Constructs a new Graphics2D which delegates to the given one.
	 */
	public LNPrintableGraphics2D(Graphics2D delegate) {
		super(delegate);
	}

	@Override
	public Graphics create() {
		// Copies stay wrapped, so the drawImage override still applies to them.
		return new LNPrintableGraphics2D((Graphics2D)getDelegate().create());
	}

	@Override
	public boolean drawImage(Image img, int dx, int dy, int dwidth, int dheight, ImageObserver observer) {
		if (img instanceof ScaledMultiResolutionImage) {
			Image targetImg = ((ScaledMultiResolutionImage) img).getResolutionVariant(dwidth, dheight);
			// A variant of a different size, e.g. 64x64 for a 50x50 target, is drawn scaled into a
			// new 50x50 buffer, which is then passed on.
			if (targetImg.getWidth(null) != dwidth || targetImg.getHeight(null) != dheight) {
				BufferedImage bufferedImage = new BufferedImage(dwidth, dheight, BufferedImage.TYPE_INT_ARGB);
				bufferedImage.createGraphics().drawImage(img, 0, 0, dwidth, dheight, null);
				targetImg = bufferedImage;
			}
			
			return getDelegate().drawImage(targetImg, dx, dy, dwidth, dheight, observer);
		}

		return getDelegate().drawImage(img, dx, dy, dwidth, dheight, observer);
	}

	/**
	 * Wraps another delegate in this class.
	 */
	protected LNPrintableGraphics2D createNewInstance(Graphics2D delegate) {
		return new LNPrintableGraphics2D(delegate);
	}
}
