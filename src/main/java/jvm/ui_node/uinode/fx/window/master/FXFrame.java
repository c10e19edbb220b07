package jvm.ui_node.uinode.fx.window.master;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import ln.base_binding.notnull.NotNullProperty;
import ln.base_binding.object.ObjectProperty;
import ln.base_binding.object.SimpleObjectProperty;
import ln.base_data.Data;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.IdentifierPath;
import ln.base_data.text.Text;
import ln.ui_node.UINode;
import ln.ui_node.window.UIWindowContext;
import ln.ui_node.window.master.MasterWindowDecorationType;

import org.jetbrains.annotations.NotNull;

/**
 * The JavaFX stage of a master window (frame or dialog): its root node and title are properties, the title is
 * shown in the format context of the window.
 */
public class FXFrame extends Stage {
    /** The bounds of windows shown with a key, kept while the program runs. */
    private static final Map<IdentifierPath, Rectangle2D> BOUNDS = new HashMap<>();

    private final UIWindowContext windowContext;
    private final ObjectProperty<UINode> root = new SimpleObjectProperty<>(null);
    private final ObjectProperty<Data> title = new SimpleObjectProperty<>(Text.NIL);
    private BooleanSupplier onCloseFunction = () -> true;

    public FXFrame(@NotNull UIWindowContext windowContext, @NotNull MasterWindowDecorationType decorationType) {
        this.windowContext = windowContext;
        // The style must be set before the stage is first shown, so it is set here. Any type other
        // than DECORATED or UNDECORATED gives UTILITY.
        initStyle(decorationType == MasterWindowDecorationType.DECORATED ? StageStyle.DECORATED
                : decorationType == MasterWindowDecorationType.UNDECORATED ? StageStyle.UNDECORATED : StageStyle.UTILITY);
        // A scene needs a root from the start, so this empty pane stands in until a root node is
        // set.
        setScene(new Scene(new StackPane()));
        // A scene root can be neither null nor a node that is not a Parent. So null shows an empty
        // pane, and a plain node is wrapped in one.
        root.addChangeListener((observable, oldValue, newValue) -> getScene().setRoot(newValue == null ? new StackPane()
                : newValue.getFXNode() instanceof Parent ? (Parent) newValue.getFXNode() : new StackPane(newValue.getFXNode())));
        title.addChangeListener((observable, oldValue, newValue) -> showTitle());
        // The title is rendered again when the window's format context changes.
        windowContext.propDataFormatContext().addChangeListener((observable, oldValue, newValue) -> showTitle());
        setOnCloseRequest(event -> {
            if (!onCloseFunction.getAsBoolean()) {
                // Consuming the request keeps the window open.
                event.consume();
            }
        });
    }

    private void showTitle() {
        // This runs only from the listeners, so the title stays empty until the title or the
        // format context first changes.
        Data<?> data = title.get();
        setTitle(data == null ? "" : data.format(windowContext.propDataFormatContext().get()).stringValue());
    }

    public @NotNull UIWindowContext getWindowContext() {
        return windowContext;
    }

    public @NotNull ObjectProperty<UINode> propRoot() {
        return root;
    }

    public @NotNull ObjectProperty<Data> propTitle() {
        return title;
    }

    public @NotNull NotNullProperty<DataFormatContext> getDataFormatContext() {
        return windowContext.propDataFormatContext();
    }

    /**
     * @param onCloseFunction asked when the user closes the window; false keeps it open
     */
    public void setOnCloseFunction(@NotNull BooleanSupplier onCloseFunction) {
        this.onCloseFunction = onCloseFunction;
    }

    /**
     * Shows the window with the bounds it had when it was last hidden under the same key.
     */
    public void show(@NotNull IdentifierPath boundsKey) {
        // Bounds are applied before showing, so the window opens at the place and size it had when
        // hidden. An unknown key leaves the default bounds.
        Rectangle2D bounds = BOUNDS.get(boundsKey);
        if (bounds != null) {
            setX(bounds.getMinX());
            setY(bounds.getMinY());
            setWidth(bounds.getWidth());
            setHeight(bounds.getHeight());
        }
        // The bounds are saved when the window is hidden, for the next show with this key.
        addEventHandler(javafx.stage.WindowEvent.WINDOW_HIDDEN,
                event -> BOUNDS.put(boundsKey, new Rectangle2D(getX(), getY(), getWidth(), getHeight())));
        show();
    }

    /** Sizes the window to the preferred size of its content. */
    public void pack() {
        sizeToScene();
    }

    public void setSize(double width, double height) {
        setWidth(width);
        setHeight(height);
    }

    public void setLocation(double x, double y) {
        setX(x);
        setY(y);
    }
}
