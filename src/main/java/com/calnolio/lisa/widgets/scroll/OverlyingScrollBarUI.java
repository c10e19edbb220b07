/*
 * Look-and-feel delegate that draws an overlay-style scroll bar: no track, zero-sized arrow
 * buttons and a flat thumb. The thumb is a thin strip of minThumbSize along the right or bottom
 * edge, and it widens to maxThumbSize while the pointer is over it or a drag is in progress. A
 * mouse handler keeps the shared thumbHovered and dragging flags current, repaints, and passes
 * plain clicks on the bar to the parent component.
 */
package com.calnolio.lisa.widgets.scroll;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.borders.DebugColorHelper;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class OverlyingScrollBarUI extends BasicScrollBarUI {
	
	public static final String CLASS_ID = "OverlyingScrollBarUI";
	
	private MouseHandler mouseHandler = new MouseHandler();
	
	/**
	 * Read by paintThumbByOrientation to choose the wide or thin thumb; written only by the mouse
	 * handler.
	 */
	private boolean thumbHovered = false;
	
	/**
	 * True from a drag event until the next release, so leaving the bar mid-drag keeps the thumb
	 * wide.
	 */
	private boolean dragging = false;
	
	public static final int MIN_THUMB_SIZE = 3;
	
	public static final int MAX_THUMB_SIZE = 12;
	
	private Color thumbHoverColor = LookAndFeel.COLOR_BACKGROUND_SCROLLBAR_THUMB_HOVER;
	
	public static ComponentUI createUI(JComponent component) {
		// Non-opaque so whatever lies behind the bar shows through, since the track is never
		// painted.
		component.setOpaque(false);
		return new OverlyingScrollBarUI();
	}
	
	@Override
	public Dimension getPreferredSize(JComponent component) {
		Dimension preferredSize = super.getPreferredSize(component);
		Insets insets = component.getInsets();
		// The base size ignores insets, so they are added here: a vertical bar with a base width
		// of 12 and left and right insets of 1 reports width 14.
		preferredSize.width += insets.left + insets.right;
		preferredSize.height += insets.top + insets.bottom;
		return preferredSize;
	}
	
	protected Dimension getMinimumThumbSize() {
		return new Dimension(25, 25);
	}
	
	@Override
	protected void installListeners() {
		// Added after the base listeners, so the base track and drag handling still runs alongside
		// hover tracking.
		super.installListeners();
		
		scrollbar.addMouseListener(mouseHandler);
		scrollbar.addMouseMotionListener(mouseHandler);
	}
	
	@Override
	protected void uninstallListeners() {
		scrollbar.removeMouseListener(mouseHandler);
		scrollbar.removeMouseMotionListener(mouseHandler);
		
		super.uninstallListeners();
	}

	@Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {}

	@Override
	protected void installDefaults() {
		// Written into the global UIManager defaults before super.installDefaults reads them,
		// which is how the bar gets these colors and a width of MAX_THUMB_SIZE; later lookups of
		// the same keys see them too.
		UIManager.put("ScrollBar.thumb", LookAndFeel.COLOR_BACKGROUND_SCROLLBAR_THUMB);
		UIManager.put("ScrollBar.thumbDarkShadow", LookAndFeel.TRANSPARENT_BACKGROUND);
		UIManager.put("ScrollBar.thumbShadow", LookAndFeel.TRANSPARENT_BACKGROUND);
		UIManager.put("ScrollBar.thumbHighlight", LookAndFeel.TRANSPARENT_BACKGROUND);
		UIManager.put("ScrollBar.background", LookAndFeel.TRANSPARENT_BACKGROUND);
		UIManager.put("ScrollBar.track", LookAndFeel.TRANSPARENT_BACKGROUND);
		UIManager.put("ScrollBar.width", Integer.valueOf(MAX_THUMB_SIZE));
		super.installDefaults();
	}
	
	
	@Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
		// Nothing is drawn for an empty thumb, for a disabled bar, or without a Graphics2D.
		if (thumbBounds.isEmpty() || !scrollbar.isEnabled() || !(g instanceof Graphics2D)) {
	        return;
	    }
		
		Graphics2D graphics2D = (Graphics2D) g;
        JScrollBar scrollBar = (JScrollBar) c;
        // The thumb sizes come from the component, so a bar without ScrollBarSizeInterface shows
        // no thumb.
        if(!(scrollBar instanceof ScrollBarSizeInterface)) {
        	return;
        }
        paintThumbByOrientation(graphics2D, scrollBar, thumbBounds, (ScrollBarSizeInterface) c);
	}
	
	private void paintThumbByOrientation(Graphics2D graphics2D, JScrollBar scrollBar, Rectangle thumbBounds, ScrollBarSizeInterface pane) {
		if (scrollBar.getOrientation() == JScrollBar.VERTICAL) {
			if (thumbHovered) {
				paintVerticalHoveredThumb(graphics2D, scrollBar, thumbBounds, pane);
			} else {
				paintVerticalDefaultThumb(graphics2D, scrollBar, thumbBounds, pane);
			}
		} else {
			if (thumbHovered) {
				paintHorizontalHoveredThumb(graphics2D, scrollBar, thumbBounds, pane);
			} else {
				paintHorizontalDefaultThumb(graphics2D, scrollBar, thumbBounds, pane);
			}
		}
	}
	
	private void paintHorizontalDefaultThumb(Graphics2D g, JScrollBar scrollBar, Rectangle thumbBounds, ScrollBarSizeInterface pane) {
		int width = thumbBounds.width;
		int height = pane.minThumbSize();
		
		// Thumb-relative rectangle aligned to the bottom edge: with a thumb 12 high and
		// minThumbSize 3 it starts at y 9 and is 3 high.
		fillRelativeToThumb(g, new Rectangle(0, thumbBounds.height - height, width, height), 
				DebugColorHelper.getColor(LookAndFeel.COLOR_BACKGROUND_SCROLLBAR_THUMB, Color.MAGENTA));
	}
	
	private void paintHorizontalHoveredThumb(Graphics2D g, JScrollBar scrollBar, Rectangle thumbBounds, ScrollBarSizeInterface pane) {
		int width = thumbBounds.width;
		int height = pane.maxThumbSize();
		
		fillRelativeToThumb(g, new Rectangle(0, thumbBounds.height - height, width, height), 
				DebugColorHelper.getColor(thumbHoverColor, Color.MAGENTA));
	}
	
	private void paintVerticalDefaultThumb(Graphics2D g, JScrollBar scrollBar, Rectangle thumbBounds, ScrollBarSizeInterface pane) {
		int width = pane.minThumbSize();
		int height = thumbBounds.height;
		
		// Aligned to the right edge of the bar's preferred width rather than the thumb's: a
		// preferred width of 12 and minThumbSize 3 give x 9 and a strip 3 wide.
		fillRelativeToThumb(g, new Rectangle(scrollBar.getPreferredSize().width - width, 0, width, height), 
				DebugColorHelper.getColor(LookAndFeel.COLOR_BACKGROUND_SCROLLBAR_THUMB, Color.ORANGE));
	}
	
	private void paintVerticalHoveredThumb(Graphics2D g, JScrollBar scrollBar, Rectangle thumbBounds, ScrollBarSizeInterface pane) {
		int width = pane.maxThumbSize();
		int height = thumbBounds.height;
		
		fillRelativeToThumb(g, new Rectangle(scrollBar.getPreferredSize().width - width, 0, width, height), 
				thumbHoverColor);
	}
	
	/**
	 * Paints some rect fixed thumb coordinates but keeping relative bounds
	 * @param g2d
	 * @param thumbPartialRect
	 * @param color
	 */
	private void fillRelativeToThumb(Graphics2D g2d, Rectangle thumbPartialRect, Color color) {
		// The rectangle is drawn relative to the current thumb bounds; the origin is shifted back
		// afterwards so later painting with the same Graphics is not offset.
		g2d.setColor(color);
		
		Rectangle realThumbBounds = getThumbBounds();
		
		g2d.translate(realThumbBounds.x, realThumbBounds.y);
			g2d.fillRect(thumbPartialRect.x, thumbPartialRect.y, thumbPartialRect.width, thumbPartialRect.height);
		g2d.translate(-realThumbBounds.x, -realThumbBounds.y);
	}
	
	@Override
	protected JButton createDecreaseButton(int orientation) {
		// A zero preferred size lets the layout give the arrow buttons no space, so the track
		// spans the whole bar.
		return new JButton() {
            public Dimension getPreferredSize() {
                return new Dimension(0, 0);
            }
        };
	}

	@Override
	protected JButton createIncreaseButton(int orientation) {
		return new JButton() {
            public Dimension getPreferredSize() {
                return new Dimension(0, 0);
            }
        };
	}
	
	@Override
	protected void scrollByBlock(int direction) { }
	
	private class MouseHandler extends LNMouseAdapter {
		
		@Override
		protected void handleMouseEntered(MouseEvent e) {
			updateHoverState(e);
		}
		
		@Override
		protected void handleMouseMoved(MouseEvent e) {
			updateHoverState(e);
		}
		
		
			@Override
			protected void handleMouseDragged(MouseEvent e) {
				dragging = true;
				
				setThumbHovered(true);
				scrollbar.repaint();
			}
		
		@Override
		protected void handleMouseExited(MouseEvent e) {
			if (!dragging) {
				setThumbHovered(false);
			}
			scrollbar.repaint();
		}
		
		@Override
		protected void handleMouseWheelMoved(MouseWheelEvent e) {
			scrollbar.repaint();
		}
		
		@Override
		protected void handleMouseReleased(MouseEvent e) {
			// The flag is read before it is cleared, so a release that ends a drag is not
			// forwarded. Hover is recomputed because the pointer may have been released outside
			// the thumb.
			boolean wasDragging = dragging;
			dragging = false;
			
			updateHoverState(e);
			
			if (!wasDragging) {
				redispatchToParent(e);
			}
		}
		
		private void redispatchToParent(MouseEvent e) {
			Component source = e.getComponent();
			Component parent = source.getParent();
			
			// The wrapped event is built from the original event, the parent and the scroll bar,
			// and dispatchEvent delivers it to the parent synchronously.
			parent.dispatchEvent(LNScrollBarDelegateMouseEvent.createWithSource(e, parent, source));
		}
		
		/**
		 * Tries to detect if the mouse is over the thumb region.
		 * Depends on the <code>Dimension</code> of the currently drawn
		 * thumb, so it may care at the repaint timing
		 * @param e the event
		 */
		private void updateHoverState(MouseEvent e) {
			if (!(e.getSource() instanceof ScrollBarSizeInterface)) {
				return;
			}
			
			Rectangle rect;
			ScrollBarSizeInterface sbsi = (ScrollBarSizeInterface) e.getSource();
			Rectangle currentThumbBounds = getThumbBounds();
			
			if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
				// The hit area uses the hovered thickness, not the thin strip drawn at rest.
				// Vertical example: thumb bounds x 0, y 40, 12 by 60 with maxThumbSize 12 give a
				// hit area at x 0, y 40, 12 by 60.
				rect = new Rectangle(currentThumbBounds.width - sbsi.maxThumbSize(), currentThumbBounds.y, 
						sbsi.maxThumbSize(), currentThumbBounds.height);
			} else { //HORIZONTAL
				rect = new Rectangle(currentThumbBounds.x, currentThumbBounds.height - sbsi.maxThumbSize(), 
						currentThumbBounds.width, currentThumbBounds.height);
			}
			
			if (rect.contains(e.getPoint())) {
				setThumbHovered(true);
			} else {
				setThumbHovered(false);
			}
			
			scrollbar.repaint();
		}
		
		private void setThumbHovered(boolean hovered) {
			OverlyingScrollBarUI.this.thumbHovered = hovered;
		}
	}
}
