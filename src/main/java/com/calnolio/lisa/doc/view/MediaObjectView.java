/*
 * Displays an embedded media object element. The constructor picks a painter by the object's type,
 * and sizing, baseline, tooltip and drawing are all delegated to that painter. The painter calls
 * back into this view through repaintContainer, getDocumentSource and getEditor. Attribute changes
 * reset the painter. As with the text views, caret mapping treats the whole element as one unit
 * that snaps to its start or end.
 */
package com.calnolio.lisa.doc.view;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.embedded.AbstractMediaDocumentImage;
import com.calnolio.lisa.doc.embedded.AbstractMediaDocumentTextObject;
import com.calnolio.lisa.doc.embedded.MediaDocumentFile;
import com.calnolio.lisa.doc.embedded.MediaDocumentObject;
import com.calnolio.lisa.doc.embedded.MediaDocumentSymbol;
import com.calnolio.lisa.doc.embedded.MediaDocumentTextReference;
import com.calnolio.lisa.doc.html.ObjectContent;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Paints a media object ({@link MediaDocumentTextReference}, {@link AbstractMediaDocumentImage}...) in an HTML text pane.
 * 
 */
class MediaObjectView extends View  {
	
	private HTMLEditor editor;
	/**
	 * Chosen once in the constructor, so the painter type is fixed for the life of the view; later
	 * changes only reset it.
	 */
	private MediaDocumentObjectPainter painter;
	
	MediaObjectView(HTMLEditor editor, HTMLEditorDocument.HTMLCharacterElement elem) {
		super(elem);
		this.editor = editor;
		// determine painter
		MediaDocumentObject obj = ObjectContent.getObject(elem, MediaDocumentObject.TYPE_DEFAULT);
		if (obj instanceof AbstractMediaDocumentImage) {
			painter = new MediaDocumentImagePainter(this, (AbstractMediaDocumentImage) obj);
		}
		else if (obj instanceof MediaDocumentTextReference) {
			painter = new TextReferencePainter(this, (MediaDocumentTextReference) obj);
		}
		else if (obj instanceof MediaDocumentSymbol) {
			painter = new MediaDocumentSymbolPainter(this, (MediaDocumentSymbol) obj);
		}
		else if (obj instanceof MediaDocumentFile) {
			painter = new MediaDocumentFilePainter(this, (MediaDocumentFile) obj);
		}
		else if (obj instanceof AbstractMediaDocumentTextObject) {
			painter = new TextObjectPainter(this, (AbstractMediaDocumentTextObject) obj);
		}
		else {
			throw new ClassCastException(obj.getClass().getName());
		}

	}

	@Override
	public String getToolTipText(float x, float y, Shape allocation) {
		// get tooltip text from painter
		return painter.getDescription();
	}

	@Override
	public void changedUpdate(DocumentEvent changes, Shape a, ViewFactory f) {
		super.changedUpdate(changes, a, f);
		// After the element's attributes change, the painter's paint handler is reset so the next
		// paint reflects the change.
		reset();
	}

	@Override
	public float getAlignment(int axis) {
		if (axis == View.Y_AXIS) {
			// The baseline ratio comes from the painter, measured with the editor's Graphics and
			// scale context.
			return painter.getBaselineRatio(editor.getGraphics(), editor.getUIScaleContext());
		}
		return super.getAlignment(axis);
	}

	/**
	 * Note: layout is not calculated based on container size!
	 * I.e. always returns the element's preferred size.
	 */
	@Override
	public float getPreferredSpan(int axis) {
		// Before the editor has a Graphics, both axes report zero, so the object takes no space
		// until it can be measured.
		if (editor.getGraphics() == null) {
			// painting has not yet started
			return 0;
		}
		if (axis == View.Y_AXIS) {
			// The bordered size depends on whether the editor shows images iconified, so toggling
			// that flag changes the layout.
			return painter.getBorderedHeight(editor.getGraphics(), editor.isImageIconified(), editor.getUIScaleContext());
		}
		return painter.getBorderedWidth(editor.getGraphics(), editor.isImageIconified(), editor.getUIScaleContext());
	}

	/**
	 * Paint the view within the given parent allocation.
	 */
	@Override
	public void paint(Graphics g, Shape allocation) {
		// Highlights are drawn first, then the painter draws clipped and translated to the
		// allocation. The finally block undoes the translation even if the painter throws.
		paintHighlights(g, allocation);
		Rectangle a = (allocation instanceof Rectangle) ? (Rectangle) allocation : allocation.getBounds();
		Shape oldClip = g.getClip();
		g.clipRect(a.x, a.y, a.width, a.height);
		try {
			g.translate(a.x, a.y);
			// paint via media object painter
			painter.paint(g, editor.isImageIconified());
		}
		finally {
			g.translate(-a.x, -a.y);
		}
		if (oldClip != null) {
		    g.setClip(oldClip);
		}
	}
	
	@Override
	 public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
		int startOffset = getStartOffset();
		int endOffset = getEndOffset();
		// Positions outside the element map to null. The end offset maps to the right edge, and
		// the result is a zero-width caret rectangle.
		if ((pos < startOffset) || (pos > endOffset)) return null;
		Rectangle alloc = a.getBounds();
		if (pos == endOffset) alloc.x += alloc.width;
	    alloc.width = 0;
	    return alloc;
	}
	
	@Override
	public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
		// The allocation must be a Rectangle. Any x left of the right edge maps to the start
		// offset with Forward bias; otherwise the end offset with Backward bias.
		Rectangle alloc = (Rectangle) a;
	    if (x < alloc.x + alloc.width) {
	    	bias[0] = Position.Bias.Forward;
			return getStartOffset();
	    }
	    bias[0] = Position.Bias.Backward;
	    return getEndOffset();
	}

	/**
	 * Resets the painter.
	 */
	public void reset() {
		painter.resetPaintHandler();
	}
	
	/**
	 * Request from media object painter.
	 */
	void repaintContainer() {
		// The container is null when the view is not attached, and then nothing is repainted.
		// Otherwise the whole container is repainted, not just this view.
		Container cont = getContainer();
		if (cont != null) {
			// currently repaints the whole document area
			cont.repaint();
		}
	}
	
	/** Provide document source (visible to package). */
	MediaDocumentSource getDocumentSource() {
		// Lets the package's painters reach the editor's document source through this view.
		return editor.getDocumentSource();
	}
	
	/** Provide HTML editor (visible to package). */
	HTMLEditor getEditor() {
		return editor;
	}
	
	private void paintHighlights(Graphics g, Shape shape) {
	    Highlighter h = editor.getHighlighter();
	    if (h instanceof LayeredHighlighter) {
	      ((LayeredHighlighter)h).paintLayeredHighlights(g, getStartOffset(), getEndOffset(), shape, editor, this);
	    }
	}
}
