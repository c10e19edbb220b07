package com.calnolio.lisa.applicationframe.section;

import com.calnolio.lisa.applicationframe.navigation.NavigationController;
import com.calnolio.lisa.applicationframe.toolbar.DimensionGrid;
import com.calnolio.lisa.help.HelpID;
import com.calnolio.lisa.resources.SymbolOwner;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.print.HeaderFooter;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.menu.LNMenuController;

import ln.base_data.Data;
import ln.base_data.text.NameData;

import org.jetbrains.annotations.NotNull;

/**
 * A section shown in the application frame.
 */
public interface Section extends SymbolOwner {
	/**
	 * @return true if this section can be removed
	 */
	boolean isRemovable();

	/**
	 * The methods below are the contract the application frame uses to show, switch and print a
	 * section.
	 */
	LNMenuController getEditMenuController();

	NavigationController getNavigationController();

	LNPanel getPanel();

	DimensionGrid getDimensionGrid();

	UIContext getUIContext();

	@NotNull
	NameData getSectionName();

	HelpID getHelpID();

	@NotNull
	Data getApplicationFrameTitle();

	String getKey();

	String getMnemonic();

	/**
	 * selected and deselected report when the section becomes or stops being the active one.
	 */
	void refresh();

	void selected();

	void deselected();

	/**
	 * Stores the properties in the view configuration by default.
	 */
	default void destroy() {
		storePropertiesInViewConfiguration();
	}

	/**
	 * Stores states in the view configuration.
	 */
	void storePropertiesInViewConfiguration();

	/**
	 * Restores states from the view configuration.
	 */
	void loadPropertiesFromViewConfiguration();

	/**
	 * @return true if there is a printable component which can be retrieved via
	 *         {@link #getPrintableComponent()}
	 */
	boolean isPrintable();

	/**
	 * @return the printable component of the section
	 */
	PrintableComponent getPrintableComponent();

	/**
	 * @return the header for the section
	 */
	HeaderFooter getHeader();
}
