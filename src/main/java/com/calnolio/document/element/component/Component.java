package com.calnolio.document.element.component;

import javax.swing.JComponent;

/**
 * An element of a document shown on screen; it is drawn by the Swing component it returns.
 */
public interface Component {

	/**
	 * @return the Swing component showing this element
	 */
	JComponent getSwingComponent();
}
