/*
 * Opens the application status dialog through ApplicationStatusUserAction in the running client
 * and inspects its JavaFX controls. Every read of or action on a control goes through onFX, which
 * runs a supplier on the FX application thread and blocks the test thread for up to 10 seconds for
 * its result. find locates controls by a depth-first search over the scene graphs of the showing
 * windows. shownText renders one tree row through the tree's own cell factory to read the label it
 * would show.
 */
package com.calnolio.lisa.debug.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.ui.RunningClient;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextArea;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.stage.Window;

import ln.application.Application;
import ln.application.ApplicationInformationContainer;

import org.junit.jupiter.api.Test;

/**
 * The application status dialog shows the component tree with the root selected and its status; runs under Xvfb.
 */
class ApplicationStatusUserActionTest {

    @Test
    void showsTheStatusOfTheSelectedComponent() throws Exception {
        // Makes sure the client is running before the action is built; the returned frame itself
        // is not used.
        RunningClient.frame();
        ApplicationStatusUserAction action = new ApplicationStatusUserAction(null);
        // The action is disabled and hidden outside a development environment, yet execute below
        // still opens the dialog.
        assertFalse(action.isEnabled(), "only a development environment enables the action");
        assertFalse(action.isVisible());

        action.execute(null);
        TreeView<?> tree = onFX(() -> find(TreeView.class));
        TextArea status = onFX(() -> find(TextArea.class));
        // The value of the selected item is the root container, and its null ID marks it as the
        // synthetic root above the components.
        ApplicationInformationContainer root = (ApplicationInformationContainer) onFX(() -> tree.getSelectionModel().getSelectedItem().getValue());
        assertEquals(null, root.getID(), "the synthetic root is selected first");
        assertTrue(onFX(() -> tree.getRoot().isExpanded()));
        // The root holds one child for each entry of Application.getComponentInformation, and the
        // text area shows the application-wide status message.
        assertEquals(Application.getComponentInformation().size(), onFX(() -> tree.getRoot().getChildren().size()));
        assertEquals(Application.getStatusMessage(), onFX(status::getText));
        assertFalse(onFX(status::isEditable));
        // each row of the client's components, named by their classes, shows its component
        for (TreeItem<?> item : onFX(() -> tree.getRoot().getChildren())) {
            String id = String.valueOf(((ApplicationInformationContainer) item.getValue()).getID());
            // Only IDs containing a dot are checked, and for those the cell must show exactly the
            // ID.
            if (id.contains(".")) {
                assertEquals(id, onFX(() -> shownText(tree, tree.getRow((TreeItem) item))));
            }
        }

        // nothing selected: the status is cleared; refresh shows nothing either
        onFX(() -> { tree.getSelectionModel().clearSelection(); return null; });
        assertEquals("", onFX(status::getText));
        // The first Button in depth-first order is fired, and with nothing selected the status
        // stays empty.
        onFX(() -> { find(Button.class).fire(); return null; });
        assertEquals("", onFX(status::getText));
    }

    /** The text that a cell of the tree shows for the row. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String shownText(TreeView tree, int row) {
        // A fresh cell from the tree's cell factory is bound to the tree and then to the row
        // index, which makes it render that row's item outside the visible view.
        TreeCell<?> cell = (TreeCell<?>) tree.getCellFactory().call(tree);
        cell.updateTreeView(tree);
        cell.updateIndex(row);
        // The cell shows its text inside a graphic node. lookup returns the first node there with
        // style class label, and that label's text is what the row shows.
        return ((Labeled) cell.getGraphic().lookup(".label")).getText();
    }

    /**
     * Searches the showing windows in Window.getWindows order and returns the first match,
     * skipping hidden windows. If no window holds one, the test fails with an AssertionError
     * naming the type.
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
     * Searches depth-first, testing the node itself before its children and the children in list
     * order. It descends only into Parent nodes and returns null when the subtree has no match.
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
     * Runs action on the FX application thread through Platform.runLater and waits for the result.
     * An exception thrown there completes the future exceptionally, so get rethrows it inside an
     * ExecutionException on the test thread. Calling onFX on the FX thread itself would time out
     * after 10 seconds, because the queued action cannot run until the caller returns.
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
