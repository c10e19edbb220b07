/*
 * Supplies the current highlights, registers change listeners and takes requests to move a
 * highlight to a new range.
 */
package com.calnolio.lisa.widgets.table;

public interface HighLightModel {

    public HighLight[] getHighLights();

    public void addHighLightChangeListener(HighLightChangeListener l);

    public void removeHighLightChangeListener(HighLightChangeListener l);

    public void changeHighLight(HighLight highLight, LNTableCellRange newRange);

}
