/*
 * Edits a Background as an ordered list of BackgroundFill segments shown in a ListEditor. The
 * fills list is handed to the list model at construction. setBackground refills it and fires a
 * model change, buildBackground turns its current contents into a new Background, and listeners
 * are added through the panel to that model.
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
import ln.ui_data.Background;
import ln.ui_data.BackgroundFill;

import org.jetbrains.annotations.NotNull;

public class BackgroundInputPanel extends InnerFormPanel {

    private final BackgroundSegmentListModel segmentModel;
    private final ListEditor listEditor = new ListEditor();

    /**
     * Final and handed to segmentModel, so its contents are replaced in place, never by assigning
     * a new list.
     */
    private final List<BackgroundFill> fills = new ArrayList<>();

    public BackgroundInputPanel(UIContext context) {
        LNCellFormat cellFormat = DataFieldCellFormatFactory.getCellFormat(context, (DataType) BackgroundFill.TYPE);
        segmentModel = new BackgroundSegmentListModel(fills, (Data) UIText.DE("Hintergrundsegmente"), cellFormat,
                LNTableCellType.NO_COPY_PASTE_SUPPORTED);
        listEditor.setModel(segmentModel);
        buildLayout();
    }

    Background buildBackground() {
        // Copies the list into an array of the same length; an empty list gives a Background built
        // from a zero-length array.
        return Background.valueOf(fills.toArray(new BackgroundFill[fills.size()]));
    }

    void setBackground(Background background) {
        // Clearing first leaves only the given background's fills, in its order and with
        // duplicates kept; a null background throws before anything is added.
        fills.clear();
        Iterator iterator = background.getFills().iterator();
        while (iterator.hasNext()) {
            BackgroundFill fill = (BackgroundFill) iterator.next();
            fills.add(fill);
        }
        // Notifies the model's listeners, such as a builder's modelListener, that the list
        // contents were replaced.
        segmentModel.fireModelChanged();
    }

    void addModelListener(ListEditorModelListener modelListener) {
        segmentModel.addModelListener(modelListener);
    }

    void removeModelListener(ListEditorModelListener modelListener) {
        segmentModel.removeModelListener(modelListener);
    }

    private void buildLayout() {
        FormLayout layout = FormLayout.createEmbeddedDefault(this);
        layout.add(0, 0, listEditor);
    }

    private static class BackgroundSegmentListModel extends SimpleListEditorModel<BackgroundFill> {

        public BackgroundSegmentListModel(List<BackgroundFill> modelList, @NotNull Data title,
                LNCellFormat tableCellFormat, LNTableCellType tableCellType) {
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
