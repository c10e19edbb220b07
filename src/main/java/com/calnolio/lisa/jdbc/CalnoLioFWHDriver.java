/*
 * Marker interface extending java.sql.Driver, adding no methods.
 */
package com.calnolio.lisa.jdbc;

import java.sql.Driver;

public interface CalnoLioFWHDriver extends Driver
{
}
