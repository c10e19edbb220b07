package com.calnolio.lisa.widgets.tabbedpane;

/**
 * A special type of LNTabbedPane, presenting tab choosers in a fixed size style.
 */
public class LNTabbedSectionPane extends LNTabbedPane {

  protected LNTabbedSectionPane(LNTabbedPaneModel model, int tabPlacement) {
    super(model, tabPlacement, false, true);
  }

  /**
   * Creates a new <code>LNTabbedSectionPane</code>.
   * @param model the model for storing the information
   * @param tabPlacement see SwingContains constants
   * @return new <code>LNTabbedPane</code>
   */
  public static LNTabbedPane createForSection(LNTabbedPaneModel model, int tabPlacement) {
    return new LNTabbedSectionPane(model, tabPlacement);
  }

  @Override
  protected void insertTab(int index) {
    // With no layout built yet, a full rebuild is done instead of an incremental insert.
    if (layout == null) {
      fillTabChooserPanel();
    } else {
      TabChooserComponent tabChooser = createTabChooserComponent(model, index);
      tabChooser.setPlacement(tabPlacement);
      tabChooserGroup.add(index, tabChooser);

      // A visible additional first component takes the first layout slot, so each tab chooser's
      // layout position is one past its model index.
      if (additionalFirstComponent != null && additionalFirstComponent.isVisible())
        layout.addTabChooser(index + 1, tabChooser);
      else
        layout.addTabChooser(index, tabChooser);

      // The new chooser must already be in tabChooserGroup before the refresh, so the refresh
      // covers it.
      refreshTabChooser();

      // set visibility of whole pane and refresh
      tabChooserPanel.setVisible(showTabPanel());
      revalidate();
      repaint();
    }
  }

  @Override
  public void fillTabChooserPanel() {
    // Panel, group and layout are rebuilt from scratch, so calling this again never duplicates
    // choosers.
    tabChooserPanel.removeAll();
    tabChooserPanel.setOpaque(!embedded);
    tabChooserGroup.clear();
    layout = new TabChooserLayout(tabChooserPanel);

    if (additionalFirstComponent != null && additionalFirstComponent.isVisible()) {
      TabChooserComponent c = new WrapperLayoutComponent(additionalFirstComponent);
      c.setPlacement(tabPlacement);
      layout.addTabChooser(c);
    }

    // fill panel and tabChooserGroup with tab choosers
    for (int i = 0, end = model.getTabCount(); i < end; i++) {
      TabChooserComponent tabChooser = createTabChooserComponent(model, i);
      tabChooser.setPlacement(tabPlacement);
      tabChooserGroup.add(tabChooser);
      layout.addTabChooser(tabChooser);
    }

    // The refresh runs before the dummy chooser is added, so the dummy is never part of
    // tabChooserGroup.
    refreshTabChooser();

    // add last (dummy) tab chooser component
    TabChooserComponent component = createLastTabChooserComponent();
    component.setPlacement(tabPlacement);
    layout.addTabChooser(component);

    // set visibility of whole pane and refresh
    tabChooserPanel.setVisible(showTabPanel());
    revalidate();
    repaint();
  }

}
