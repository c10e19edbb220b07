/*
 * Base panel for detail-panel sections. It paints the application background, stores the section
 * model and the detail panel context handed in through setters, and returns itself as both the
 * Swing and the X component. The other DPSection callbacks have neutral defaults: a title bar is
 * shown, but with no title, tooltip, symbol, title components or help id. Subclasses override only
 * what they need and must supply getDPSectionModelClass.
 */
package com.calnolio.lisa.applicationframe.section.detailpanel;

import com.calnolio.lisa.applicationframe.context.DetailPanelContext;
import com.calnolio.lisa.help.HelpID;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNPanel;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.ui_x.XComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class NonScrollingDPSection extends LNPanel implements DPSection{
	/*
	 * ==========
	 * Variables
	 * ==========
	 */
	/** Das aktuelle Modell */
	protected DPSectionModel model;
	/** Kontext des Detailpanels */
	@Nullable
	protected DetailPanelContext context;
	
	/*
	 * ===================
	 * Constructors
	 * ===================
	 */
	public NonScrollingDPSection(){
		super();
		this.setBackground(LookAndFeel.COLOR_APPLICATION_BACKGROUND_BLUE);
	}
	
	/*
	 * ===================
	 * Methods of DPSection
	 * ===================
	 */

	public void setDPSectionModel(DPSectionModel model) {
		this.model = model;
	}

	
	public DPSectionModel getDPSectionModel() {
		return model;
	}

	
	public void setDetailPanelContext(DetailPanelContext context) {
		this.context = context;
	}


	public abstract Class getDPSectionModelClass();


	public void initDPSection() {
	}

	
	public void activate() {
	}

	
	public void deactivate() {		
	}

	
	public boolean showTitleBar() {
		return true;
	}

	
	public DetailPanelTitleComponent [] getTitleComponents() {
		// Returns null rather than an empty array, so callers get null when a subclass adds no
		// title components.
		return null;
	}
	
	
	public @Nullable DetailPanelContext getDetailPanelContext() {
		return context;
	}

	
	public @NotNull Data getTitle() {
		return Text.NIL;
	}
	
	
	public @NotNull Data getTooltip() {
		return Text.NIL;
	}
	
	
	public @NotNull Symbol getSymbol() {
		return Symbol.NIL;
	}
	
	
	public void setUsableComponents(boolean useable) {
		// do nothing
	}
	
	
	public boolean refreshPerDPSectionModelOnly() {
		return false;
	}

	
	public JComponent getJComponent() {
		return this;
	}

	
	public @NotNull XComponent getXComponent() {
		return this;
	}
	
	
	public @Nullable HelpID getHelpID() {
		return null;
	}

	
	/**
	 * As a focus cycle root, the section keeps Tab traversal cycling within itself.
	 */
	public boolean isFocusCycleRoot() {
		return true;
	}
}
