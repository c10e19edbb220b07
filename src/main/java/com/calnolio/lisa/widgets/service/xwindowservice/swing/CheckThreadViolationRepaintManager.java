/*
 * A Swing RepaintManager that inspects every invalidation and dirty-region request and prints a
 * stack trace when such a request arrives off the event dispatch thread. After the check, the
 * request is passed on to normal repaint handling. The completeCheck flag decides whether
 * components that are not yet showing are checked too.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.swing;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * Sollte bei falsch genuzten Swing Threading helfen
 */
public class CheckThreadViolationRepaintManager extends RepaintManager {
	
	/**
	 * When true, which is the default, off-thread calls are reported for every component. When
	 * false, they are reported only for components currently showing.
	 */
	private boolean completeCheck = true;
	
	public boolean isCompleteCheck() {
		return completeCheck;
	}
	
	public void setCompleteCheck(boolean completeCheck) {
		this.completeCheck = completeCheck;
	}
	
	@Override
	public synchronized void addInvalidComponent(JComponent c) {
		// The check only prints and never blocks, so the request is always handed to the
		// superclass afterwards.
		checkOffEdtRepaint(c);
		super.addInvalidComponent(c);
	}
	
	@Override
	public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
		checkOffEdtRepaint(c);
		super.addDirtyRegion(c, x, y, w, h);
	}
	
	private void checkOffEdtRepaint(JComponent c) {
		if (!SwingUtilities.isEventDispatchThread() &&
				(completeCheck || c.isShowing())) {
			// The exception is never thrown; it only captures the current call stack.
			Exception e = new Exception();
			boolean repaint = false;
			boolean fromSwing = false;
			StackTraceElement[] stackTrace = e.getStackTrace();
			// Frames are walked from innermost to outermost. Once a frame named repaint has been
			// seen, any later, outer frame in a javax.swing. class marks the call as coming from
			// Swing. The repaint flag is set after the Swing test, so the repaint frame itself is
			// not counted.
			for (StackTraceElement st : stackTrace) {
				if (repaint && st.getClassName().startsWith(
						"javax.swing.")) {
					fromSwing = true;
				}
				if ("repaint".equals(st.getMethodName())) {
					repaint = true;
				}
			}
			if (repaint && !fromSwing) {
				// no problems here, since repaint() is thread safe
				return;
			}
			e.printStackTrace();
		}
	}
}
