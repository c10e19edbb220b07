/*
 * Adapts a JavaFX-based FXFrame to the XFrame window interface by forwarding each supported call
 * to the wrapped frame. Along the way it converts the frame's double-valued geometry into the
 * integer Size and Point values. Key actions are installed as accelerators on the frame's scene.
 * Showing the frame passes a bounds key derived from the formatted title. Screen bounds are looked
 * up through the global XWindowService screen factory, and the wrapped frame, fixed at
 * construction, is the single field.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.fx;

import java.util.Optional;

import javafx.scene.input.KeyCodeCombination;

import jvm.ui_node.uinode.fx.window.master.FXFrame;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.text.IdentifierPath;
import ln.ui_data.geom.BorderInsets;
import ln.ui_data.geom.Bounds;
import ln.ui_data.geom.Point;
import ln.ui_data.geom.Size;
import ln.ui_data.keyboard.KeyStroke;
import ln.ui_node.UINode;
import ln.ui_x.XComponent;
import ln.ui_x.XScreen;
import ln.ui_x.XWindowDelegate;
import ln.ui_x.XWindowService;
import ln.ui_x.frame.XFrame;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FxXFrame implements XFrame {
    // adapt JavaFX to XWindow
    private final FXFrame frame;

    FxXFrame(@NotNull FXFrame frame) {
        this.frame = frame;
    }

    @Override
    public @NotNull XWindowDelegate getDelegate() {
        throw new UnsupportedOperationException("Type clash: FXFrame should implement XFrameDelegate");
    }

    public void registerKeyAction(KeyStroke keyStroke, Runnable runnable) {
        // The keystroke is first turned into a JavaFX KeyCodeCombination. Its key code and the
        // combination itself then seed the Axxelerator builder.
        final KeyCodeCombination fXFormat = Axxelerator.convert(keyStroke);
        final Axxelerator accelerator = new Axxelerator.Builder().setKeyCode(fXFormat.getCode()).setKeyCombination(fXFormat).create();
        // The frame must already have a scene here. Registration goes through the scene's
        // accelerator map, so registering a second runnable under an equal combination replaces
        // the first one.
        frame.getScene().getAccelerators().put(accelerator.toKeyCodeCombination(), runnable);
    }

    @Override
    public @NotNull UINode getRoot() {
        // Returns whatever object the root property currently holds, without copying or wrapping
        // it.
        return frame.propRoot().getValueAsObject();
    }

    @Override
    public void show() {
        // The bounds key is the title formatted with the frame's data format context, with every
        // space removed, plus ".windowsBounds". For example, a title that formats to "Customer
        // List" gives "CustomerList.windowsBounds". Titles that differ only in spaces therefore
        // share one key.
        frame.show(IdentifierPath.valueOf(String.valueOf(frame.propTitle().get().format(frame.getDataFormatContext().get())).replace(" ", "") + ".windowsBounds"));
    }

    @Override
    public void close() {
        frame.close();
    }

    @Override
    public boolean isActive() {
        throw new UnsupportedOperationException("implement isActive");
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
        // Visibility is taken from the JavaFX showing state.
        return frame.isShowing();
    }

    @Override
    public void toFront() {
        frame.toFront();
    }


    @Override
    public void setSize(int width, int height) {
        frame.setSize(width, height);
    }

    @Override
    public boolean isMinimized() {
        // Minimized maps to the JavaFX iconified state, and setMinimized below writes the same
        // flag.
        return frame.isIconified();
    }

    @Override
    public boolean isMaximized() {
        return frame.isMaximized();
    }

    @Override
    public void setBounds(@NotNull Bounds bounds) {
        throw new UnsupportedOperationException("implement setBounds!");
    }

    @Override
    public boolean isNormal() {
        // Only the showing and maximized states are consulted: a frame counts as normal when it is
        // showing and not maximized.
        return (frame.isShowing() && !frame.isMaximized());
    }

    @Override
    public void setMaximized(boolean maximized) {
        frame.setMaximized(maximized);
    }

    @Override
    public void setMinimized(boolean minimized) {
        frame.setIconified(minimized);
    }

    @Override
    public void setSymbol(@NotNull Symbol constant) {
        // FX: not yet implemented
        throw new UnsupportedOperationException("implement setSymbol!");
    }

    @Override
    public void centerToScreen() {
        frame.centerOnScreen();
    }

    @Override
    public @NotNull Bounds getScreenBounds() {
        // When the screen factory finds no screen for this window, Bounds.EMPTY is returned
        // instead of failing. getEffectiveScreenBounds follows the same rule.
        return findScreen().map(XScreen::getBounds).orElse(Bounds.EMPTY);
    }

    @Override
    public @NotNull Bounds getEffectiveScreenBounds() {
        return findScreen().map(XScreen::getEffectiveBounds).orElse(Bounds.EMPTY);
    }

    private @NotNull Optional<XScreen> findScreen() {
        // The factory may return null, which is wrapped so both bounds getters can fall back to
        // Bounds.EMPTY.
        return Optional.ofNullable(XWindowService.INSTANCE.getXScreenFactory().screenForXWindow(this));
    }

    @Override
    public @Nullable XComponent getFocusedComponent() {
        throw new UnsupportedOperationException("Implement getFocusedComponent");
    }

    @Override
    public void setTitleData(@NotNull Data titleData) {
        frame.propTitle().set(titleData);
    }


    @Override
    public void setMinimumSize(int width, int height) {
        frame.setMinHeight(height);
        frame.setMinWidth(width);
    }

    @Override
    public @NotNull Data getTitleData() {
        return frame.propTitle().get();
    }

    @Override
    public @NotNull Size getSize() {
        // The double width and height are cast to int, which truncates toward zero; for example,
        // 800.7 by 600.2 becomes 800 by 600. getWidth and getHeight use the same truncation.
        return Size.valueOf((int)frame.getWidth(), (int)frame.getHeight());
    }

    public int getWidth() {
        return (int)frame.getWidth();
    }

    public int getHeight() {
        return (int)frame.getHeight();

    }

    @Override
    public @NotNull BorderInsets getInsets() {
        throw new UnsupportedOperationException("implement getInsets!");
    }

    @Override
    public void setLocation(int x, int y) {
        frame.setLocation(x, y);

    }


    @Override
    public @NotNull Point getLocation() {
        // The x and y coordinates are truncated to int in the same way as the size.
        return Point.valueOf((int)frame.getX(), (int)frame.getY());
    }

    @Override
    public @NotNull Point getLocationOnScreen() {
        throw new UnsupportedOperationException("implement getLocationOnScreen!");
    }

    @Override
    public int getScaleFactor() {
        // Returns the constant 100 whatever the frame or its screen is.
        return 100;
    }

    @Override
    public void addActivatedListener(@NotNull Runnable additionalListener) {
        throw new UnsupportedOperationException("implement addActivatedListener!");
    }

    @Override
    public void removeActivatedListener(@NotNull Runnable additionalListener) {
        throw new UnsupportedOperationException("implement removeActivatedListener!");
    }

    @Override
    public void addDeactivatedListener(@NotNull Runnable additionalListener) {
        throw new UnsupportedOperationException("implement addDeactivatedListener!");
    }

    @Override
    public void removeDeactivatedListener(@NotNull Runnable additionalListener) {
        throw new UnsupportedOperationException("implement removeDeactivatedListener!");
    }

    @Override
    public void addClosingListener(@NotNull Runnable additionalListener) {
        throw new UnsupportedOperationException("implement addClosingListener!");
    }

    @Override
    public void removeClosingListener(@NotNull Runnable additionalListener) {
        throw new UnsupportedOperationException("implement removeClosingListener!");
    }

    public void runOnClosing() {
        throw new UnsupportedOperationException("implement runOnClosing!");
    }

    public void addClosedListener(@NotNull Runnable additionalListener) {
        throw new UnsupportedOperationException("implement addClosedListener!");
    }

    public void removeClosedListener(@NotNull Runnable additionalListener) {
        throw new UnsupportedOperationException("implement removeClosedListener!");
    }

    public void runOnClosed() {
        throw new UnsupportedOperationException("implement runOnClosed!");
    }


    @Override
    public void addResizeListener(@NotNull Runnable additionalListener) {
        throw new UnsupportedOperationException("implement addResizeListener!");
    }

    @Override
    public void removeResizeListener(@NotNull Runnable additionalListener) {
        throw new UnsupportedOperationException("implement removeResizeListener!");
    }

    @Override
    public void addMovedListener(@NotNull Runnable additionalListener) {
        throw new UnsupportedOperationException("implement addMovedListener!");

    }

    @Override
    public void removeMovedListener(@NotNull Runnable additionalListener) {
        throw new UnsupportedOperationException("implement removeMovedListener!");
    }
}
