/*
 * Picks an OLAPConnection implementation from the prefix of the configured JDBC URL and hands it a
 * copy of the configuration with a rewritten URL. Three prefixes are simply cut off. The SAP BW
 * prefix is turned into an XMLA endpoint URL by toXmlaUrl, which also moves the user name, the
 * password and the mandant value into query parameters. Any other URL fails with
 * UnknownURLException.
 */
package com.calnolio.lisa.connections.olap;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.connections.jdbc.impl.ASConnection;
import com.calnolio.lisa.connections.jdbc.impl.LNFOSConnection;
import com.calnolio.lisa.connections.jdbc.impl.XMLAConnection;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;

import org.jetbrains.annotations.NotNull;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Factory to generate the appropriate JDBCConnection class for the underlying connection.
 *
 */
public class OLAPConnectionFactory
{
  /**
   * None of these prefixes starts with another, so the order of the checks in createConnection
   * does not change which branch matches.
   */
  public static final String URL_PREFIX_MSAS      = "jdbc:calnolio:as:";
  public static final String URL_PREFIX_XMLA      = "jdbc:calnolio:xmla:";
  public static final String URL_PREFIX_SAP_BW    = "jdbc:calnolio:sapbw:";
  public static final String URL_PREFIX_LNFOS    = "jdbc:calnolio:server:";

  /**
   * Creates a new OLAPConnection instance based on the passed in JDBCDatabaseConfig configuration.
   *
   * @param  config                    connection configuration
   * @return new OLAPConnection instance
   */
  public static OLAPConnection createConnection( @NotNull JDBCDatabaseConfig config ) throws UnknownURLException
  {
    // Each branch builds a new config from this one with the stripped or rewritten URL, copying
    // the other fields. Only the server branch also carries the session id.
    JDBCConnectionConfig jdbcConfig = new JDBCConnectionConfig( config, false );
    String url = jdbcConfig.getUrl();
    if ( url.startsWith( URL_PREFIX_MSAS ) )
    {
      String newUrl = url.substring( URL_PREFIX_MSAS.length() );
      JDBCConnectionConfig cloneConfig = new JDBCConnectionConfig( jdbcConfig.getDriverJavaClassName(), newUrl, jdbcConfig.getUserName(), jdbcConfig.getPassword(), jdbcConfig.getCatalogName(), jdbcConfig.getSchemaName(), false );
      return new ASConnection( cloneConfig );
    }
    else if ( url.startsWith( URL_PREFIX_XMLA ) )
    {
      String newUrl = url.substring( URL_PREFIX_XMLA.length() );
      JDBCConnectionConfig cloneConfig = new JDBCConnectionConfig( jdbcConfig.getDriverJavaClassName(), newUrl, jdbcConfig.getUserName(), jdbcConfig.getPassword(), jdbcConfig.getCatalogName(), jdbcConfig.getSchemaName(), false );
      return new XMLAConnection( cloneConfig );
    }
    else if ( url.startsWith( URL_PREFIX_SAP_BW ) )
    {
      // SAP BW is reached over XMLA, so once its URL is rewritten it gets an XMLAConnection.
      String newUrl = toXmlaUrl( jdbcConfig, url.substring( URL_PREFIX_SAP_BW.length() ) );
      JDBCConnectionConfig cloneConfig = new JDBCConnectionConfig( jdbcConfig.getDriverJavaClassName(), newUrl, jdbcConfig.getUserName(), jdbcConfig.getPassword(), jdbcConfig.getCatalogName(), jdbcConfig.getSchemaName(), false );
      return new XMLAConnection( cloneConfig );
    }
    else if ( url.startsWith( URL_PREFIX_LNFOS ) )
    {
      String newUrl = url.substring( URL_PREFIX_LNFOS.length() );
      JDBCConnectionConfig cloneConfig = new JDBCConnectionConfig( jdbcConfig.getDriverJavaClassName(), newUrl, jdbcConfig.getUserName(), jdbcConfig.getPassword(), jdbcConfig.getCatalogName(), jdbcConfig.getSchemaName(), false, jdbcConfig.getSessionId() );
      return new LNFOSConnection( cloneConfig );
    }

    // The message holds the full URL, prefix included.
    throw new UnknownURLException( "unknown url prefix: " + url );
  }

  /**
   * Example: bw:8000;mandant=100&lang=DE splits at the first ';' into base bw:8000, client 100 and
   * the remaining parameter lang=DE. It yields
   * bw:8000/sap/bw/xml/soap/xmla?sap-user=U&sap-password=P&sap-client=100;lang=DE, with U and P
   * the encoded credentials.
   */
  private static String toXmlaUrl( JDBCConnectionConfig config, String sapBwUrl )
  {
    final String sapMandant = "mandant=";

    String sapClient = null;
    String xmlaUrl;
    String xmlaParams = null;

    int sepIdx = sapBwUrl.indexOf( ';' );
    if ( sepIdx != -1 )
    {
      xmlaUrl = sapBwUrl.substring( 0, sepIdx );

      // A trailing ';' gives an empty parameter string. Its one empty part becomes xmlaParams, so
      // the result ends in ';'.
      String params = sepIdx < sapBwUrl.length() ? sapBwUrl.substring( sepIdx + 1 ) : "";
      for ( String param : params.split( "&" ) )
      {
        // Only mandant is pulled out, to become sap-client. All other parameters keep their order
        // and are rejoined with '&'. If mandant appears twice, the last value wins.
        if ( param.startsWith( sapMandant ) )
          sapClient = param.substring( sapMandant.length() );
        else
          xmlaParams = ( xmlaParams == null ? param : xmlaParams + "&" + param );
      }
    }
    else
    {
      xmlaUrl = sapBwUrl;
    }

    // User name and password are appended URL encoded.
    StringBuilder urlBuilder = new StringBuilder( xmlaUrl )
      .append( "/sap/bw/xml/soap/xmla?sap-user=" )
      .append( encodeParam( config.getUserName() ) )
      .append( "&sap-password=" )
      .append( encodeParam( config.getPassword() ) );

    // sap-client is added only when the input had a mandant parameter.
    if ( sapClient != null )
      urlBuilder.append( "&sap-client=" ).append( sapClient );

    // The remaining parameters go after a ';' as in the input, not into the query string.
    if ( xmlaParams != null )
      urlBuilder.append( ";" ).append( xmlaParams );

    return urlBuilder.toString();
  }

  private static String encodeParam( String value )
  {
    // A null value stays null, and StringBuilder.append writes it as the text null.
    if ( value == null )
      return null;
    try
    {
      // URLEncoder uses form encoding: a space becomes '+', and characters such as '&' or '=' are
      // percent-escaped so they cannot split the query.
      return URLEncoder.encode( value, "UTF-8" );
    }
    catch ( UnsupportedEncodingException e )
    {
      // Every Java platform must support UTF-8, so this only turns the checked exception into an
      // unchecked one.
      throw new IllegalStateException( e );
    }
  }
}
