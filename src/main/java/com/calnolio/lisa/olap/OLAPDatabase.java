package com.calnolio.lisa.olap;

/**
 * Exposes only the database name.
 */
public interface OLAPDatabase {
    String getName();
}
