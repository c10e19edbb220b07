/*
 * Marker interface with no members, passed to CubeExporter.init and returned by
 * CubeExporterConfigPanel.
 */
package com.calnolio.lisa.olap.export;

public interface CubeExporterConfig
{
}
