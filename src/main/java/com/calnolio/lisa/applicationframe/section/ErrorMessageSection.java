/*
 * A Section that only shows a message label, centred in a white, etched-border panel. Most Section
 * methods return null or do nothing: it has no navigation controller, help ID, header, printable
 * component or edit menu controller, is not printable and is always removable. setMessage and
 * setMessageColor change the single label, and getPanel hands out the SectionContainer that wraps
 * this panel.
 */
package com.calnolio.lisa.applicationframe.section;

import com.calnolio.lisa.applicationframe.navigation.NavigationController;
import com.calnolio.lisa.applicationframe.toolbar.DimensionGrid;
import com.calnolio.lisa.help.HelpID;
import com.calnolio.lisa.ui.DefaultUIContext;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.print.HeaderFooter;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.menu.LNMenuController;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.SwingConstants;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.text.NameData;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;

public class ErrorMessageSection extends LNPanel implements Section {

  private XWindow window;
  private NameData sectionName;
  private String key;
  private Symbol symbol;
  private String mnemonic;

  /**
   * Wraps this panel and receives the dimension grid; getPanel returns it rather than the section
   * itself.
   */
  private SectionContainer container = new SectionContainer(this);
  private LNPanel contentPanel = new LNPanel();
  private LNLabel messageLabel = LNLabel.createEmptyText();

  public ErrorMessageSection(XWindow window, @NotNull NameData sectionName, String key) {
    this(window, sectionName, key, Symbol.NIL, null, null);
  }

  public ErrorMessageSection(XWindow window, @NotNull NameData sectionName, String key,
                             Symbol symbol, String mnemonic, DimensionGrid dimensionGrid) {
    this.window = window;
    this.sectionName = sectionName;
    this.key = key;
    this.symbol = symbol;
    this.mnemonic = mnemonic;
    // The grid is kept only by the container; getDimensionGrid on this section still returns null.
    container.setDimensionGrid(dimensionGrid);

    initLayout();
  }

  public NavigationController getNavigationController() {
    return null;
  }

  public HelpID getHelpID() {
    return null;
  }

  public boolean isRemovable() {
    return true;
  }

  public UIContext getUIContext() {
    // Not cached: every call builds a new DefaultUIContext for the window.
    return new DefaultUIContext(window, null);
  }

  public void selected() {
  }

  public void deselected() {
  }

  public HeaderFooter getHeader() {
    return null;
  }

  public void refresh() {
  }

  public void storePropertiesInViewConfiguration() {
  }

  public void loadPropertiesFromViewConfiguration() {
  }

  /**
   * Replaces the whole message text; the label starts empty.
   */
  public void setMessage(@NotNull Data message) {
    messageLabel.setText(message);
  }

  public void setMessageColor(Color color) {
    messageLabel.setForeground(color);
  }

  @Override
  public PrintableComponent getPrintableComponent() {
    return null;
  }

  public LNMenuController getEditMenuController() {
    return null;
  }

  @Override
  public boolean isPrintable() {
    return false;
  }

  @NotNull
  public NameData getSectionName() {
    return sectionName;
  }

  @NotNull
  public Data getApplicationFrameTitle() {
    // The frame title is simply the section name.
    return getSectionName();
  }

  public String getKey() {
    return key;
  }

  @NotNull
  public Symbol getSymbol() {
    return symbol;
  }

  public String getMnemonic() {
    return mnemonic;
  }

  public DimensionGrid getDimensionGrid() {
    return null;
  }

  public LNPanel getPanel() {
    return container;
  }

  /**
   * The label sits in the centre of a BorderLayout panel, which is added as the only row of this
   * panel.
   */
  private void initLayout() {
    contentPanel.setLayout(new BorderLayout());
    contentPanel.setBorder(BorderFactory.getDefaultBorderFactory().createEtchedBorder());
    contentPanel.setBackground(Color.white);

    messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
    contentPanel.add(messageLabel, BorderLayout.CENTER);

    VerticalFormFlowLayout.createEmbeddedDefault(this)
        .addCrunchableAndFillableRow(contentPanel, 0);
  }
}
