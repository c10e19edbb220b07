/*
 * Checks the scroll pane built by LNScrollPane.create on a shown frame: the type and UI of its
 * vertical bar, wheel scrolling, clamping, and the refusal to swap bars. It also checks that a
 * null view clears the viewport.
 */
package com.calnolio.lisa.widgets.scroll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.Shown;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A tall view in the scroll pane gets the overlying scroll bar, which the mouse wheel moves and which stays within
 * its range; the bars cannot be swapped once the pane is built.
 */
class LNScrollPaneTest {

	/**
	 * Runs once, before all tests of the class.
	 */
	@BeforeAll
	static void startInGerman() {
		Shown.startInGerman();
	}

	@Test
	@Timeout(60)
	void wheelScrollsATallViewWithinItsRange() throws Exception {
		JFrame frame = new JFrame();
		// A one-element array, so the lambda on the event thread can hand the pane back to the
		// test.
		LNScrollPane[] pane = new LNScrollPane[1];
		SwingUtilities.invokeAndWait(() -> {
			LNPanel view = new LNPanel();
			// A 2000 px tall view in a frame 300 px high leaves the vertical bar a range to
			// scroll.
			view.setPreferredSize(new Dimension(200, 2000));
			pane[0] = LNScrollPane.create(view);
			frame.add(pane[0]);
			frame.setSize(300, 300);
			frame.setVisible(true);
		});
		try {
			SwingUtilities.invokeAndWait(() -> {
				JScrollBar bar = pane[0].getVerticalScrollBar();
				assertInstanceOf(OverlyingScrollBar.class, bar);
				assertInstanceOf(OverlyingScrollBarUI.class, bar.getUI());
				assertEquals(0, bar.getValue());
				// The arguments after the coordinates are click count 0, no popup, unit scrolling,
				// 3 units per notch and rotation 2. A positive rotation scrolls down.
				pane[0].getViewport().dispatchEvent(new MouseWheelEvent(pane[0].getViewport(), MouseEvent.MOUSE_WHEEL,
						System.currentTimeMillis(), 0, 10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 2));
				assertTrue(bar.getValue() > 0, "the wheel scrolls down");
				// The bar value and the viewport position must agree, which shows the bar drives
				// the view.
				assertEquals(bar.getValue(), pane[0].getViewport().getViewPosition().y);
				// A value far past the end is clamped to the view height minus the visible extent,
				// so an extent of height h gives 2000 - h.
				bar.setValue(100000);
				assertEquals(2000 - pane[0].getViewport().getExtentSize().height, bar.getValue());
				assertThrows(UnsupportedOperationException.class, () -> pane[0].setVerticalScrollBar(new JScrollBar()));
			});
		} finally {
			// Disposed in finally, so a failed assertion does not leave the frame open.
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}

	@Test
	@Timeout(60)
	void aNullViewClearsTheViewport() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			LNScrollPane pane = LNScrollPane.create(new LNPanel());
			pane.setViewportView(null);
			assertNull(pane.getViewport().getView());
		});
	}
}
