package com.calnolio.lisa.widgets.button;

import java.awt.event.ActionEvent;

public interface ToggleButtonDelegate{

	void doActionPerformed(ActionEvent event);
	
	boolean isCollapsed();
	
	String getWeakPropertyChangeListenerKey();
	
	/**
	 * 
	 * @param init <code>true</code> to initialize the widget
	 */
	void sync(boolean init);
	
}
