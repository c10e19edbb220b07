package com.calnolio.lisa.connections.olap;

import com.calnolio.lisa.connections.jdbc.JDBCConnection;
import com.calnolio.lisa.olap.OLAPAPIException;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

/**
 * Interfaces for handling connections to OLAP servers.
 *
 */
public interface OLAPConnection extends JDBCConnection
{
  /**
   * Returns whether the database of this connection exists.
   *
   * @return true if the database exists
   * @throws OLAPAPIException
   */

  boolean databaseExists() throws OLAPAPIException;

  /**
   * The process logger receives progress; the user may abort, signalled by UserAbortedException.
   */
  void createDatabase( ProcessLogger processLogger ) throws OLAPAPIException, UserAbortedException;
  void deleteDatabase( ProcessLogger processLogger ) throws OLAPAPIException, UserAbortedException;
}
