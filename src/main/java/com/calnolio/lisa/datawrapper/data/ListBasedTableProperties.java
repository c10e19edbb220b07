package com.calnolio.lisa.datawrapper.data;

/**
 * just a marker-interface
 */
public interface ListBasedTableProperties
{
}
