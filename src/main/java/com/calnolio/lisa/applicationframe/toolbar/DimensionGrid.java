/*
 * Component grid addressed by row then column; ToolBarPanel lays out its non-null cells.
 */
package com.calnolio.lisa.applicationframe.toolbar;

import java.awt.Component;

public interface DimensionGrid {
    public int getColumnCount();

    public int getRowCount();

    public Component getComponent(int y, int x);

    public void activate();

    public void deactivate();
}
