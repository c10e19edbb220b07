/*
 * Title-bar action that saves pending edits through the panel state controller. It is bound to the
 * commit key stroke and enabled whenever the panel reports it usable.
 */
package com.calnolio.lisa.applicationframe.section.detailpanel;

import com.calnolio.lisa.applicationframe.context.EDSContext;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

final class CommitChangesDetailPanelTitleComponent 
extends AbstractUserActionDetailPanelTitleComponent 
{
	CommitChangesDetailPanelTitleComponent(
			UIContext context, 
			PanelStateController psc) {
		
		super(	context, 
				Symbol.COMMIT_16,
				psc,
				(Data) UIText.DE("Änderungen speichern"),
				LNKeyStroke.COMMIT_EDITING);
	}

	
	public void usabilityChanged(boolean useable) {
		
		setEnabled(useable);
	}
	
	
    protected void execute(ActionEvent e) {
    	
      	// Focus moves back to the explorer only if commitChanges returns true. On false, the &&
      	// short-circuit skips the context check and focus stays in the detail panel.
      	if(getPanelStateController().commitChanges() 
      	&& getContext() instanceof EDSContext) {
    	  	EDSContext edc = (EDSContext)getContext();
    	  	edc.getDefaultExplorerDetailSection().getExplorer().requestFocus();
      		
      	}
    }

    
	public String getSortKey() {
		return "CommitChangesDetailPanelTitleComponentSortKey";
	}
}
