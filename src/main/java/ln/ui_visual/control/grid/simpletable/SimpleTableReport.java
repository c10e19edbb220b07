/*
 * Describes a table over an observable list of rows and builds a JavaFX TableView for it. Each
 * column's cells receive the whole row as their item and pass it to a ColumnCell, which asks the
 * SimpleColumn for that row's value property and binds it to the cell's content node. Rows take
 * their JavaFX id from the rowId function. The table's items are a copy of the row list, replaced
 * in full whenever the list reports a change; a change made off the JavaFX thread is posted to it.
 */
package ln.ui_visual.control.grid.simpletable;

import com.calnolio.base.collection.list.IList;
import com.calnolio.binding.collection.list.W_ObservableList;

import java.util.function.Function;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.Node;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;

import ln.base_binding.Property;
import ln.base_binding.nullsafe.NullsafeProperty;
import ln.base_data.Data;
import ln.base_data.other.Bool;
import ln.base_data.text.Identifier;
import ln.base_locale.BaseLocaleManager;
import ln.ui_node.UINode;
import ln.ui_node.control.grid.cellnodefactory.GridCellContent;
import ln.ui_node.styling.StyleIdentifiers;
import ln.ui_visual.Visual;
import ln.ui_visual.control.grid.Column;
import ln.ui_visual.control.grid.simpletable.columns.SimpleColumn;

import org.jetbrains.annotations.NotNull;

/**
 * A table of rows with one cell per column; it follows the list of rows as it changes, on any thread.
 */
public class SimpleTableReport<T> extends Visual {
    private final IList<Column<T>> columns;
    private final W_ObservableList<T> rows;
    private final Function<T, Identifier> rowId;

    /**
     * @param rowId the identifier of a row, set as the id of its JavaFX row
     */
    public SimpleTableReport(@NotNull Identifier id, @NotNull IList<Column<T>> columns, @NotNull W_ObservableList<T> rows,
                             @NotNull Function<T, Identifier> rowId) {
        super(id);
        this.columns = columns;
        this.rows = rows;
        this.rowId = rowId;
    }

    @Override
    protected @NotNull Identifier getElementType() {
        return StyleIdentifiers.ELEMENT_TYPE_TABLE_GRID;
    }

    @Override
    protected @NotNull Node createFXNode(@NotNull StyleScope scope) {
        TableView<T> table = new TableView<>();
        for (Column<T> column : columns) {
            TableColumn<T, T> fxColumn = new TableColumn<>(column.getColumnName().format(BaseLocaleManager.getDataFormatContext()).stringValue());
            // The cell value is the row itself rather than one field, so the cell can ask the
            // column for the row's property.
            fxColumn.setCellValueFactory(features -> new ReadOnlyObjectWrapper<>(features.getValue()));
            // Every column given must be a SimpleColumn, or this cast fails when the cell factory
            // first runs.
            fxColumn.setCellFactory(view -> new ColumnCell<>((SimpleColumn<?, T>) column));
            table.getColumns().add(fxColumn);
        }
        table.setRowFactory(view -> new TableRow<>() {
            @Override
            protected void updateItem(T item, boolean empty) {
                super.updateItem(item, empty);
                // Rows are reused for other items as the table scrolls, so an empty row clears the
                // id that its former item set.
                setId(empty || item == null ? null : rowId.apply(item).stringValue());
            }
        });
        table.getItems().setAll(rows.asJdkList());
        // The listener gets no details of the change and copies the whole list again. An update
        // posted from another thread reads the list when it runs, so it shows the list as it is at
        // that time.
        rows.addChangeListener(() -> {
            if (Platform.isFxApplicationThread()) {
                table.getItems().setAll(rows.asJdkList());
            } else {
                Platform.runLater(() -> table.getItems().setAll(rows.asJdkList()));
            }
        });
        return table;
    }

    /**
     * A cell that keeps one content of its column and binds it to the cell value of the row it shows.
     */
    private static final class ColumnCell<V extends Data, T> extends TableCell<T, T> {
        private final SimpleColumn<V, T> column;
        private final GridCellContent<Property<V>> content;
        private Property<V> boundValue;

        /**
         * createCellViewer returns a raw GridCellContent, which is stored here as content for
         * Property<V>.
         */
        @SuppressWarnings("unchecked")
        private ColumnCell(@NotNull SimpleColumn<V, T> column) {
            this.column = column;
            this.content = column.createCellViewer();
        }

        @Override
        protected void updateItem(T item, boolean empty) {
            // A cell is reused for many rows, so the binding of its former row is undone first, in
            // reverse order: the node from the column, then the content.
            super.updateItem(item, empty);
            UINode node = content.doGetCellContentNode();
            if (boundValue != null) {
                column.unbindUINode(node);
                content.unbindContent(boundValue, Bool.FALSE);
                boundValue = null;
            }
            if (empty || item == null) {
                setGraphic(null);
                return;
            }
            // The content is bound before the node. The cast requires the column's cell values to
            // be NullsafeProperty instances.
            boundValue = column.getCellValue(item);
            content.bindContent(boundValue);
            column.bindUINode(node, (NullsafeProperty<V>) boundValue);
            setGraphic(node.getFXNode());
        }
    }
}
