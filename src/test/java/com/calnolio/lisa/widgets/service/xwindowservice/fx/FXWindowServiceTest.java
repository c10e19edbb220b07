/*
 * Exercises the JavaFX window service and the node UI frames on a running JavaFX toolkit. Each
 * call on a frame or stage goes through onFX, which runs it on the JavaFX thread, waits up to 10
 * seconds and rethrows a failure from inside as the exception itself. One test builds a frame from
 * a frame builder and follows it through show, a key action, a refused close and a real close.
 * Another checks that a builder without a window context fails. A third checks that node UI frames
 * register with a TestApplication while they show.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import javax.swing.JLabel;

import jvm.ui_node.uinode.fx.FXSwingPane;

import ln.base_binding.object.ObjectProperty;
import ln.base_binding.object.SimpleObjectProperty;
import ln.base_binding.notnull.SimpleNotNullProperty;
import ln.base_data.text.Text;
import ln.base_locale.BaseLocaleManager;
import ln.ui_clipboard.api.Clipboard;
import ln.ui_clipboard.api.ClipboardService;
import ln.ui_data.geom.Point;
import ln.ui_data.keyboard.KeyCode;
import ln.ui_data.keyboard.KeyModifiers;
import ln.ui_data.keyboard.KeyStroke;
import ln.ui_node.UIApplication;
import ln.ui_node.window.UIWindow;
import ln.ui_node.window.UIWindowContext;
import ln.ui_node.window.master.UIFrame;
import ln.ui_x.frame.FrameBuilder;
import ln.ui_x.frame.XFrame;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The JavaFX window service builds frames from a frame builder; runs under Xvfb.
 */
class FXWindowServiceTest {

    /**
     * Platform.startup may be called only once per JVM, hence the caught IllegalStateException.
     * Turning implicit exit off keeps the JavaFX thread alive after a test closes its last window,
     * so later runLater calls still run.
     */
    @BeforeAll
    static void startToolkit() {
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // started by an earlier test
        }
        Platform.setImplicitExit(false);
    }

    @Test
    void buildsShowsAndClosesAFrameWithSwingContent() throws Exception {
        // closed counts the onClose calls. mayClose is read by confirmClose on the JavaFX thread
        // and set by the test thread, hence the atomic holder.
        AtomicInteger closed = new AtomicInteger();
        AtomicReference<Boolean> mayClose = new AtomicReference<>(false);
        // The special UI initialization carries a window context;
        // refusesABuilderWithoutWindowContext shows the build fails without one.
        XFrame frame = onFX(() -> new FXWindowService().getFrameCreator().create(new FrameBuilder()
                .title(Text.valueOf("Offene Posten"))
                .setContent(new JLabel("Inhalt"))
                .size(420, 310)
                .location(30, 40)
                .confirmClose(candidate -> mayClose.get())
                .onClose(closed::incrementAndGet)
                .setSpecialUIInitialization(new SpecialWindowContext(context()))));

        assertEquals(Text.valueOf("Offene Posten"), onFX(frame::getTitleData));
        // The JLabel content must come back wrapped in an FXSwingPane root.
        assertTrue(onFX(frame::getRoot) instanceof FXSwingPane, "Swing content is wrapped in a JavaFX pane");
        assertEquals(420, onFX(frame::getWidth));
        assertEquals(Point.valueOf(30, 40), onFX(frame::getLocation));

        onFX(() -> { frame.show(); return null; });
        assertTrue(onFX(frame::isVisible));
        assertFalse(onFX(frame::isMinimized), "a shown frame is not minimized");
        // Takes the most recently listed JavaFX window as the frame's stage, which holds while
        // this frame is the last one opened.
        Stage stage = onFX(() -> (Stage) Window.getWindows().get(Window.getWindows().size() - 1));
        assertEquals("Offene Posten", onFX(stage::getTitle));

        // a key action goes into the scene's accelerators; a key that JavaFX lacks is refused
        Runnable refresh = () -> { };
        // F5 with the second modifier flag set, which the assertion below expects to become Ctrl.
        onFX(() -> { frame.registerKeyAction(KeyStroke.valueOf(KeyCode.valueOf(KeyEvent.VK_F5), KeyModifiers.valueOf(false, true, false)), refresh); return null; });
        // The scene's accelerator map must hold the very same Runnable under the matching JavaFX
        // key combination.
        assertEquals(refresh, onFX(() -> stage.getScene().getAccelerators().get(new KeyCodeCombination(javafx.scene.input.KeyCode.F5,
                KeyCombination.CONTROL_DOWN))));
        // onFXOrThrow unwraps the ExecutionException, so assertThrows sees the
        // IllegalArgumentException itself.
        assertThrows(IllegalArgumentException.class, () -> onFXOrThrow(() -> {
            frame.registerKeyAction(KeyStroke.valueOf(KeyCode.valueOf(0x7fff), KeyModifiers.NONE), refresh);
            return null;
        }));

        // the user closes it while closing is refused: it stays
        onFX(() -> { stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)); return null; });
        // A close request while confirmClose says no leaves the frame visible and onClose not yet
        // run.
        assertTrue(onFX(frame::isVisible));
        assertEquals(0, closed.get());

        // Closing is now allowed, so close hides the frame and onClose runs exactly once.
        mayClose.set(true);
        onFX(() -> { frame.close(); return null; });
        assertFalse(onFX(frame::isVisible));
        assertEquals(1, closed.get(), "onClose runs when the frame is hidden");
    }

    @Test
    void refusesABuilderWithoutWindowContext() {
        // There is no setSpecialUIInitialization call, so the builder has no window context.
        FrameBuilder builder = new FrameBuilder().title(Text.valueOf("Ohne Kontext")).setContent(new JLabel());
        assertThrows(NullPointerException.class, () -> onFXOrThrow(() -> new FXWindowService().getFrameCreator().create(builder)));
    }

    @Test
    void framesOfTheNodeUIAreRegisteredWhileShowing() throws Exception {
        List<UIFrame> registered = new ArrayList<>();
        UIApplication application = new TestApplication(registered);
        // Built with a TestApplication that records registrations in the list.
        UIFrame frame = onFX(() -> UIFrame.create(new UIWindowContext(application,
                new SimpleNotNullProperty<>(BaseLocaleManager.getDataFormatContext())), Text.valueOf("Status")));
        // Creating a frame does not register it. display registers it, and closing its stage
        // deregisters it again.
        assertTrue(registered.isEmpty());
        onFX(() -> { frame.display(); return null; });
        assertEquals(List.of(frame), registered);
        assertTrue(frame.getShowing().isTrue());
        onFX(() -> { frame.getStage().close(); return null; });
        assertTrue(registered.isEmpty());
        assertFalse(frame.getShowing().isTrue());
    }

    private static @NotNull UIWindowContext context() {
        return new UIWindowContext(new TestApplication(new ArrayList<>()), new SimpleNotNullProperty<>(BaseLocaleManager.getDataFormatContext()));
    }

    /**
     * Same as onFXOrThrow; both names lead to one implementation.
     */
    private static <T> T onFX(@NotNull Supplier<T> action) throws Exception {
        return onFXOrThrow(action);
    }

    private static <T> T onFXOrThrow(@NotNull Supplier<T> action) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        // Any Throwable from the action completes the future exceptionally, so a failure does not
        // leave the caller waiting out the full timeout.
        Platform.runLater(() -> {
            try {
                result.complete(action.get());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        try {
            // Waits at most 10 seconds; on timeout, a TimeoutException reaches the test.
            return result.get(10, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            // Rethrows the failure from the JavaFX thread as itself rather than wrapped.
            throw (Exception) e.getCause();
        }
    }

    /** An application that keeps its frames in the given list. */
    private static final class TestApplication implements UIApplication {
        /**
         * This is the caller's list, so the test sees each register and deregister directly.
         */
        private final List<UIFrame> frames;
        /**
         * No window is active at first.
         */
        private final ObjectProperty<UIWindow> activeWindow = new SimpleObjectProperty<>(null);

        private TestApplication(@NotNull List<UIFrame> frames) {
            this.frames = frames;
        }

        @Override
        public Clipboard getClipboard() {
            return ClipboardService.get().getClipboard();
        }

        @Override
        public void registerFrame(@NotNull UIFrame frame) {
            frames.add(frame);
        }

        @Override
        public void deregisterFrame(@NotNull UIFrame frame) {
            frames.remove(frame);
        }

        @Override
        public ObjectProperty<UIWindow> propActiveWindow() {
            return activeWindow;
        }
    }
}
