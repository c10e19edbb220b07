/*
 * Creates exporters, reports whether they need configuration, and builds a configuration panel
 * under a parent XWindow.
 */
package com.calnolio.lisa.olap.export;

import ln.ui_x.XWindow;

public interface CubeExporterBuilder
{
	CubeExporter createCubeExporter();

	boolean needsConfiguration();

	CubeExporterConfigPanel createCubeExporterConfigPanel(XWindow parent);
}
