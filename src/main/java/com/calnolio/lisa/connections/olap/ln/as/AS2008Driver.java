package com.calnolio.lisa.connections.olap.ln.as;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;

/**
 * Wrapper fuer Microsoft AnalysisServices Driver.
 *
 */
public class AS2008Driver extends XMLADriver
{
  /**
   * Creates a new instance of AS2008Driver.
   *
   * @param  config                   connection configuration
   */
  public AS2008Driver( JDBCConnectionConfig config )
  {
    // Adds no behaviour of its own; everything comes from XMLADriver.
    super( config );
  }
}
