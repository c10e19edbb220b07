/*
 * Declares the steps of an OLAP export: an exporter is set up from a CubeExporterConfig, takes
 * dimensions, cubes and values through its add methods, and is then closed. Every step may throw.
 */
package com.calnolio.lisa.olap.export;

public interface CubeExporter
{
	void init(final CubeExporterConfig cubeExporterConfig) throws Exception;

	void addAttributesToDimension(final OlapDimension currentDimension) throws Exception;

	void addValuesToAttributeCube(final OlapDimension currentDimension) throws Exception;

	void addDimension(final OlapDimension currentDimension) throws Exception;

	void addCube(final OlapCube currentFact) throws Exception;

	void addValue(final OlapValue currentValue) throws Exception;

	void close() throws Exception;
}
