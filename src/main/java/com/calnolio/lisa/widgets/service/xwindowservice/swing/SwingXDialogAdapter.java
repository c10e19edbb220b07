/*
 * Wraps an XDialog and forwards every XDialog and window call straight to it, so a subclass is a
 * SwingXWindow that behaves as the wrapped dialog. The adapter keeps no state beyond the dialog;
 * it adds only the getXDialog accessor and a cast of the dialog's root to a Swing JRootPane.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.swing;

import com.calnolio.lisa.widgets.SwingXWindow;

import javax.swing.JRootPane;

import ln.base_data.Data;
import ln.ui_data.geom.BorderInsets;
import ln.ui_data.geom.Bounds;
import ln.ui_data.geom.Point;
import ln.ui_data.geom.Size;
import ln.ui_data.keyboard.KeyStroke;
import ln.ui_x.XButton;
import ln.ui_x.XComponent;
import ln.ui_x.XWindow;
import ln.ui_x.XWindowDelegate;
import ln.ui_x.dialog.XDialog;

import org.jetbrains.annotations.NotNull;

public abstract class SwingXDialogAdapter<DIALOG extends XDialog> extends SwingXWindow implements XDialog {

	/**
	 * The generic type lets getXDialog return the concrete dialog type, so callers need no cast.
	 */
	private final DIALOG dialog;
	/**
	 * The constructor is package-private, so any subclass has to live in this package and pass its
	 * dialog up through here.
	 */
	SwingXDialogAdapter(@NotNull DIALOG dialog) {
		this.dialog = dialog;
	}

	public DIALOG getXDialog() {
		return dialog;
	}

	@Override
	public @NotNull JRootPane getRoot() {
		// The cast requires the wrapped dialog's root to be a JRootPane; any other root type fails
		// here with ClassCastException.
		return (JRootPane) dialog.getRoot();
	}

	@Override
	public XComponent getFocusedComponent() {
		return dialog.getFocusedComponent();
	}

	@Override
	public boolean isCanceled() {
		return dialog.isCanceled();
	}

	@Override
	public @NotNull Size getSize() {
		return dialog.getSize();
	}

	@Override
	public @NotNull Size getPreferredSize() {
		return dialog.getPreferredSize();
	}

	@Override
	public @NotNull Size getMinimumSize() {
		return dialog.getMinimumSize();
	}

	@Override
	public @NotNull Size getMaximumSize() {
		return dialog.getMaximumSize();
	}

	@Override
	public void setSize(int width, int height) {
		dialog.setSize(width, height);
	}

	@Override
	public @NotNull Point getLocation() {
		return dialog.getLocation();
	}

	@Override
	public @NotNull Point getLocationOnScreen() {
		return dialog.getLocationOnScreen();
	}

	@Override
	public void setLocation(int x, int y) {
		dialog.setLocation(x, y);
	}

	@Override
	public void setLocationRelativeTo(@NotNull XWindow relativeTo) {
		dialog.setLocationRelativeTo(relativeTo);
	}

	@Override
	public void commit() {
		dialog.commit();
	}

	@Override
	public void cancel() {
		dialog.cancel();
	}

	@Override
	public @NotNull Data getTitleData() {
		return dialog.getTitleData();
	}

	@Override
	public void setTitleData(@NotNull Data title) {
		dialog.setTitleData(title);
	}

	@Override
	public void repaint() {
		dialog.repaint();
	}

	@Override
	public void toFront() {
		dialog.toFront();
	}

	@Override
	public XComponent findComponentAt(@NotNull Point newPoint) {
		return dialog.findComponentAt(newPoint);
	}

	@Override
	public void pack() {
		dialog.pack();
	}

	@Override
	public void validateSize() {
		dialog.validateSize();
	}

	@Override
	public void validate() {
		dialog.validate();
	}

	@Override
	public int getHeight() {
		return dialog.getHeight();
	}

	@Override
	public int getWidth() {
		return dialog.getWidth();
	}

	@Override
	public @NotNull BorderInsets getInsets() {
		return dialog.getInsets();
	}

	@Override
	public boolean isVisible() {
		return dialog.isVisible();
	}

	@Override
	public XWindow getOwner() {
		return dialog.getOwner();
	}

	@Override
	public void setDefaultButton(XButton button) {
		dialog.setDefaultButton(button);
	}

	@Override
	public boolean isActive() {
		return dialog.isActive();
	}

	@Override
	public void requestFocus() {
		dialog.requestFocus();
	}

	@Override
	public void show() {
		dialog.show();
	}

	/**
	 * Closing is left entirely to the wrapped dialog, because the adapter holds nothing of its own
	 * to release.
	 */
	@Override
	public void close() {
		dialog.close();
	}

	/**
	 * Returns the wrapped dialog's own delegate rather than this adapter, and the override keeps
	 * the deprecation.
	 */
	@Deprecated
	@Override
	public XWindowDelegate getDelegate() {
		return dialog.getDelegate();
	}

	@Override
	public void setBounds(@NotNull Bounds bounds) {
		dialog.setBounds(bounds);
	}

	@Override
	public @NotNull Bounds getEffectiveScreenBounds() {
		return dialog.getEffectiveScreenBounds();
	}

	@Override
	public void registerKeyAction(KeyStroke keyStroke, Runnable runnable) {
		dialog.registerKeyAction(keyStroke, runnable);
	}

	@Override
	public int getScaleFactor() {
		return dialog.getScaleFactor();
	}
}
