/*
 * Radio-button user action that moves the perspective at a fixed model index to one Location,
 * labelled with that location's text and preselected when the model already holds it there.
 */
package com.calnolio.lisa.widgets.perspective;

import com.calnolio.lisa.useraction.AbstractUserAction;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.ui_x.XWindow;

public class SetPerspectiveLocationUserAction extends AbstractUserAction {
	
	private final PerspectivePane pane;
	private final int index;
	private final PerspectivePaneModel.Location location;

	public SetPerspectiveLocationUserAction(
			final PerspectivePane pane, final int perspectiveIndex, final PerspectivePaneModel.Location location) {
		super(null, (Data) location.toData());
		this.pane = pane;
		this.index = perspectiveIndex;
		this.location = location;
		
		setRadioButton(true);
		// Selection is read once here, so later model changes don't update it.
		setSelected(pane.getModel().getLocation(perspectiveIndex) == location);
	}
	
	@Override
	protected void execute(final ActionEvent e) {
		// The index is fixed at construction, so removals before it shift which perspective this
		// moves.
		this.pane.getModel().setLocation(this.index, this.location);
	}
	
	@Override
	protected XWindow getOwner() {
		return this.pane.getXWindow();
	}
}
