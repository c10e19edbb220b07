package com.calnolio.lisa.olap;

/**
 * Exposes only the dimension name.
 */
public interface OLAPDimension {
    String getName();
}
