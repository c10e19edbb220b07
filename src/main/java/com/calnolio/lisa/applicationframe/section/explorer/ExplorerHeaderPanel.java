/*
 * Contract for an explorer header: supplies its Swing component and alignment, and receives
 * activate and deactivate calls.
 */
package com.calnolio.lisa.applicationframe.section.explorer;

import com.calnolio.lisa.widgets.layout.FormAlignment;

import javax.swing.JComponent;

public interface ExplorerHeaderPanel {

	public abstract JComponent getJComponent();

	public abstract FormAlignment getFormAlignment();

	public abstract void activate();

	public abstract void deactivate();

}
