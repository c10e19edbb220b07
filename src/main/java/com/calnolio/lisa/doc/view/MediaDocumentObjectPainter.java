package com.calnolio.lisa.doc.view;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.editor.HTMLEditorObjectBorderModel;
import com.calnolio.lisa.doc.embedded.MediaDocumentObject;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.text.html.StyleSheet;

/**
 * Base class for painting a certain type of media document object.
 */
abstract class MediaDocumentObjectPainter<T extends MediaDocumentObject> {

	/**
	 * The corresponding view.
	 */
	private final MediaObjectView view;

	/**
	 * The corresponding media object.
	 */
	private final T object;
	
	/**
	 * Constructor.
	 * @param view The corresponding view
	 * @param object The corresponding media object
	 */
	MediaDocumentObjectPainter(MediaObjectView view, T object) {
		this.view = view;
		this.object = object;
	}

	/**
	 * Returns the corresponding view.
	 * @return The view
	 */
	public final MediaObjectView getView() {
		return view;
	}

	/**
	 * Gets called whenever the paint handler that was previously acquired for this
	 * view must be discarded.
	 */
	abstract void resetPaintHandler();

	/**
	 * Returns the share of the content height, from the top, at which the baseline lies; 1 puts
	 * the bottom edge on the baseline.
	 */
	abstract float getBaselineRatio(Graphics g, UIScaleContext uiScaleContext);

	/**
	 * Measures the width of the content without border.
	 */
	abstract int measureWidth(Graphics g, boolean edit, UIScaleContext uiScaleContext);

	/**
	 * Measures the height of the content without border.
	 */
	abstract int measureHeight(Graphics g, boolean edit, UIScaleContext uiScaleContext);

	/**
	 * Paints with the origin at the top left of the content; paint has already moved the origin
	 * past the border.
	 */
	abstract void paintContent(Graphics g, boolean edit, UIScaleContext uiScaleContext);
	
	/**
	 * Returns the corresponding media object.
	 * @return The object
	 */
	final T getObject() {
		return object;
	}

	final int getBorderedWidth(Graphics g, boolean edit, UIScaleContext uiScaleContext) {
		// The border stroke is added on both sides, e.g. content 40 wide with stroke 2 gives 44.
		return measureWidth(g, edit, uiScaleContext) + 2*getBorderStrokeWidth();
	}
	
	final int getBorderedHeight(Graphics g, boolean edit, UIScaleContext uiScaleContext) {
		return measureHeight(g, edit, uiScaleContext) + 2*getBorderStrokeWidth();
	}
	
	final void paint(Graphics g, boolean edit) {
	    HTMLEditorObjectBorderModel borderModel = getView().getEditor().getObjectBorderModel();
	    UIScaleContext uiScaleContext = getView().getEditor().getUIScaleContext();
		int borderStrokeWidth = 0;
	    if (borderModel != null) {
	    	// A stroke width of 0 or less draws no border and leaves the content unshifted.
	    	borderStrokeWidth = borderModel.getBorderStroke(getObject());
	    	if (borderStrokeWidth > 0) {
	    		Graphics2D g2d = (Graphics2D) g;
	    		Stroke stroke = g2d.getStroke();
	    		g2d.setStroke(new BasicStroke(borderStrokeWidth));
	    		g2d.setColor(borderModel.getBorderColor(getObject()));
	    		// drawRect covers width plus 1 pixels, so 1 is taken off to stay inside the
	    		// bordered size.
	    		g2d.drawRect(0, 0, getBorderedWidth(g, edit, uiScaleContext)-1, getBorderedHeight(g, edit, uiScaleContext)-1);
	    		// The previous stroke is restored; the color set for the border stays on g.
	    		g2d.setStroke(stroke);
	    	}
	    }
	    // The content is shifted by the stroke width so it sits inside the border; the translation
	    // is undone afterwards so the caller's origin is unchanged.
	    g.translate(borderStrokeWidth, borderStrokeWidth);
	    paintContent(g, edit, uiScaleContext);
	    g.translate(-borderStrokeWidth, -borderStrokeWidth);
	}
	
	/**
	 * Allows implementations to provide a short description for the object.
	 * @return The description, or null if no description is requested.
	 */
	String getDescription() {
		return null;
	}
	
	/**
	 * Returns the font metrics that is appropriate to measures and paint the object.
	 * @return The font metrics
	 */
	FontMetrics getFontMetrics() {
		StyleSheet styleSheet = view.getEditor().getHTMLEditorDocument().getStyleSheet();
		return view.getEditor().getFontMetrics(view.getEditor().getHTMLEditorDocument().getFont(styleSheet.getViewAttributes(view)));
	}
	
	/**
	 * Returns the selected text color.
	 * @return The selected text color
	 */
	Color getSelectedTextColor() {
		return view.getEditor().getSelectedTextColor();
	}
	
	/**
	 * Returns the selection color.
	 * @return The selection color
	 */
	Color getSelectionColor() {
		return view.getEditor().getSelectionColor();
	}
	
	/**
	 * Returns whether the view's referenced object is currently considered to be selected.
	 * @return True, if it is currently selected, otherwise false
	 */
	boolean isSelected() {
		// Selected only while the selection is visible and fully covers this view's offsets, from
		// start to end.
		return (view.getEditor().getCaret().isSelectionVisible() &&
				view.getStartOffset() >= view.getEditor().getSelectionStart()) &&
				view.getEndOffset() <= view.getEditor().getSelectionEnd();
	}
	
	/**
	 * Notifies the editor that this views appearance has been modified and requires repaint.
	 */
	void requestRepaint() {
		view.repaintContainer();
	}

	MediaDocumentSource getDocumentSource() {
		return view.getDocumentSource();
	}

	private int getBorderStrokeWidth() {
	    HTMLEditorObjectBorderModel borderModel = getView().getEditor().getObjectBorderModel();
    	// Must give the same width as paint, or the measured size and the painted border disagree.
    	return borderModel == null ? 0 : borderModel.getBorderStroke(getObject());
	}
}
