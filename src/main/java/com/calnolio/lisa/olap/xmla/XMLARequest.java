/*
 * Shared base for XMLA requests, held as SOAP body elements. When parsed, the
 * Properties/PropertyList children fill a string map and each Parameters child is converted to a
 * typed value by its xsd type. When created by name, it starts empty, subclasses add their
 * children, and buildRequest appends the PropertyList. It also carries caller-set transport
 * details (model key, URL, authorization, Kerberos support) and SOAP header elements, from which
 * the session id and end-of-session flag are derived. The Content and LocaleIdentifier properties
 * control schema/data output and the translation service.
 */
package com.calnolio.lisa.olap.xmla;

import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.locale.spi.UITranslationService;
import com.calnolio.lisa.web.shared.HTTPKerberosSupport;
import com.calnolio.lisa.web.shared.SessionAccessRequest;
import com.calnolio.lisa.web.soap.SOAPBodyElement;
import com.calnolio.lisa.web.soap.SOAPConstants;
import com.calnolio.lisa.web.soap.SOAPHeaderElement;
import com.calnolio.lisa.web.xmla.LNXMLAInfoException;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ln.xml.LNElement;
import ln.xml.LNNamespace;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.Nullable;

public abstract class XMLARequest extends SOAPBodyElement implements SessionAccessRequest
{
   public static final String PROPERTIES = "Properties";
   public static final String PARAMETERS = "Parameters";
   public static final String SchemaData = "SchemaData";
   public static final String Schema = "Schema";
   public static final String Data = "Data";
   private static final String SESSION_TAG = "Session";
   private static final String END_SESSION_TAG = "EndSession";
   /**
    * Non-null after either constructor: the element constructor fills it through parseProperties
    * and the name constructor creates an empty map.
    */
   private Map<String, String> properties;
   /**
    * Keys are lower-cased parameter names; values are whatever the converter for the parameter's
    * xsd type returns.
    */
   private final Map<String, Comparable<?>> parameters = new HashMap<>();
   private String modelKey;
   private HTTPKerberosSupport kerberosSupport;
   private String sessionId;
   /**
    * Copied on set, so later changes to the caller's array do not show here; null until set, which
    * getSessionID and isEndSession treat as having no headers.
    */
   private SOAPHeaderElement[] soapHeaderElements;
   @Nullable
   private String url;
   private String authorization;

   /**
    * Properties and parameters are parsed here, before any subclass constructor reads its own
    * children.
    */
   public XMLARequest( LNElement elmt ) throws LNXMLAInfoException
   {
      super( elmt );
      parseElement( elmt );
   }

   public XMLARequest( String name, LNNamespace ns )
   {
      super( new LNElement( name, ns ) );
      properties = new HashMap<>();
   }

   @Override
   public boolean isSuppressHTTPMonitoring()
   {
      return false;
   }

   @Override
   public UITranslationService getUITranslationService()
   {
      // LocaleIdentifier must be a decimal integer string, or Integer.parseInt throws
      // NumberFormatException; without that property the global translation service is used.
      if (getProperties().containsKey( "LocaleIdentifier" )){
         return XMLAUtil.getUILocale( Integer.parseInt( getProperties().get( "LocaleIdentifier" ) ) );
      }
      return UILocaleManager.getTranslationService();
   }

   public String getModelKey()
   {
      return modelKey;
   }

   public void setModelKey( String modelKey )
   {
      this.modelKey = modelKey;
   }

   public void setAuthorization( String authorization )
   {
      this.authorization = authorization;
   }

   public String getAuthorization()
   {
      return authorization;
   }

   public void setURL( @Nullable String url )
   {
      this.url = url;
   }

   @Nullable
   public String getURL()
   {
      return url;
   }

   public Map<String, String> getProperties()
   {
      return properties;
   }

   public Map<String, Comparable<?>> getParameters()
   {
      return parameters;
   }

   public HTTPKerberosSupport getKerberosSupport()
   {
      return kerberosSupport;
   }

   public void setKerberosSupport( HTTPKerberosSupport kerberosSupport )
   {
      this.kerberosSupport = kerberosSupport;
   }

   public SOAPHeaderElement[] getSOAPHeaderELements()
   {
      return soapHeaderElements;
   }

   public void setSOAPHeaderElements( SOAPHeaderElement[] soapHeaderElements )
   {
      this.soapHeaderElements = new SOAPHeaderElement[soapHeaderElements.length];
      System.arraycopy( soapHeaderElements, 0, this.soapHeaderElements, 0, soapHeaderElements.length );
   }

   /**
    * No Content property shows both parts; Schema shows only the schema, SchemaData both, and any
    * other value, including Data, shows no schema; showData mirrors this with Data.
    */
   public boolean showSchema()
   {
      final String s = getProperties().get( "Content" );
      return s == null ||
         s.equals( XMLARequest.Schema ) ||
         s.equals( XMLARequest.SchemaData );
   }

   public boolean showData()
   {
      final String s = getProperties().get( "Content" );
      return s == null ||
         s.equals( XMLARequest.Data ) ||
         s.equals( XMLARequest.SchemaData );
   }

   /**
    * Overwrites any existing values for these four keys; the LocaleIdentifier set here is what
    * getUITranslationService later parses.
    */
   public void fillStandardProperties()
   {
      addProperty( "SafetyOptions", "2" );
      addProperty( "MdxMissingMemberMode", "Error" );
      addProperty( "LocaleIdentifier", "1031" );
      addProperty( "DbpropMsmdMDXCompatibility", "1" );
   }

   @SuppressWarnings("SameParameterValue")
   public void addProperty( String key, String value )
   {
      if (properties == null){
         properties = new HashMap<String, String>();
      }
      properties.put(key, value);
   }

   /**
    * Appends Properties wrapping a PropertyList with one element per property, named by key with
    * the value as text, in hash-map order; each call appends another Properties element.
    */
   public void buildRequest()
   {
      LNElement xmlElement = getXMLElement();
      LNElement p = new LNElement( PROPERTIES, xmlElement.getNamespace() );
      xmlElement.addChild( p );
      LNElement pl = new LNElement( "PropertyList", xmlElement.getNamespace() );
      p.addChild( pl );
      for (Map.Entry<String, String> entry : this.properties.entrySet())
      {
         LNElement pe = new LNElement( entry.getKey(), xmlElement.getNamespace() );
         pe.setText( entry.getValue() );
         pl.addChild( pe );
      }
   }

   @Override
   public String getSessionID()
   {
      // Once found, the id is cached, so later header changes do not alter it; setSessionID
      // replaces the cached value.
      if (this.sessionId!=null){
         return this.sessionId;
      }
      if (soapHeaderElements != null){
         for( SOAPHeaderElement soapHeaderElement : soapHeaderElements )
         {
            final LNElement el = soapHeaderElement.getXMLElement();
            // The first header named Session or EndSession decides the id, read as SessionId
            // through XMLUtil; with no headers or no such header, null is returned.
            if (el.getName().equals( SESSION_TAG ) ||
               el.getName().equals( END_SESSION_TAG ))
            {
               this.sessionId = XMLUtil.getString( el, "SessionId" );

               return this.sessionId;
            }
         }
      }
      return null;
   }

   public void setSessionID(String sessionID)
   {
      this.sessionId = sessionID;
   }

   /**
    * Unlike getSessionID, this is not cached: it rescans the headers and is true as soon as any
    * one is named EndSession.
    */
   public boolean isEndSession()
   {
      if (this.soapHeaderElements != null){
         for( SOAPHeaderElement soapHeaderElement : this.soapHeaderElements )
         {
            final LNElement el = soapHeaderElement.getXMLElement();
            if (el.getName().equals( END_SESSION_TAG ))
            {
               return true;
            }
         }
      }
      return false;
   }

   public abstract XMLARequestType getXMLARequestType();

   private void parseElement( LNElement element ) throws LNXMLAInfoException
   {
      parseProperties( element.getChild( PROPERTIES, element.getNamespace() ) );
      parseParameters( element.getChild( PARAMETERS, element.getNamespace() ) );
   }

   @SuppressWarnings({"rawtypes", "unchecked"})
   private void parseParameters( LNElement element ) throws LNXMLAInfoException
   {
      // Parameters is optional; without it the map stays empty.
      if (element == null)
         return;
      // Each child needs Name and Value children in its own namespace; the type attribute on
      // Value, from the SOAP additional namespace, selects the converter in
      // XSDElement.xsdConverterMap.
      for( LNElement nl : (List<LNElement>) (List) element.getChildren() )
      {
         final LNElement nameEl = nl.getChild( "Name", nl.getNamespace() );
         // Lower-casing makes names that differ only in case share one entry, the later one
         // winning.
         String key = nameEl.getValue().toLowerCase();
         final LNElement valueEl = nl.getChild( "Value", nl.getNamespace() );
         final String val = valueEl.getValue();
         final String typeString = valueEl.getAttribute( "type", SOAPConstants.SoapEnvelopeAdditionalNamespace1 );

         try
         {
            parameters.put( key, XSDElement.xsdConverterMap.get( typeString ).convert( val ) );
         }
         catch( ParseException ex )
         {
            // A ParseException from conversion is wrapped in an LNXMLAInfoException, which ends
            // construction of the request.
            throw new LNXMLAInfoException( ex, (byte) 3, "0xE000000C" );
         }
      }
   }

   @SuppressWarnings({"rawtypes", "unchecked"})
   private void parseProperties( LNElement element )
   {
      // Reset before the null check so a request without Properties still ends up with an empty,
      // non-null map.
      properties = new HashMap<>();
      if (element == null)
      {
         return;
      }
      LNElement child = element.getChild( "PropertyList", element.getNamespace() );
      if (child != null)
      {
         for (LNElement nl : (List<LNElement>) (List) child.getChildren())
         {
            // The element name becomes the key; a repeated name keeps the last value.
            properties.put( nl.getName(), nl.getValue() );
         }
      }
   }

}
