/*
 * Contract for a panel that edits exporter settings: it returns a CubeExporterConfig, signals bad
 * input through ValidationException, and exposes its AWT component and focus handling.
 */
package com.calnolio.lisa.olap.export;

import com.calnolio.lisa.util.ValidationException;

import java.awt.Component;

import javax.swing.JComponent;

public interface CubeExporterConfigPanel
{
	CubeExporterConfig getCubeExporterConfig();

	void setCubeExporterConfig();

	void validateProperties() throws ValidationException;

	Component getComponent();

	void requestFocus(JComponent element);
}
