/*
 * Lays out a block along the Y axis and can collapse it. When its HTMLBlockElement reports
 * collapsed, only the first child is measured, painted and reachable by the caret. In that case
 * every vertical span equals the first child's maximum height plus the top and bottom insets. When
 * the editor is editable, paint adds dashed corner marks at the top left and bottom left after the
 * normal block painting. The collapsed state is read from the element on every call, so a change
 * takes effect at the next layout or paint.
 */
package com.calnolio.lisa.doc.view;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;

/**
 * Paints dashed corner marks at the top and bottom left of this view while the editor is editable.
 * 
 */
class BorderedBlockView extends BlockView {
	
	/**
	 * A 1-pixel dashed line with equal 2-pixel dashes and gaps, starting half a pixel into the
	 * pattern.
	 */
	private static final BasicStroke dashStroke 
		= new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[] {2.0f}, .5f);
	/**
	 * These lengths are unscaled pixels and are scaled by the editor's UIScaleContext at paint
	 * time.
	 */
	private static final int lineLength = 20;
	private static final int tickLength = 10;
	private static final int lineOffset = 2;
	
	private HTMLEditor editor;

	BorderedBlockView(HTMLEditor editor, Element elem) {
		super(elem, Y_AXIS);
		this.editor = editor;
	}

	@Override
	public float getPreferredSpan(int axis) {
		// When collapsed, the preferred and minimum spans both return the maximum, so the block
		// gets one fixed height.
		if (axis != View.X_AXIS && isCollapsed()) {
			return getMaximumSpan(axis);
		}
		return super.getPreferredSpan(axis);
	}

	@Override
	public float getMaximumSpan(int axis) {
		if (axis != View.X_AXIS && isCollapsed()) {
			float verticalSpan = 0;
			// getView(0) requires at least one child. For example, a child of height 18 with
			// insets of 4 and 4 gives 26.
			verticalSpan += getView(0).getMaximumSpan(View.Y_AXIS);
			verticalSpan += getTopInset();
			verticalSpan += getBottomInset();
			return verticalSpan;
		}
		else {
			return super.getMaximumSpan(axis);
		}
	}

	@Override
	public float getMinimumSpan(int axis) {
		if (axis != View.X_AXIS && isCollapsed()) {
			return getMaximumSpan(axis);
		}
		return super.getMinimumSpan(axis);
	}

	@Override
	public void paint(Graphics g, Shape allocation) {
		super.paint(g, allocation);
		if (editor.isEditable()) {
			UIScaleContext uiScaleContext = editor.getUIScaleContext();
			g.setColor(LookAndFeel.COLOR_BORDER_DARK_GREY);
			// The stroke is saved and restored so the painting that follows is not dashed.
			final Stroke oldStroke = ((Graphics2D)g).getStroke();
			((Graphics2D)g).setStroke(dashStroke);
			Rectangle rect = allocation.getBounds();
			int offset = uiScaleContext.scaleValue(lineOffset);
			int lineLength = uiScaleContext.scaleValue(BorderedBlockView.lineLength);
			int tickLength = uiScaleContext.scaleValue(BorderedBlockView.tickLength);
			// Top mark: a horizontal line from the left edge, moved down by the offset, with a
			// tick hanging down from its left end.
			g.drawLine(rect.x, rect.y+offset, rect.x+lineLength, rect.y+offset);
			g.drawLine(rect.x, rect.y+offset, rect.x, rect.y+offset+tickLength);
			// Bottom mark: the mirror of the top mark, measured from the last pixel row (height -
			// 1) and moved up by the offset, with its tick rising upward.
			g.drawLine(rect.x, rect.y-offset+rect.height-1, rect.x+lineLength, rect.y-offset+rect.height-1);
			g.drawLine(rect.x, rect.y-offset+rect.height-1-tickLength, rect.x, rect.y-offset+rect.height-1);
			((Graphics2D)g).setStroke(oldStroke);
		}
	}
	
	@Override
	protected void paintChild(Graphics g, Rectangle alloc, int index) {
		// When collapsed, children after the first are skipped during painting.
		if (isCollapsed() && index > 0) {
			return;
		}
		super.paintChild(g, alloc, index);
	}

	/**
	 * Override this method to provide caret movement for collapsed block
	 * elements (skip positions inside hidden child elements).
	 */
	@Override
	public int getNextVisualPositionFrom(int pos, Position.Bias b, Shape a, int direction, Position.Bias[] biasRet)
			throws BadLocationException {
		// When collapsed, the method keeps stepping while the result lies at or past the first
		// child's end. For example, if the first child ends at 50, a step that lands on 50 is
		// stepped again until a position below 50 comes back.
		int nextPos = super.getNextVisualPositionFrom(pos, b, a, direction, biasRet);
		if (isCollapsed()) {
			// skip positions in hidden sub elements
			while (nextPos >= getView(0).getEndOffset()) {
				nextPos = super.getNextVisualPositionFrom(nextPos, b, a, direction, biasRet);
			}
		}
		return nextPos;
	}

	/** Helper method to access block element 
	 * @return {@code true} if the block element of this view is collapsed.*/
	private boolean isCollapsed() {
		// The element must be an HTMLBlockElement, or this cast throws ClassCastException.
		return ((HTMLEditorDocument.HTMLBlockElement) getElement()).isCollapsed();
	}
}
