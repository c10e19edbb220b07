/*
 * Edits a Border as an ordered list of BorderStroke entries shown in a ListEditor. The strokes
 * list is handed to the list model at construction. setBorder refills it and fires a model change,
 * buildBorder turns its current contents into a new Border, and listeners are added through the
 * panel to that model.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.field.datafield.DataFieldCellFormatFactory;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.listeditor.ListEditor;
import com.calnolio.lisa.widgets.listeditor.ListEditorModelListener;
import com.calnolio.lisa.widgets.listeditor.SimpleListEditorModel;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIText;
import ln.ui_data.Border;
import ln.ui_data.BorderStroke;

import org.jetbrains.annotations.NotNull;

public class BorderInputPanel extends InnerFormPanel {

    private final BorderStrokeListModel strokeModel;
    private final ListEditor listEditor = new ListEditor();

    /**
     * Final and handed to strokeModel, so its contents are replaced in place, never by assigning a
     * new list.
     */
    private final List<BorderStroke> strokes = new ArrayList<>();

    public BorderInputPanel(UIContext context) {
        LNCellFormat cellFormat = DataFieldCellFormatFactory.getCellFormat(context, (DataType) BorderStroke.TYPE);
        strokeModel = new BorderStrokeListModel(strokes, (Data) UIText.DE("Rahmenstile"), cellFormat,
                LNTableCellType.NO_COPY_PASTE_SUPPORTED);
        listEditor.setModel(strokeModel);
        buildLayout();
    }

    Border buildBorder() {
        // Copies the list into an array of the same length; an empty list gives a Border built
        // from a zero-length array.
        return Border.valueOf(strokes.toArray(new BorderStroke[strokes.size()]));
    }

    void setBorder(Border border) {
        // Clearing first leaves only the given border's strokes, in its order and with duplicates
        // kept; a null border throws before anything is added.
        strokes.clear();
        Iterator iterator = border.getStrokes().iterator();
        while (iterator.hasNext()) {
            BorderStroke stroke = (BorderStroke) iterator.next();
            strokes.add(stroke);
        }
        // Notifies the model's listeners, such as a builder's modelListener, that the list
        // contents were replaced.
        strokeModel.fireModelChanged();
    }

    void addModelListener(ListEditorModelListener modelListener) {
        strokeModel.addModelListener(modelListener);
    }

    void removeModelListener(ListEditorModelListener modelListener) {
        strokeModel.removeModelListener(modelListener);
    }

    private void buildLayout() {
        FormLayout layout = FormLayout.createEmbeddedDefault(this);
        layout.add(0, 0, listEditor);
    }

    private static class BorderStrokeListModel extends SimpleListEditorModel<BorderStroke> {

        public BorderStrokeListModel(List<BorderStroke> modelList, @NotNull Data title, LNCellFormat tableCellFormat,
                LNTableCellType tableCellType) {
            super(modelList, title, tableCellFormat, tableCellType);
        }

        /**
         * The override only calls super, but declaring it in this class makes fireModelChanged
         * callable from the enclosing panel, because a protected member is visible throughout its
         * own package.
         */
        @Override
        protected void fireModelChanged() {
            super.fireModelChanged();
        }
    }
}
