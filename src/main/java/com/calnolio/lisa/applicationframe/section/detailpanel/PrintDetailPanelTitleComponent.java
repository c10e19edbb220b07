/*
 * Title-bar button that prints the detail panel. The constructor hands the button factory a print
 * handler, and on each call that handler fetches its printable component and header from the
 * detail panel. The lifecycle and usability callbacks are empty; only visibility is forwarded to
 * the button.
 */
package com.calnolio.lisa.applicationframe.section.detailpanel;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.applicationframe.context.DetailPanelContext;
import com.calnolio.lisa.util.print.AbstractAppFrameViewConfigScalablePrintHandler;
import com.calnolio.lisa.util.print.HeaderFooter;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.widgets.button.LNButtonFactory;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

final class PrintDetailPanelTitleComponent implements DetailPanelTitleComponent {

	/*
	 * ==========
	 * Variables
	 * ==========
	 */

	/** Button in der Titelbar */
	private final AbstractButton button;

	/** Das Panel, in dem aktuell das DPSection sichtbar ist*/
	private final DetailPanel detailPanel;

	
	/**
	 * A non-static inner class, so it can reach the outer detailPanel field. The handler is bound
	 * to the frame view config passed in at construction.
	 */
	private class DetailPanelPrintHandler extends AbstractAppFrameViewConfigScalablePrintHandler {
		
		
		private DetailPanelPrintHandler(AppFrameViewConfig currentViewConfigOfAppFrame) {
			
			super("detaiPanelPrintingKey", currentViewConfigOfAppFrame);
			
		}
		
		
		public PrintableComponent getPrintableComponent() {
			
			return detailPanel.getPrintableComponent();
		}
		
		public HeaderFooter getHeader() {
		    
			return detailPanel.getHeader();
		}
		
	}

	/*
	 * ===================
	 * Constructors
	 * ===================
	 */
	
	PrintDetailPanelTitleComponent(DetailPanelContext context, DetailPanel detailPanel) {
		
		// Assigned first, because the factory call below passes this.detailPanel, and the handler
		// created there reads the field.
		this.detailPanel = detailPanel;
		
		button = LNButtonFactory.createPrintSectionButton(
				context, 
				new DetailPanelPrintHandler(context.getAppFrameViewConfig()), 
				this.detailPanel,
				false);
	      
	}
	
	public void setVisible(boolean visible) {
		button.setVisible(visible);
	}

	/*
	 * ====================
	 * Methodes of DetailPanelTitleComponent
	 * ====================
	 */

	public JComponent getJComponent() {
		return button;
	}

	public void activate() {		
	}

	public void deactivate() {
	}
	
	public void refresh() {	
	}
	
	public void usabilityChanged(boolean useable) {
		
	}

	public String getSortKey() {
		return "PrintDetailPanelTitleComponentSortKey";
	}
}
