/*
 * Implements a table column whose cells show the formatted cell value in a plain JavaFX label.
 * createCellViewer gives each cell its own label, and the content binding of that label does
 * nothing. bindUINode sets the text and keeps it current, and it records for each node how to
 * remove its listener so that unbindUINode can undo the binding.
 */
package ln.ui_visual.control.grid.simpletable.columns;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javafx.application.Platform;

import ln.base_binding.Property;
import ln.base_binding.ValueChangeListener;
import ln.base_binding.nullsafe.NullsafeProperty;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIName;
import ln.base_data.other.Bool;
import ln.base_locale.BaseLocaleManager;
import ln.ui_node.UINode;
import ln.ui_node.control.grid.cellnodefactory.GridCellContent;

import org.jetbrains.annotations.NotNull;

/**
 * A column that shows the cell value of each row as text and follows its changes.
 */
public class DefaultSimpleColumn<V extends Data, T> implements SimpleColumn<V, T> {
    private final UIName columnName;
    private final DataType<V> dataType;
    private final Function<T, ? extends Property<V>> cellValue;
    /**
     * Maps each bound node to the action that removes its change listener from the cell value; an
     * entry exists from bindUINode until unbindUINode.
     */
    private final Map<UINode, Runnable> unbinders = new HashMap<>();

    public DefaultSimpleColumn(@NotNull UIName columnName, @NotNull DataType<V> dataType, @NotNull Function<T, ? extends Property<V>> cellValue) {
        this.columnName = columnName;
        this.dataType = dataType;
        this.cellValue = cellValue;
    }

    @Override
    public @NotNull UIName getColumnName() {
        return columnName;
    }

    @Override
    public @NotNull DataType<V> getDataType() {
        return dataType;
    }

    @Override
    public Property<V> getCellValue(T row) {
        return cellValue.apply(row);
    }

    /**
     * Shows the value in the node's label, also when it changes on another thread than JavaFX's.
     */
    @Override
    public void bindUINode(@NotNull UINode uiNode, @NotNull NullsafeProperty<V> cellValueProperty) {
        // The node must hold a JavaFX Label, as the nodes made by createCellViewer do.
        javafx.scene.control.Label label = (javafx.scene.control.Label) uiNode.getFXNode();
        label.setText(format(cellValueProperty.getValueAsObject()));
        ValueChangeListener<V> listener = (observable, oldValue, newValue) -> {
            if (Platform.isFxApplicationThread()) {
                label.setText(format(newValue));
            } else {
                // Off the JavaFX thread the label is updated later, from the property's value at
                // that time rather than the newValue of this change, so a burst of changes ends
                // with the latest value shown.
                Platform.runLater(() -> label.setText(format(cellValueProperty.getValueAsObject())));
            }
        };
        cellValueProperty.addChangeListener(listener);
        unbinders.put(uiNode, () -> cellValueProperty.removeChangeListener(listener));
    }

    @Override
    public void unbindUINode(@NotNull UINode uiNode) {
        // A node that was never bound, or was already unbound, has no entry and is skipped.
        Runnable unbinder = unbinders.remove(uiNode);
        if (unbinder != null) {
            unbinder.run();
        }
    }

    @Override
    public GridCellContent<Property<V>> createCellViewer() {
        UINode node = new UINode(new javafx.scene.control.Label());
        return new GridCellContent<>() {
            @Override
            public UINode doGetCellContentNode() {
                return node;
            }

            // Left empty, because the label's text is handled by bindUINode and unbindUINode.
            @Override
            public void bindContent(@NotNull Property<V> content) {
            }

            @Override
            public void unbindContent(@NotNull Property<V> formerContent, Bool editable) {
            }
        };
    }

    private static @NotNull String format(Object value) {
        // Anything that is not Data, null included, shows as an empty text.
        return value instanceof Data ? ((Data<?>) value).format(BaseLocaleManager.getDataFormatContext()).stringValue() : "";
    }
}
