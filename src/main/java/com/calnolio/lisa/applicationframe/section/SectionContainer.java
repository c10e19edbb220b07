package com.calnolio.lisa.applicationframe.section;

import com.calnolio.lisa.applicationframe.toolbar.DimensionGrid;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;

import java.awt.Component;

/** A panel holding a single component that fills it; focus requests are passed on to that component. */
public class SectionContainer extends LNPanel {

	private Component component;	
	// the dimension grid of the section container
	private DimensionGrid dimensionGrid = null;

	/**
	 * The component fills the panel and may shrink, the 20 being passed as its crunchable-row
	 * value.
	 */
	public SectionContainer(Component aComponent) {
		super();
		component = aComponent;
		VerticalFormFlowLayout layout = VerticalFormFlowLayout.createForSection(this);
		layout.addFillableRow(component);
		layout.setCrunchableRow(component, 20);
	}

	@Override
	public void requestFocus() {
		component.requestFocus();
	}

	public void setDimensionGrid(DimensionGrid aDimensionGrid) {
		dimensionGrid = aDimensionGrid;
	}

	public DimensionGrid getDimensionGrid() {
		return dimensionGrid;
	}

}
