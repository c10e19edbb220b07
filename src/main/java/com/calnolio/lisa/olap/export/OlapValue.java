package com.calnolio.lisa.olap.export;

/**
 * Marker type; exporters cast it to their own value type.
 */
public interface OlapValue
{
	// doesn't need any method
}
