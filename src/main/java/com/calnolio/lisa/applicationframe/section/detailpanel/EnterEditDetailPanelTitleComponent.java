/*
 * Title-bar action that switches the detail panel into edit mode and then moves focus to its
 * current section. It keeps the owning DetailPanel only for that focus step.
 */
package com.calnolio.lisa.applicationframe.section.detailpanel;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

final class EnterEditDetailPanelTitleComponent 
extends AbstractUserActionDetailPanelTitleComponent 
{
	/*
	 * ==========
	 * Variables
	 * ==========
	 */

	/** Das Detailpanel, in das dieses Element eingebettet ist. */
	private final DetailPanel dp;
	
	
	/*
	 * ===================
	 * Constructors
	 * ===================
	 */
	EnterEditDetailPanelTitleComponent(
			UIContext context,
			DetailPanel dp, 
			PanelStateController psc) {
		
		super(	context, 
				Symbol.EDIT_16,
				psc,
				(Data) UIText.DE("Bearbeitungsmodus aktivieren"),
				LNKeyStroke.START_EDITING);
		
		this.dp = dp;
	}


	/*
	 * ===================
	 * Methods of DetailPanelTitleComponent
	 * ===================
	 */
	public void usabilityChanged(boolean useable) {
				
		// The enabled state is the inverse of usability. With useable false the button is on, with
		// true it is off, which is the reverse of the commit and abort actions.
		setEnabled(!useable);
	}
	
	
	protected void execute(ActionEvent e) {

		// Edit mode is entered first, so the focus request below reaches the section after the
		// mode switch.
		getPanelStateController().enterEditMode();
		dp.requestFocusForCurrentDPSection();
	}


	public String getSortKey() {
		return "EnterEditDetailPanelTitleComponentSortKey";
	}
}
