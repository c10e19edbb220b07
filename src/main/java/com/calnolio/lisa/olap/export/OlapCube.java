package com.calnolio.lisa.olap.export;

/**
 * Marker type; exporters cast it to their own cube type.
 */
public interface OlapCube
{
	// doesn't need any method
}
