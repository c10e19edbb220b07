/*
 * Title-bar action that discards pending edits through the shared panel state controller. It then
 * gives keyboard focus back to the explorer of the default explorer/detail section. Unlike the
 * commit action, it passes no key stroke to the base class.
 */
package com.calnolio.lisa.applicationframe.section.detailpanel;

import com.calnolio.lisa.applicationframe.context.EDSContext;
import com.calnolio.lisa.applicationframe.editcontrol.KeepsEditingException;
import com.calnolio.lisa.ui.UIContext;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

final class AbortChangesDetailPanelTitleComponent
extends AbstractUserActionDetailPanelTitleComponent 
{
	
	AbortChangesDetailPanelTitleComponent(
			UIContext context, 
			PanelStateController psc) {
		
		super(	context, 
				Symbol.ABORT_16,
				psc,
				(Data) UIText.DE("Änderungen verwerfen"),
				null);
	}

	
	public void usabilityChanged(boolean usable) {
		
		setEnabled(usable);
	}
	
	
    protected void execute(ActionEvent e) {
    	
    	// A KeepsEditingException means the abort did not go through, so the method returns early
    	// and focus is left where it is.
    	try { getPanelStateController().abortChanges(); }
      	catch (KeepsEditingException kse) { return; }
      	
      	if(getContext() instanceof EDSContext) {
    	  	EDSContext edc = (EDSContext)getContext();
    	  	edc.getDefaultExplorerDetailSection().getExplorer().requestFocus();
      	}
    }

    
	public String getSortKey() {
		return "AbortChangesDetailPanelTitleComponentSortKey";
	}
}
