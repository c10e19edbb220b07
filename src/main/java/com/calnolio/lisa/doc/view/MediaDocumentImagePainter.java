package com.calnolio.lisa.doc.view;

import com.calnolio.lisa.doc.ImageLoaderObserver;
import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.embedded.AbstractMediaDocumentImage;
import com.calnolio.lisa.doc.embedded.MediaDocumentImagePaintHandler;
import com.calnolio.lisa.doc.embedded.MediaDocumentImageReference;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_util.StringUtil;

/**
 * Painter for {@link AbstractMediaDocumentImage} objects.
 */
class MediaDocumentImagePainter extends MediaDocumentObjectPainter<AbstractMediaDocumentImage> implements ImageLoaderObserver {

	/**
	 * The paint handler that is currently used to paint the image, or
	 * null, if none is currently being used.
	 */
	private MediaDocumentImagePaintHandler paintHandler;
	
	/**
	 * Constructor.
	 * @param view The view
	 * @param img The object instance
	 */
	MediaDocumentImagePainter(MediaObjectView view, AbstractMediaDocumentImage img) {
		super(view, img);
	}
	
	@Override
	public void loaded(byte[] data) {
		// The loader may call back on another thread, and resetPaintHandler throws off the event
		// dispatch thread, so the work is moved to it.
		LNSwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				resetPaintHandler();
				requestRepaint();
			}
		});
	}

	@Override
	public void aborted() {
		LNSwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				resetPaintHandler();
				requestRepaint();
			}
		});
	}

	@Override
	String getDescription() {
		return getObject().getWidth() + " x " + getObject().getHeight() + " Pixels";
	}

	@Override
	void resetPaintHandler() {
		// The paint handler field is only read and changed on the event dispatch thread.
		if (!LNSwingUtilities.isEventDispatchThread())
			throw new IllegalStateException();

		/* See if current paint handler is still valid. */
		if (paintHandler != null) {
			// A handler that still matches the object is kept, so its loaded image is not thrown
			// away.
			if (paintHandler.isValidFor(getObject()))
				return;
			paintHandler.abort();
		}
		paintHandler = null;
	}
	
	@Override
	int measureWidth(Graphics g, boolean edit, UIScaleContext uiScaleContext) {
		Dimension captionDim = measureCaption(g);
		return Math.max(getObject().getPaintWidth(edit, getScaledZoom(uiScaleContext, getObject().getZoomFactor())), captionDim.width);
	}

	@Override
	int measureHeight(Graphics g, boolean edit, UIScaleContext uiScaleContext) {
		Dimension captionDim = measureCaption(g);
		return getObject().getPaintHeight(edit, getScaledZoom(uiScaleContext, getObject().getZoomFactor())) + captionDim.height;
	}

	@Override
	float getBaselineRatio(Graphics g, UIScaleContext uiScaleContext) {
		return 1f;
	}
	
	@Override
	void paintContent(Graphics g, boolean edit, UIScaleContext uiScaleContext) {
		/* Start background loading process. */
		getObject().loadBackgroundDataAsynchronously(getDocumentSource(), this);
		
		/* Paint placeholder until the data is loaded. */
		if (getObject().getLoadingState() != AbstractMediaDocumentImage.LoadingState.LOADED) {
			paintLoadingPlaceholder(g, edit, uiScaleContext);
			return;
		}
		
		/* Does the current paint handler still suit our needs? */
		if (paintHandler == null)
			createPaintHandler(edit);
		else if (paintHandler.isIconified() != edit) {
			paintHandler.abort();
			createPaintHandler(edit);
		}
		
		/* Paint placeholder, if the paint handler's image is not yet available. */
		if (!paintHandler.isImageAvailable()) {
			paintLoadingPlaceholder(g, edit, uiScaleContext);
			return;
		}
		
		/* This is the normal path of an image paint. */
		paintImageWithCaption(g, edit, uiScaleContext);
	}
	
	/**
	 * Creates a new paint handler and starts loading asynchronously.
	 * @param edit True, if the editor is in edit mode
	 */
	private void createPaintHandler(boolean edit) {
		paintHandler = new MediaDocumentImagePaintHandler(getObject() instanceof MediaDocumentImageReference);
		
		HTMLEditor editor = getView().getEditor();
		paintHandler.loadAsynchronously(getObject(), edit, getScaledZoom(editor.getUIScaleContext(), getObject().getZoomFactor()), new MediaDocumentImagePaintHandler.Observer() {
			
			@Override
			public void paintImageAvailable() {
				requestRepaint();
			}
		});
	}
	
	private float getScaledZoom(UIScaleContext uiScaleContext, float zoom) {
		// The zoom is multiplied by the scale factor and divided by 100, the 100s in between
		// cancelling, e.g. zoom 1.0 with scale factor 150 gives 1.5.
		return (float) (zoom * 100 * uiScaleContext.getScaleFactor() / 100.0) / 100;
	}
	
	/**
	 * Measures the caption of the object.
	 * @param g The graphics context
	 * @return The dimension of the caption
	 */
	private Dimension measureCaption(Graphics g) {
		String caption = getObject().getImageCaption();
		if (StringUtil.isEmpty(caption) || !getView().getEditor().getDocumentSource().isShowImageCaption())
			return new Dimension(0, 0);
		
		// Uses the unscaled caption font, so the caption size does not follow the UI scale.
		FontMetrics fontMetrics = g.getFontMetrics(getCaptionFont());
		return new Dimension(fontMetrics.stringWidth(caption),
				fontMetrics.getHeight());
	}
	
	/**
	 * Paints the actual image with caption.
	 * @param g The graphics context
	 * @param edit True, if the editor is in edit mode
	 */
	private void paintImageWithCaption(Graphics g, boolean edit, UIScaleContext uiScaleContext) {
		// The painting works on a copy of g, so the translations and font changes do not reach the
		// caller.
		Graphics clone = g.create();
		
		String caption = getObject().getImageCaption();
		boolean paintCaption = getView().getEditor().getDocumentSource().isShowImageCaption();
		int paintWidth = getObject().getPaintWidth(edit, getScaledZoom(uiScaleContext, getObject().getZoomFactor()));
		Dimension captionDim = paintCaption && !StringUtil.isEmpty(caption) ? measureCaption(clone) : new Dimension();
		
		/* Caption might be wider. */
		int paintOffsetX = paintWidth > captionDim.width ? 0 : (captionDim.width - paintWidth) / 2;
		clone.translate(paintOffsetX, 0);
		paintHandler.paint(clone, isSelected(), getSelectionColor(), uiScaleContext);
		clone.translate(-paintOffsetX, 0);
		
		if (!paintCaption || StringUtil.isEmpty(caption)) {
			clone.dispose();
			return;
		}
		
		/* Position caption. */
		int captionOffsetX = captionDim.width > paintWidth ? 0 : (paintWidth - captionDim.width) / 2;
		int captionOffsetY = getObject().getPaintHeight(edit, getScaledZoom(uiScaleContext, getObject().getZoomFactor()));
		
		/* Print the caption. */
		clone.setColor(Color.BLACK);
		clone.setFont(getCaptionFont());
		// The y value is the caption's bottom, one caption height below the image.
		LNSwingUtilities.drawString((Graphics2D) clone, caption, captionOffsetX, captionOffsetY + captionDim.height, uiScaleContext);
		
		clone.dispose();
	}
	
	/**
	 * Returns the font for the image caption.
	 * @return The caption font
	 */
	private Font getCaptionFont() {
		return LookAndFeel.FONT_STANDARD_BOLD.getAWTFont();
	}
	
	/**
	 * Paints placeholder for an image being loaded.
	 * @param g The graphics context
	 * @param edit True, if the editor is in edit mode
	 */
	private void paintLoadingPlaceholder(Graphics g, boolean edit, UIScaleContext uiScaleContext) {
		String text = DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Lade Grafik..."));
		// The placeholder fills the same size the image will take, so the layout does not jump
		// once it loads.
		int width = measureWidth(g, edit, uiScaleContext); 
		int height = measureHeight(g, edit, uiScaleContext);
		
		/* Background. */
		g.setColor(isSelected() ? getSelectionColor() : Color.white);
		g.fillRect(0, 0, width, height);
		
		/* Text. */
		LookAndFeel.FONT_STANDARD_ITALIC.installScaledFont(g, uiScaleContext);
		Rectangle2D bounds = g.getFontMetrics().getStringBounds(text, g);
		
		int x = (width - (int) bounds.getWidth()) / 2; 
		int y = (height - (int) bounds.getHeight()) / 2;
		
		g.setColor(isSelected() ? getSelectedTextColor() : LookAndFeel.COLOR_FOREGROUND_BLUE);
		// The text is drawn at the vertical middle, so it sits a little above center.
		g.drawString(text, x, y +(int) bounds.getHeight() / 2);
		
		/* Border. */
		g.setColor(LookAndFeel.COLOR_BACKGROUND_GREY);
		g.drawRect(0, 0, width - 1, height - 1);
	}
}
