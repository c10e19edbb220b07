package com.calnolio.lisa.connections.olap;

/**
 * UnknownURLException: Exceptions, die auftreten wenn eine URL nicht erkannt wurde
 *
 */
public class UnknownURLException extends Exception
{
  /**
   * Signals that a connection URL carries none of the known prefixes.
   */
  public UnknownURLException( String msg )
  {
    super( msg );
  }
}
