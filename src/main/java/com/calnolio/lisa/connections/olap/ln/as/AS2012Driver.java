package com.calnolio.lisa.connections.olap.ln.as;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;

//==============================================
//  Class AS2012Driver
//----------------------------------------------
/**
 * Wrapper fuer Microsoft AnalysisServices Driver.
 *
 */
public class AS2012Driver extends XMLADriver
{
  /**
   * Creates a new instance of AS2012Driver.
   *
   * @param  config                   connection configuration
   */
  public AS2012Driver( JDBCConnectionConfig config )
  {
    // Adds no behaviour of its own; all handling is inherited from XMLADriver.
    super( config );
  }
}
