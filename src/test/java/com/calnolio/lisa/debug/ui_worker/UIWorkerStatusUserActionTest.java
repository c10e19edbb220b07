/*
 * Drives the UI worker status dialog. It starts a worker that sleeps for 30 seconds, watches the
 * worker's row in the dialog's TableView, cancels it with the row's button, and then lets the
 * remove-finished checkbox clear the table. The dialog updates by itself, so each expectation is
 * polled with waitFor, which lays out the table on the FX thread and checks the condition again
 * every 50 milliseconds for up to 10 seconds. find, texts and onFX work on the scene graphs of the
 * showing windows and on the FX application thread.
 */
package com.calnolio.lisa.debug.ui_worker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.TableView;
import javafx.stage.Window;

import ln.base_data.text.Name;
import ln.ui_worker.UIWorker;
import ln.ui_worker.UIWorkerExecutor;
import ln.ui_worker.UIWorkerState;

import org.junit.jupiter.api.Test;

/**
 * The status dialog of the UI workers lists running workers, cancels one and removes finished ones; runs under Xvfb.
 */
class UIWorkerStatusUserActionTest {

    @Test
    void listsCancelsAndRemovesWorkers() throws Exception {
        UIWorkerStatusUserAction action = new UIWorkerStatusUserAction(null);
        // The action is disabled outside a development environment, yet execute still opens the
        // dialog.
        assertFalse(action.isEnabled(), "only a development environment enables the action");

        action.execute(null);
        TableView<?> table = onFX(() -> find(TableView.class));
        // The 30-second sleep keeps the worker running long enough to be seen as running and then
        // cancelled, well within the 10-second waits.
        UIWorker<Void, Void, Void> worker = new UIWorker<>(Name.valueOf("Bericht laden"), null) {
            @Override
            protected Void work(Void parameter) throws Exception {
                Thread.sleep(30_000);
                return null;
            }
        };
        UIWorkerExecutor.execute(worker);
        // Polls until the worker's row has appeared with the state text Läuft. texts gathers the
        // labels of all cells currently in the table.
        waitFor(() -> table.getItems().size() == 1 && texts(table).contains("Läuft"));
        assertTrue(texts(table).contains("Bericht laden"));

        // The first Button inside the table in depth-first order is the cancel button of the only
        // row.
        Button cancel = onFX(() -> find(table, Button.class));
        onFX(() -> { cancel.fire(); return null; });
        waitFor(() -> texts(table).contains("Abgebrochen"));
        // Once the row shows Abgebrochen, the worker itself reports CANCELED.
        assertEquals(UIWorkerState.CANCELED, worker.getUIWorkerState());
        assertEquals(1, table.getItems().size(), "a finished worker stays while removal is off");
        // The cancel button becomes disabled once its worker has finished.
        waitFor(cancel::isDisabled);

        CheckBox removeFinished = onFX(() -> find(CheckBox.class));
        // Firing the checkbox switches on the removal of finished workers, which takes the
        // cancelled row out of the table.
        onFX(() -> { removeFinished.fire(); return null; });
        waitFor(() -> table.getItems().isEmpty());
    }

    /**
     * Returns the first match over the showing windows in Window.getWindows order, and fails with
     * an AssertionError if none holds one.
     */
    private static <T extends Node> T find(Class<T> type) {
        for (Window window : Window.getWindows()) {
            T found = window.isShowing() ? find(window.getScene().getRoot(), type) : null;
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " is shown");
    }

    /**
     * Searches depth-first, testing the node before its children, and returns null when the
     * subtree has no match.
     */
    private static <T extends Node> T find(Node node, Class<T> type) {
        if (type.isInstance(node)) {
            return type.cast(node);
        }
        if (node instanceof Parent) {
            for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects the text of every Labeled node under node, the node before its children, skipping
     * null texts. Table cells are Labeled, so the list holds the shown cell values along with the
     * header texts.
     */
    private static List<String> texts(Node node) {
        List<String> texts = new ArrayList<>();
        if (node instanceof Labeled && ((Labeled) node).getText() != null) {
            texts.add(((Labeled) node).getText());
        }
        if (node instanceof Parent) {
            ((Parent) node).getChildrenUnmodifiable().forEach(child -> texts.addAll(texts(child)));
        }
        return texts;
    }

    /**
     * Fails with an AssertionError once 10 seconds pass without the condition holding.
     */
    private static void waitFor(Supplier<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        // Each check runs on the FX thread, and the table is looked up again each time. applyCss
        // and layout run first so the table creates and updates its cells, which lets texts see
        // the current items rather than cells from before the change.
        while (!onFX(() -> { ((Node) find(TableView.class)).applyCss(); find(TableView.class).layout(); return condition.get(); })) {
            assertTrue(System.currentTimeMillis() < end, "condition not met in time");
            Thread.sleep(50);
        }
    }

    /**
     * The supplier runs on the FX thread, and any failure there is handed back through the future.
     * The wait is bounded at 10 seconds, so onFX must not be called from the FX thread itself.
     */
    private static <T> T onFX(Supplier<T> action) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(action.get());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }
}
