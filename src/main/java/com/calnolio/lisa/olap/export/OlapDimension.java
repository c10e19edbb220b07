package com.calnolio.lisa.olap.export;

/**
 * Marker type; exporters cast it to their own dimension type.
 */
public interface OlapDimension
{
	// doesn't need any method
}
