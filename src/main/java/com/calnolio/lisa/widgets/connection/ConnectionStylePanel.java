/*
 * Abstract base for connection settings panels that must accept a hyperlink font.
 */
package com.calnolio.lisa.widgets.connection;

import com.calnolio.lisa.widgets.InnerFormPanel;

import java.awt.Font;

public abstract class ConnectionStylePanel extends InnerFormPanel {

	public abstract void setHyperlinkFont(Font font);

}
