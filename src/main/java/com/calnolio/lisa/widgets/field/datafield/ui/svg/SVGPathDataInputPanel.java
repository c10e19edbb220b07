/*
 * Lets the user edit an SVG path as an ordered list of path elements, each held as an
 * SVGPathElementData in elementDataList. A ListEditor on the left shows the element type of each
 * row, and its model reads and changes that same list. The right side of the split pane shows a
 * detail panel for the focused row. setPathData fills the list from an SVGPathData value and fires
 * a model change. toPathData rebuilds the value by asking each row's type to create an element
 * from that row's key map.
 */
package com.calnolio.lisa.widgets.field.datafield.ui.svg;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.listeditor.AbstractListEditorModel;
import com.calnolio.lisa.widgets.listeditor.ListEditor;
import com.calnolio.lisa.widgets.listeditor.ListEditorModelListener;
import com.calnolio.lisa.widgets.splitpane.LNSplitPane;
import com.calnolio.lisa.widgets.splitpane.LeftRightSplitPane;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.ui_data.svg.SVGPathData;
import ln.ui_data.svg.SVGPathElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SVGPathDataInputPanel extends InnerFormPanel {

    private final UIContext context;

    private final LeftRightSplitPane splitPane = new LeftRightSplitPane(LNSplitPane.InitialDividerLocation.PREFERRED_SIZE_FIRST_COMPONENT);

    /**
     * List order is path order; the list is shared with ElementListModel, so edits made in the
     * list editor appear here directly.
     */
    private final List<SVGPathElementData> elementDataList = new ArrayList<>();

    // Liste mit SVG-Pfadkomponenten, die der Benutzer bearbeiten kann
    private final ListEditor listEditor = new ListEditor();

    private final ElementListModel model = new ElementListModel();

    // Platzhalter, solange keine SVG-Pfadkomponente ausgewählt ist
    private final FormPanel formPanel = new FormPanel(true);

    public SVGPathDataInputPanel(UIContext context) {
        this.context = context;
        this.listEditor.setModel(this.model);
        this.listEditor.setButtonOrientation(ListEditor.ButtonOrientation.NORTH);
        initLayout();
    }

    /**
     * Liefert den aktuellen Pfad als SVGPathData zurück.
     */
    SVGPathData toPathData() {
        // Each row becomes one SVGPathElement, built by its type from the values currently stored
        // in its map.
        List<SVGPathElement> elementList = this.elementDataList.stream()
                .map(pathElementData -> pathElementData.getType().createElement(pathElementData.getPathElementData())).collect(Collectors.toList());
        // An empty list yields a path value with zero elements.
        return SVGPathData.valueOf(elementList.toArray(new SVGPathElement[elementList.size()]));
    }

    /**
     * Befüllt das Panel mit den Werten des aktuellen SVGPathData Wert.
     */
    void setPathData (SVGPathData svgPathData) {
        // The list is cleared first so that rows from an earlier value do not remain; svgPathData
        // must not be null.
        this.elementDataList.clear();
        svgPathData.getSVGPathElements().map(SVGPathElementData::new).forEach(this.elementDataList::add);
        // This notifies every registered listener, including the input builder's change listener
        // and the dialog's listener that repacks the window.
        model.fireModelChanged();
    }

    void addModelListener(ListEditorModelListener listener) {
        model.addModelListener(listener);
    }

    void removeModelListener(ListEditorModelListener listener) {
        model.removeModelListener(listener);

    }

    private void initLayout() {
        // This placeholder is shown whenever no row has focus.
        formPanel.add(0, 0, LNLabel.createCaption(Text.valueOf("Keine Details verfügbar.")), FormAlignment.CENTER);
        formPanel.addColToFillIfSpaceAvailable(0);
        formPanel.addRowToFillIfSpaceAvailable(0);

        FormPanel leftFormPanel = new FormPanel(true);
        leftFormPanel.add(0, 0, listEditor);


        this.splitPane.setLeftComponent(leftFormPanel);
        this.splitPane.setRightComponent(formPanel);

        // A row index of -1 means no row has focus and selects the placeholder; any other index
        // selects that entry of elementDataList.
        listEditor.addListEditorFocusedRowEditorListener(rowIdx ->
            showElementDetail(rowIdx == -1 ? null : elementDataList.get(rowIdx))
        );

        VerticalFormFlowLayout.createEmbeddedDefault(this).addFillableRow(this.splitPane);
    }

    private void showElementDetail(@Nullable SVGPathElementData elementData) {
        Component component = splitPane.getRightComponent();

        if (component instanceof SVGPathElementPanel) {
            // Unbinde alte Listener
            SVGPathElementPanel detailPanel = (SVGPathElementPanel) component;
            // Pending edits are committed before unbinding, so that values typed into the old
            // detail panel are written to its element's map before it is discarded.
            LNSwingUtilities.commitChanges(detailPanel);
            detailPanel.unbindModel();
        }

        // A new detail panel is created on every focus change, built by the element's type for
        // this exact SVGPathElementData.
        JComponent nextComponent = elementData == null ? this.formPanel : elementData.getType().createPanel(context, elementData);

        if (nextComponent instanceof SVGPathElementPanel) {
            // Binde neue Listener
            ((SVGPathElementPanel) nextComponent).bindModel();
        }

        splitPane.setRightComponent(nextComponent);
        // The split pane is revalidated so that the replaced right component is laid out and
        // drawn.
        LNSwingUtilities.validateAndRepaint(splitPane);
    }

    private class ElementListModel extends AbstractListEditorModel<SVGPathElementData> {

        /**
         * One format is shared by every cell and by the empty insert row; its editor offers the
         * SVGPathElementType values as choices.
         */
        private final LNCellFormat cellFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();

        public ElementListModel() {
            super(0);

            cellFormat.setCellEditor(new ListSelectionField(SVGPathElementType.values()));
        }

        @Override
        protected List<SVGPathElementData> getList() {
            return elementDataList;
        }

        @Override
        public boolean isMasterColumnValueInsertable(Object value) {
            // Only an element type can start a new row, which matches the type-only column.
            return value instanceof SVGPathElementType;
        }

        @Override
        public void insertRow(int rowIndex, Object value) {
            assert value instanceof SVGPathElementType;
            // A new row starts with its type's default values, supplied through initDefaults.
            elementDataList.add(rowIndex, new SVGPathElementData((SVGPathElementType) value));
        }

        @Override
        public Object getValue(int rowIndex, int columnIndex) {
            // There is a single column, so the column index is ignored and the row's type is
            // shown.
            return elementDataList.get(rowIndex).getType();
        }

        @Override
        public void setValue(int rowIndex, int columnIndex, Object value) {
            // Choosing a different type replaces the row with a fresh entry holding that type's
            // defaults, which drops the old values; choosing the same type keeps the row and its
            // values.
            if (value instanceof SVGPathElementType && elementDataList.get(rowIndex).getType() != value) {
                elementDataList.set(rowIndex, new SVGPathElementData((SVGPathElementType) value));
            }
        }

        @Override
        public LNCellFormat getCellFormat(int rowIndex, int columnIndex) {
            return cellFormat;
        }

        @Override
        public LNCellFormat getCellFormatForMasterColumnInEmptyRow() {
            return cellFormat;
        }

        @NotNull
        @Override
        public Data getColumnLabel(int columnIndex, int rowIndex) {
            return Text.valueOf("SVG-Pfadelement");
        }

        /**
         * The inherited method is protected in a package other than this one, so it is redeclared
         * here to let the enclosing panel call it from setPathData.
         */
        @Override
        protected void fireModelChanged() {
            super.fireModelChanged();
        }
    }
}
