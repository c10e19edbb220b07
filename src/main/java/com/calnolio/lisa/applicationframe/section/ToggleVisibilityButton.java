/*
 * A 24x24 toggle button that shows, and flips, whether one ExplorerDetailSection currently
 * displays its explorer or its detail panel. The static factories choose which panel the button
 * controls. The constructor registers the button as a visibility listener on the section and as
 * its own action listener, sets the icon, tooltip and key accelerator, and then syncs the selected
 * state. A click defers a toggle of the matching panel. When the section reports a visibility
 * change, updateSelected reads the state back again, so the button mirrors the section rather than
 * keeping its own copy.
 */
package com.calnolio.lisa.applicationframe.section;

import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNKeyStrokeManager;
import com.calnolio.lisa.widgets.LNToggleButton;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jvm.ui_svg.resources.InitialSizeInterface;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

public class ToggleVisibilityButton extends LNToggleButton implements ActionListener, ExplorerDetailSection.VisibilityListener,
InitialSizeInterface {
	
	/**
	 * The type decides which panel is read and toggled. Only these two values are handled, and any
	 * other value ends in IllegalStateException in the constructor, actionPerformed or
	 * updateSelected.
	 */
	private static final byte EXPLORER_TYPE = 1;
	private static final byte DETAIL_TYPE = 2;
	
	private ExplorerDetailSection section;
	private byte type;
	
	public static LNToggleButton createExplorerButton(ExplorerDetailSection section) {
		return new ToggleVisibilityButton(section, EXPLORER_TYPE, false);
	}
	
	public static LNToggleButton createDetailPanelButton(ExplorerDetailSection section) {
		return new ToggleVisibilityButton(section, DETAIL_TYPE, false);
	}
	
	public static LNToggleButton createChartDetailPanelButton(ExplorerDetailSection section) {
		// Behaves exactly like createDetailPanelButton. Only the icon differs.
		return new ToggleVisibilityButton(section, DETAIL_TYPE, true);
	}

	private ToggleVisibilityButton(ExplorerDetailSection section, byte type, boolean chartDetail) {
		super();
		this.section = section;
		this.type = type;
		
		// Registration comes before the initial updateSelected, so every later visibility change
		// reaches this button.
		this.section.addVisibilityListener(this);
		this.addActionListener(this);
		
		this.setOriginalSize(new Dimension(24, 24));
		
		switch (type) {
			case EXPLORER_TYPE: {
				this.setIcon(Symbol.VIEW_EXPLORER_24);
				// The "%1 %2" template puts the description first and then the keystroke text in
				// brackets.
				this.setToolTipText(UIText.textGlobal("%1 %2")
						.param("%1", UIText.DE("Strukturansicht ein- und ausblenden"))
						.param("%2", LNKeyStroke.TOGGLE_EXPLORER.getTextInBrackets()).build());
				// This button is passed as both the owner and the listener of the accelerator.
				LNKeyStrokeManager.addKeyAccelerator(this, LNKeyStroke.TOGGLE_EXPLORER, this);
				break;
			}
			
			case DETAIL_TYPE: {
				if (chartDetail) {
					this.setIcon(Symbol.VIEW_CHART_24);
					this.setToolTipText(UIText.textGlobal("%1 %2")
							.param("%1", UIText.DE("Detailansicht ein- und ausblenden"))
							.param("%2", LNKeyStroke.TOGGLE_DETAIL.getTextInBrackets()).build());
				} else {
					this.setIcon(Symbol.VIEW_DETAIL_24);
					this.setToolTipText(UIText.textGlobal("%1 %2")
							.param("%1",UIText.DE("Detailansicht ein- und ausblenden"))
							.param("%2", LNKeyStroke.TOGGLE_DETAIL.getTextInBrackets()).build());
				}
				LNKeyStrokeManager.addKeyAccelerator(this, LNKeyStroke.TOGGLE_DETAIL, this);
				break;
			}
			
			default: {
				throw new IllegalStateException("snh: wrong type: " + type);
			}
		}
		this.setOriginalSize(new Dimension(24, 24));
		
		// The initial selected state comes from the section. For example, a button created while
		// the explorer is hidden starts unselected.
		updateSelected();
	}
	
	/**
	 * Invoked on explorer/detail panel visibility change. Updates the button.
	 */
	@Override
	public void visibilityChanged() {
		updateSelected();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The toggle is deferred through LNSwingUtilities.invokeLater. It reads the visibility
		// when it runs and sets the negation, so a visible explorer gives
		// setExplorerVisible(false).
		LNSwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (type == EXPLORER_TYPE) {
					section.setExplorerVisible(!section.isExplorerVisible());
				} else if (type == DETAIL_TYPE) {
					section.setDetailPanelVisible(!section.isDetailPanelVisible());
				} else {
					throw new IllegalStateException("snh " + type);
				}
			}
		});
	}
	
	/**
	 * This runs once from the constructor and again on every visibilityChanged, and each time it
	 * copies the section's current visibility for this button's panel.
	 */
	private void updateSelected() {
		if (type == EXPLORER_TYPE) {
			setSelected(section.isExplorerVisible());
		} else if (type == DETAIL_TYPE) {
			setSelected(section.isDetailPanelVisible());
		} else {
			throw new IllegalStateException("snh " + type);
		}
	}
}
