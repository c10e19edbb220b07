/*
 * Panel that mirrors a ToolBar model into a ToolBarLayout. Three events trigger rebuild: a toolbar
 * change, a toolbar swap and setting a new DimensionGrid. Rebuild removes all children, then adds
 * the components of the non-empty groups, followed by each non-null cell of the optional grid. A
 * scale change only flags the layout for recalculation and does not rebuild.
 */
package com.calnolio.lisa.applicationframe.toolbar;

import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.button.LNRadioButton;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.ToolBarLayout;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JSeparator;

/**
 * A lane for toolbar buttons
 * Tracks changes in the model and reflects it
 */
public class ToolBarPanel extends LNPanel implements ToolBar.Listener {

    private ToolBar _toolBar;
    private DimensionGrid dimensionGrid;
    private ToolBarLayout layout = new ToolBarLayout(this);

    public ToolBarPanel() {
        // Without a toolbar the panel shows only the grid cells, if a grid is set.
        this(null);
    }

    public ToolBarPanel(ToolBar toolBar) {
        setOpaque(false);

        setToolBar(toolBar);
    }

    public void setToolBar(ToolBar toolBar) {
        // Detaching from the old model stops its changes from rebuilding this panel.
        if (_toolBar != null) {
            _toolBar.removeToolBarListener(this);
        }
        this._toolBar = toolBar;
        if (_toolBar != null) {
            _toolBar.addToolBarListener(this);
        }
        rebuild();
    }

    public void setDimensionGrid(DimensionGrid dimensionGrid) {
        this.dimensionGrid = dimensionGrid;
        rebuild();
    }

    @Override
    public void uiScaleContextChanged(UIScaleContext scaleContext) {
        super.uiScaleContextChanged(scaleContext);
        // The contents stay as they are; only the layout's sizing is marked for recomputation.
        layout.needsRecalculation();
    }

    @Override
    public void toolBarChanged() {
        rebuild();
    }

    public void setVGapBetweenRows(FormGap vGap) {
        layout.setVGapBetweenRows(vGap);
    }

    public void setHGapBetweenToolBarComponents(FormGap hGap) {
        layout.setHGapBetweenToolBarComponents(hGap);
    }

    /**
     * Rebuild the toolbarBtn lane from the toolBar model
     */
    private void rebuild() {
        removeAll();
        if (_toolBar != null) {
            ToolBarGroup[] groups = _toolBar.getToolBarGroups();

            for (int ig = 0; ig < groups.length; ig++) {
                Component[] items = groups[ig].getComponents();
                for (int ii = 0; ii < items.length; ii++) {
                    Component item = items[ii];
                    
                    if(item instanceof LNHyperlink || item instanceof LNCheckBox || item instanceof LNRadioButton) {
                        JComponent jItem = (JComponent) item;
                        // These widget types get an empty border built from the toolbar-button
                        // gap, replacing any border they had, on every rebuild.
                        jItem.setBorder(FormGap.GAP_BETWEEN_TOOL_BAR_BUTTONS.createEmptyBorder(false, true, false, true));
                    }

                    // skip the first separator of each group and the last one of the last group
                    if (!(item instanceof JSeparator) && !(item instanceof Box.Filler)
                        || (ii != 0 && (ig != groups.length -1 || ii != items.length -1))) {

                        // With the groups [sep, a, sep] and [sep, b, sep], this adds a, sep, b:
                        // both leading separators are dropped, and so is the final one of the last
                        // group. A Box.Filler in those positions is dropped the same way.
                        layout.addToolBarComponent(item);
                    }
                }
            }
        }

        if (dimensionGrid != null) {
            // The outer loop runs over columns and the inner loop over rows. getComponent takes
            // the row first, while addGridComponent takes the column first. Null cells are
            // skipped.
            for (int x = 0; x < dimensionGrid.getColumnCount(); x++) {
                for (int y = 0; y < dimensionGrid.getRowCount(); y++) {
                    Component item = dimensionGrid.getComponent(y, x);
                    if (item != null) {
                        layout.addGridComponent(x, y, item);
                    }
                }
            }
        }
    }
}
