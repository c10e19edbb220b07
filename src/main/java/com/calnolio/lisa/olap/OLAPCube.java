package com.calnolio.lisa.olap;

/**
 * Exposes only the cube name.
 */
public interface OLAPCube {
    String getName();
}
