/*
 * Adapts an LNFrame to the XFrame interface. Size, location, state, title, icon and focus calls go
 * to the wrapped frame, and AWT geometry types are converted to and from the ln.ui_data value
 * types. A window listener and a component listener, both held as fields, turn AWT events into
 * runs of the registered Runnable sets for activation, deactivation, resize and move. The closing
 * and closed sets are not fed by those listeners; runOnClosing and runOnClosed are public so
 * another listener can drive them. show starts a UITreeObserver for scaling, and close unregisters
 * it, detaches the listeners and disposes the frame.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.swing;

import com.calnolio.lisa.widgets.SwingXWindow;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.UITreeObserver;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JRootPane;

import jvm.ui_svg.resources.ImageLoaderHelper;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.other.symbol.SimpleSymbolInformation;
import ln.base_data.text.Text;
import ln.ui_data.geom.BorderInsets;
import ln.ui_data.geom.Bounds;
import ln.ui_data.geom.Point;
import ln.ui_data.geom.Size;
import ln.ui_x.XComponent;
import ln.ui_x.frame.XFrame;

import org.jetbrains.annotations.NotNull;

final class LNFrameAdapter extends SwingXWindow implements XFrame, UIScaleContextAware {

	/**
	 * The wrapped window: every query and command here ends up on it, and getDelegate hands it out
	 * directly.
	 */
	private final LNFrame frame;
	/**
	 * The listener sets are HashSets, so adding the same Runnable twice registers it once, and the
	 * order in which listeners run is unspecified.
	 */
	private final Set<Runnable> resizeListeners = new HashSet<>();
	private final Set<Runnable> movedListeners = new HashSet<>();
	private final Set<Runnable> closedListeners = new HashSet<>();
	private final Set<Runnable> closingListeners = new HashSet<>();
	private final Set<Runnable> activatedListeners = new HashSet<>();
	private final Set<Runnable> deactivatedListeners = new HashSet<>();
	/**
	 * Set by show and cleared by close, so it is null before the first show and after close, which
	 * is why close checks it.
	 */
	private UITreeObserver uiTreeObserver;
	
	LNFrameAdapter(@NotNull LNFrame frame) {
		this.frame = frame;

		// Both listeners are field initializers, which run before the constructor body, so they
		// already exist here even though they are declared further down.
		this.frame.addComponentListener(componentListener);
		this.frame.addWindowListener(windowListener);
		frame.setDelegateOwner(this);
	}

	@Override
	public @NotNull LNFrame getDelegate() {
		return frame;
	}

	@Override
	public @NotNull JRootPane getRoot() {
		return frame.getRootPane();
	}

	@Override
	public void show() {
		// The observer is created with the scaling manager singleton before the frame is made
		// visible, so it is in place when the frame first appears.
		uiTreeObserver = UITreeObserver.createUITreeObserver(frame, UIScalingManagerService.getInstance());
		
		// Only the visibility change is routed through runInEventDispatchThread; the observer
		// creation above runs on the calling thread.
		LNSwingUtilities.runInEventDispatchThread(() -> frame.setVisible(true));
	}

	@Override
	public void close() {
		// The guard covers close without a prior show and a second close, since both leave the
		// field null.
		if (uiTreeObserver != null) {
			UIScalingManagerService.getInstance().removeUIScaleContextAware(uiTreeObserver);
			uiTreeObserver = null;
		}
		
		// The adapter's own listeners are detached before dispose, so events produced while the
		// window is torn down no longer reach the resize, move, activation or deactivation sets.
		frame.removeComponentListener(componentListener);
		frame.removeWindowListener(windowListener);
		frame.dispose();
	}

	@Override
	public boolean isActive() {
		return frame.isActive();
	}

	@Override
	public void requestFocus() {
		frame.requestFocus();
	}

	@Override
	public void pack() {
		frame.pack();
	}

	@Override
	public boolean isVisible() {
		return frame.isVisible();
	}

	@Override
	public boolean isMinimized() {
		// ICONIFIED is a single bit of the extended state, so this is also true for a frame that
		// is iconified while maximized (6 | 1 = 7).
		return (frame.getExtendedState() & JFrame.ICONIFIED) != 0;
	}

	@Override
	public boolean isMaximized() {
		// Unlike isMinimized, this compares the whole state, so it is true only for exactly
		// MAXIMIZED_BOTH; a state of 7 (maximized and iconified) gives false.
		return frame.getExtendedState() == JFrame.MAXIMIZED_BOTH;
	}

	@Override
	public void setBounds(@NotNull Bounds bounds) {
		getDelegate().setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	@Override
	public XComponent getFocusedComponent() {
		return (XComponent) frame.getFocusOwner();
	}

	@Override
	public @NotNull Size getSize() {
		Dimension size = frame.getSize();
		return Size.valueOf(size.width, size.height);
	}

	@Override
	public int getWidth() {
		return frame.getWidth();
	}

	@Override
	public int getHeight() {
		return frame.getHeight();
	}

	@Override
	public @NotNull BorderInsets getInsets() {
		Insets insets = frame.getInsets();
		return BorderInsets.valueOf(insets.top, insets.right, insets.bottom, insets.left);
	}

	@Override
	public void setSize(int width, int height) {
		frame.setSize(width, height);
	}

	@Override
	public @NotNull Point getLocation() {
		java.awt.Point location = frame.getLocation();
		return Point.valueOf(location.x, location.y);
	}

	@Override
	public @NotNull Point getLocationOnScreen() {
		// Returns the same value as getLocation, because a top-level frame's location is already
		// in screen coordinates.
		return getLocation();
	}

	@Override
	public void setLocation(int x, int y) {
		frame.setLocation(x, y);
	}

	@Override
	public boolean isNormal() {
		// True only when no state bit is set, so a maximized or an iconified frame is not normal.
		return frame.getExtendedState() == Frame.NORMAL;
	}

	@Override
	public void toFront() {
		frame.toFront();
	}

	@Override
	public void setMaximized(boolean maximize) {
		int extendedState = frame.getExtendedState();
		// Only the MAXIMIZED_BOTH bits change and other bits are kept: from NORMAL (0), maximizing
		// gives 0 | 6 = 6, and un-maximizing 6 gives 6 & ~6 = 0; a request that matches the
		// current state does nothing.
		if (!isMaximized() && maximize) {
			frame.setExtendedState(extendedState | Frame.MAXIMIZED_BOTH);
		} else if (isMaximized() && !maximize) {
			frame.setExtendedState(extendedState & ~Frame.MAXIMIZED_BOTH);
		}
	}

	@Override
	public void setMinimized(boolean minimize) {
		int extendedState = frame.getExtendedState();
		// Same pattern for the iconified bit: minimizing a maximized frame turns 6 into 7, and
		// setMinimized(false) then computes 7 & ~1 = 6, so the frame comes back maximized.
		if (!isMinimized() && minimize) {
			frame.setExtendedState(extendedState | Frame.ICONIFIED);
		} else if (isMinimized() && !minimize) {
			frame.setExtendedState(extendedState & ~Frame.ICONIFIED);
		}
	}

	@Override
	public void setSymbol(@NotNull Symbol icon) {
		// A NIL symbol, or one without SimpleSymbolInformation, becomes an empty icon list.
		frame.setIconImages(toIconImages(icon));
	}

	@Override
	public @NotNull Data getTitleData() {
		return frame.getTitleData();
	}

	@Override
	public void setTitleData(@NotNull Data title) {
		frame.setTitle(title);
	}

	@Override
	public void setMinimumSize(int width, int height) {
		// The minimum is set on the content pane, not on the frame, so it covers only the area
		// inside the frame's insets.
		frame.getContentPane().setMinimumSize(new Dimension(width, height));
	}

	@Override
	public void addClosingListener(@NotNull Runnable listener) {
		closingListeners.add(listener);
	}

	@Override
	public void removeClosingListener(@NotNull Runnable listener) {
		closingListeners.remove(listener);
	}

	/**
	 * Not called by the adapter's own window listener; CloseBehaviorListener in SwingXFrameCreator
	 * calls it once a close is confirmed, before the frame is disposed or the application exits.
	 */
	public void runOnClosing() {
		closingListeners.forEach(Runnable::run);
	}

	public void addClosedListener(@NotNull Runnable listener) {
		closedListeners.add(listener);
	}

	public void removeClosedListener(@NotNull Runnable listener) {
		closedListeners.remove(listener);
	}

	/**
	 * Run from CloseBehaviorListener.windowClosed, before the builder's onClose callback.
	 */
	public void runOnClosed() {
		closedListeners.forEach(Runnable::run);
	}

	@Override
	public void addResizeListener(@NotNull Runnable listener) {
		resizeListeners.add(listener);
	}

	@Override
	public void removeResizeListener(@NotNull Runnable listener) {
		resizeListeners.remove(listener);
	}

	@Override
	public void addMovedListener(@NotNull Runnable listener) {
		movedListeners.add(listener);
	}

	@Override
	public void removeMovedListener(@NotNull Runnable listener) {
		movedListeners.remove(listener);
	}

	@Override
	public void addActivatedListener(@NotNull Runnable listener) {
		activatedListeners.add(listener);
	}

	@Override
	public void removeActivatedListener(@NotNull Runnable listener) {
		activatedListeners.remove(listener);
	}

	@Override
	public void addDeactivatedListener(@NotNull Runnable listener) {
		deactivatedListeners.add(listener);
	}

	@Override
	public void removeDeactivatedListener(@NotNull Runnable listener) {
		deactivatedListeners.remove(listener);
	}

	@Override
	public int getScaleFactor() {
		// The cast drops any fractional part, so a scale of 1.5 is reported as 1.
		return (int)frame.getUIScaleContext().getScaleFactor();
	}

	/**
	 * Each event runs its set in iteration order, and a listener that throws stops the rest of
	 * that set from running.
	 */
	private final WindowListener windowListener = new WindowAdapter() {
		@Override
		public void windowActivated(WindowEvent windowEvent) {
			activatedListeners.forEach(Runnable::run);
		}

		@Override
		public void windowDeactivated(WindowEvent windowEvent) {
			deactivatedListeners.forEach(Runnable::run);
		}

		@Override
		public void windowClosing(WindowEvent windowEvent) {
			// handled by the close listener that the frame creator registers
		}

		@Override
		public void windowClosed(WindowEvent windowEvent) {
			// handled by the close listener that the frame creator registers
		}
	};

	/**
	 * Resize and move events each run the matching set; hiding and showing are ignored by this
	 * adapter.
	 */
	private final ComponentListener componentListener = new ComponentAdapter() {
		@Override
		public void componentResized(ComponentEvent componentEvent) {
			resizeListeners.forEach(Runnable::run);
		}

		@Override
		public void componentMoved(ComponentEvent componentEvent) {
			movedListeners.forEach(Runnable::run);
		}
	};

	/**
	 * Loads one image per size (16, 32 and 64 pixels) from the symbol's file name, using the same
	 * logic as SwingXFrameCreator.toIconImages, so icons set after creation match those set by the
	 * creator.
	 */
	private static @NotNull List<Image> toIconImages(@NotNull Symbol symbol) {
		if (symbol.isNIL()) {
			return Collections.emptyList();
		}

		List<Image> result = new ArrayList<>();
		for (Dimension size : List.of(
				new Dimension(SwingXFrameCreator.ICON_SIZE_SMALL, SwingXFrameCreator.ICON_SIZE_SMALL),
				new Dimension(SwingXFrameCreator.ICON_SIZE_MEDIUM, SwingXFrameCreator.ICON_SIZE_MEDIUM),
				new Dimension(SwingXFrameCreator.ICON_SIZE_LARGE, SwingXFrameCreator.ICON_SIZE_LARGE))) {

			// The type check sits inside the loop, so for a symbol whose information is not
			// simple, all three passes add nothing and the result is empty.
			if (symbol.getSymbolInformation() instanceof SimpleSymbolInformation) {
				SimpleSymbolInformation symbolInformation = (SimpleSymbolInformation) symbol.getSymbolInformation();
				Text symbolName = symbolInformation.getFileName();
				result.add(ImageLoaderHelper.create().loadImage(symbolName.stringValue(), size));
			}
		}

		return result;
	}

	/**
	 * Scale changes are ignored here; getUIScaleContext reads the frame's current context on each
	 * call instead of storing one.
	 */
	@Override
	public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
		// nothing to do
	}

	@Override
	public UIScaleContext getUIScaleContext() {
		return frame.getUIScaleContext();
	}
}
