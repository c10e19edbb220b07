package com.calnolio.lisa.widgets.listeditor;

import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import ln.base_data.i18n.UIText;

/**
 * Displays the enumeration of weekdays as a simple list of weekdays.
 *
 */
public class WeekdayPanelListEditorModel extends SimplePanelModelListEditorModel {

  /**
   * Weekday cell type, with the container key acting as the update key and disabling given by the
   * keys.
   */
  public WeekdayPanelListEditorModel(PanelModel panelModel_, LNCellFormat cellFormat_, String containerKey_, String... disableKeys) {
    super(panelModel_, UIText.DE("Wochentag"), cellFormat_, new LNTableCellType("Weekday"), containerKey_, disableKeys);
  }

  public WeekdayPanelListEditorModel(PanelModel panelModel_, String containerKey_, LNCellFormat cellFormat_) {
    super(panelModel_, containerKey_, UIText.DE("Wochentag"), cellFormat_);
  }

  @Override
  public boolean isEmptyRowAddableAfter(int rowIndex_) {
    // Seven entries means every weekday is present, because the superclass rejects duplicates on
    // insert.
    if (getList().size() == 7) {
      // since there are only seven weekdays there should not be allowed to add another row
      return false;
    }
    return super.isEmptyRowAddableAfter(rowIndex_);
  }
  
}
