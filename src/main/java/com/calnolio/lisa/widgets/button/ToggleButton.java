/*
 * Expand/collapse button whose icon follows the delegate's collapsed state and which passes clicks
 * to the delegate. Construction syncs with force set to true, and registers a weak property change
 * listener on the user view config under a key the delegate supplies. Every property change then
 * resyncs with force false.
 */
package com.calnolio.lisa.widgets.button;

import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

public class ToggleButton extends LNButton implements ActionListener, PropertyChangeListener{
	
	private final ToggleButtonDelegate delegate;
	private final boolean blueStyle;
	/**
	 * Swaps which delegate state shows the expand icon.
	 */
	private final boolean invertCollapsed;
	
	public ToggleButton(boolean enabled, ToggleButtonDelegate delegate, boolean blueStyle, boolean invertCollapsed){
		// The button shows only an icon, with no text.
		super((Data) Text.NIL, Symbol.NIL, enabled);
		this.delegate = delegate;
		this.blueStyle = blueStyle;
		this.invertCollapsed = invertCollapsed;
		
		enablePaintHandler(false);
		syncState(true);
		addActionListener(this);
		
		// The key comes from the delegate, so the registration is tied to that key.
		LNSwingUtilities.registerWeakPropertyChangeListener(UIController.getInstance().getUserViewConfig().getPropertyChangeFacade(), 
				delegate.getWeakPropertyChangeListenerKey(), this);
	}
	
  /**
   * {@inheritDoc}
   */
	@Override
  public void actionPerformed(ActionEvent e){
		delegate.doActionPerformed(e);
  }

  /**
   * {@inheritDoc}
   */
	@Override
	public void propertyChange(PropertyChangeEvent evt){
		// Any property change resyncs, whatever its name.
		syncState(false);
	}
	
	private void syncState(boolean force){
		// XOR: with invertCollapsed true and the delegate collapsed, collapse is false, so the
		// collapse icon shows.
		boolean collapse = invertCollapsed ^ delegate.isCollapsed();
		
		if (blueStyle)
			setIcon(collapse ? Symbol.EXPAND_BLUE_16 : Symbol.COLLAPSE_BLUE_16);
		else
			setIcon(collapse ? Symbol.FORMPANEL_EXPAND_WHITE_16 : Symbol.FORMPANEL_COLLAPSE_WHITE_16);
		
		// The icon is set before the delegate syncs.
		delegate.sync(force);
	}
	
}
