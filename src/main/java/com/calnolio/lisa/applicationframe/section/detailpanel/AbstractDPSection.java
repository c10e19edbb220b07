/*
 * Base class for detail-panel sections that are themselves a JScrollPane with a zero-width empty
 * border. It stores the section model and detail-panel context it is given and returns them
 * unchanged. Its hooks initDPSection, activate, deactivate and setUsableComponents are empty, for
 * subclasses to override. By default the title, tooltip and symbol are NIL, the title bar is
 * shown, there are no title components, help id or model class, and both component getters return
 * the pane itself. The pane is a focus cycle root, so focus traversal cycles inside the section.
 */
package com.calnolio.lisa.applicationframe.section.detailpanel;

import com.calnolio.lisa.applicationframe.context.DetailPanelContext;
import com.calnolio.lisa.help.HelpID;
import com.calnolio.lisa.widgets.SwingXComponent;
import com.calnolio.lisa.widgets.borders.BorderFactory;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.ui_x.XComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractDPSection<T> extends JScrollPane implements DPSection {

  /**
   * default name
   */
  public static final String NAME = "name";

  /**
   * Stays null until setDPSectionModel is called, and getDPSectionModel returns that null.
   */
  protected DPSectionModel model = null;
  protected DetailPanelContext context;
  
  public AbstractDPSection() {
    super();
    setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(0, 0, 0, 0));
  }

  @Override
  public @NotNull Data getTitle() {
    return Text.NIL;
  }

  public boolean showTitleBar() { return true; }
  
  @Override
  public DetailPanelTitleComponent[] getTitleComponents() { return null; }
  
  public void setDPSectionModel(DPSectionModel model) {
    this.model = model;
  }

  @Override
  public DPSectionModel getDPSectionModel() {
    return model;
  }

  /**
   * called to initialize new DPSection(s).
   */
  public void initDPSection() {

  }

  public void activate() {

  }

  public void deactivate() {

  }

  /**
   * set detail panel context for the section
   */
  public void setDetailPanelContext(DetailPanelContext context) {
    this.context = context;
  }

  /**
   * Returns the detail panel context of the section.
   */
  @Override
  public DetailPanelContext getDetailPanelContext() {
    return context;
  }

  @Override
  public Class getDPSectionModelClass() {
    return null;
  }

  @Override
  public @NotNull Data getTooltip() {
      return Text.NIL;
  }

  @Override
  public void setUsableComponents(boolean bool) {

  }
  
  protected JViewport createViewport() {
      // JScrollPane calls createViewport while it is constructed, so the viewport is a DPViewport
      // carrying the SwingXComponent marker. DPViewport is static and needs no outer instance.
      return new DPViewport();
  }
  
  private static class DPViewport extends JViewport implements SwingXComponent {
      
  }

  
  @Override
  public boolean isFocusCycleRoot() {
  	return true;
  }
  
  @Override
  public @NotNull Symbol getSymbol() {
    return Symbol.NIL;
  }

  @Override
  public @Nullable HelpID getHelpID() {
    return null;
  }
  
  @Override
  public @NotNull XComponent getXComponent() {
    // The section itself serves as its XComponent, and getJComponent returns it as well.
    return this;
  }

  @Override
  public JComponent getJComponent() {
    return this;
  }
  
  @Override
  public boolean refreshPerDPSectionModelOnly() {
    return false;    
  }
}
