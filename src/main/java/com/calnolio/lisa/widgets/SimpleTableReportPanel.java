/*
 * Shows a table report viewer under a caption label in an embedded form layout. The viewer is
 * created when the field is initialised, so it already exists when the constructor lays it out.
 * After construction, setModel attaches the cell handler and then gives the viewer the panel model
 * together with the stored key. setHyperlinkHandler passes its handler straight to the viewer.
 */
package com.calnolio.lisa.widgets;

import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.report.HyperlinkHandler;
import com.calnolio.lisa.report.SimpleTableReportCellHandler;
import com.calnolio.lisa.report.SimpleTableReportViewer;
import com.calnolio.lisa.widgets.layout.FormLayout;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public class SimpleTableReportPanel extends InnerFormPanel {

    private final String modelKey;
    private SimpleTableReportViewer viewer = new SimpleTableReportViewer();
    private final SimpleTableReportCellHandler cellHandler;
    private final Data captionData;

    public SimpleTableReportPanel(String modelKey, SimpleTableReportCellHandler cellHandler, @NotNull Data captionData) {
        this.modelKey = modelKey;
        this.cellHandler = cellHandler;
        this.captionData = captionData;
        // This runs after the field initialisers, so buildLayout can place the viewer that already
        // exists.
        buildLayout();
    }

    /**
     * Get the embedded viewer
     */
    public SimpleTableReportViewer getViewer() {
        return viewer;
    }

    /**
     * Sets the panel model.
     */
    public void setModel(PanelModel model) {
        // The handler is set on each call, before the model and key reach the viewer.
        viewer.setCellEditorHandler(cellHandler);
        viewer.setModelAndKey(model, modelKey);
    }

    /**
     * Sets the hyperlink handler at the embedded viewer
     */
    public void setHyperlinkHandler(HyperlinkHandler handler) {
        viewer.setHyperlinkHandler(handler);
    }

    private void buildLayout() {
        FormLayout layout = FormLayout.createEmbeddedDefault(this);

        // Row 0 holds the caption and fills horizontally, and row 1 holds the viewer, anchored
        // north.
        layout.add(0, 0, LNLabel.createCaption(captionData), FormPanel.HORIZONTAL_FILL);
        layout.add(0, 1, viewer, FormPanel.NORTH_FILL);
        // Column 0 and row 1 take any extra space, so the viewer grows while the caption row does
        // not.
        layout.addColumnToFillIfSpaceAvailable(0);
        layout.addRowToFillIfSpaceAvailable(1);
        // The caption row, row 0, is marked to shrink when space runs short, with 30 passed as its
        // argument.
        layout.setRowToCrunchIfNecessary(0, 30);
    }
}
