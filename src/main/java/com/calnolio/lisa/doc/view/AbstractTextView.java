/*
 * Draws a single character element as a short text through a TextPainter, and lets the layout
 * treat that text as one inline box. Subclasses supply the text, the underline and border flags,
 * and whether the element is shown. This class turns the painter's measured dimension into spans
 * and a baseline alignment, using the editor's Graphics. paint first draws highlights, then clips
 * and translates to the allocation so the painter can draw at the origin. Caret mapping treats the
 * whole element as one unit, so positions snap to its start or end.
 */
package com.calnolio.lisa.doc.view;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.html.StyleSheet;

import org.jetbrains.annotations.Nullable;

/**
 * Abstract view that paints a text in an HTML text pane.
 * Handles text styling, size and baseline alignment
 * and checks if the view should be displayed.
 * 
 */
abstract class AbstractTextView extends View implements TextPainter.TextPainterSupport {
	
	/**
	 * The painter gets this view as its TextPainterSupport, so the text, colors and flags it
	 * paints come from this class and its subclasses.
	 */
	private final TextPainter painter = new TextPainter(this);
	private HTMLEditor editor;
	
	AbstractTextView(HTMLEditor editor, HTMLEditorDocument.HTMLCharacterElement elem) {
		super(elem);
		this.editor = editor;
	}

	@Override
	public float getAlignment(int axis) {
		if (axis == View.Y_AXIS) {
			// The Y alignment is the baseline ratio (height - descent) / height. For example,
			// height 20 and descent 4 give 0.8, which puts the baseline 80% of the way down. A
			// zero height returns 0 instead of dividing by zero.
			FontMetrics f = getFontMetrics(painter.getFont(), editor.getGraphics());
			float h = painter.getDimension(editor.getGraphics()).height;
			float d = f.getDescent();
			return h > 0 ? (h - d) / h : 0;
		}
		return super.getAlignment(axis);
	}
	
	/**
	 * Note: layout is not calculated based on container size!
	 * I.e. always returns the element's preferred size.
	 */
	@Override
	public float getPreferredSpan(int axis) {
		// Without the editor's Graphics the text cannot be measured, so the view reports zero on
		// both axes, just as it does when it is hidden.
		if (!isShown() || editor.getGraphics() == null) {
			// do not show view
			return 0;
		}
		if (axis == View.Y_AXIS) {
			return getTextHeight(editor.getGraphics());
		}
		return getTextWidth(editor.getGraphics());
	}
	
	/** Should the view be shown? A view that is not shown takes up no space. */
	abstract boolean isShown();
	
	@Override
	public void paint(Graphics g, Shape allocation) {
		if (!isVisible()) {
			// do not paint view
			return;
		}
		// Highlights are painted before the text and outside the clip, so a selection background
		// lies underneath the text.
		paintHighlights(g, allocation);
		Rectangle a = (allocation instanceof Rectangle) ? (Rectangle) allocation : allocation.getBounds();
		Shape oldClip = g.getClip();
		// Text wider than the allocation is cut off. The finally block undoes the translation even
		// if the painter throws.
		g.clipRect(a.x, a.y, a.width, a.height);
		try {
			g.translate(a.x, a.y);
			// paint text via painter
			painter.paint(g, getEditor().getUIScaleContext());
		}
		finally {
			g.translate(-a.x, -a.y);
		}
		// Restoring the old clip keeps later sibling views from being cut to this view's bounds.
		if (oldClip != null) {
		    g.setClip(oldClip);
		}
	}
	
	@Override
	 public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
		int startOffset = getStartOffset();
		int endOffset = getEndOffset();
		// Positions outside the element map to null. The result is a zero-width caret rectangle at
		// the left edge, or at the right edge for the end offset. For example, with x=10 and
		// width=30, the start maps to x=10 and the end to x=40.
		if ((pos < startOffset) || (pos > endOffset)) return null;
		Rectangle alloc = a.getBounds();
		if (pos == endOffset) alloc.x += alloc.width;
	    alloc.width = 0;
	    return alloc;
	}
	
	@Override
	public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
		// The allocation must be a Rectangle. Any x left of the right edge maps to the start
		// offset with Forward bias; only x at or past the right edge maps to the end.
		Rectangle alloc = (Rectangle) a;
	    if (x < alloc.x + alloc.width) {
	    	bias[0] = Position.Bias.Forward;
			return getStartOffset();
	    }
	    bias[0] = Position.Bias.Backward;
	    return getEndOffset();
	}
	

	// Implementation of TextPainterSupport

	@Override
	public final View getView() {
		return this;
	}

	@Override
	public final HTMLEditor getEditor() {
		return editor;
	}

	@Override
	public Color getForeground() {
		// The color is resolved from the view attributes that the document's style sheet computes
		// for this view.
		StyleSheet styleSheet = editor.getHTMLEditorDocument().getStyleSheet();
		return editor.getHTMLEditorDocument().getForeground(styleSheet.getViewAttributes(this));
	}
	
	
	@Override
	public Color getBorderColor() {
		// The border is drawn in the same color as the text.
		return getForeground();
	}
	
	private void paintHighlights(Graphics g, Shape shape) {
		Highlighter h = editor.getHighlighter();
		// Only a LayeredHighlighter paints highlights here, limited to this element's offsets. Any
		// other highlighter type paints nothing in this method.
		if (h instanceof LayeredHighlighter) {
			((LayeredHighlighter) h).paintLayeredHighlights(g, getStartOffset(), getEndOffset(), shape, editor, this);
		}
	}

	
	// private helpers
	
	private int getTextWidth(Graphics graphics) {
		return painter.getDimension(graphics).width;
	}

	private int getTextHeight(Graphics graphics) {
		return painter.getDimension(graphics).height;
	}
	
	/**
	 * Without a Graphics, the metrics come from LNSwingUtilities so that alignment can still be
	 * computed.
	 */
	private FontMetrics getFontMetrics(Font font, @Nullable Graphics graphics) {
		if (graphics == null) {
			return LNSwingUtilities.getFontMetrics(font);
		}
		else {
			return graphics.getFontMetrics(font);
		}
	}
}
