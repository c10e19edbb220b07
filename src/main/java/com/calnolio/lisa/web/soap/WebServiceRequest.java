package com.calnolio.lisa.web.soap;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

/**
 * A web service request.
 */
public class WebServiceRequest extends SOAPBodyElement {

   public static final String LANGUAGE_TAG_ATTRIBUTE = "languageTag";
   
   /**
    * The name of the realm.
    */
   private String realm;
   /**
    * The name of the function within the realm.
    */
   private String function;
   /**
    * True if the request is read-only.
    */
   private boolean readOnly;
   /**
    * true if this request is a ping request.
    */
   private boolean pingInProgress;
   
   /**
    * Creates a new web service request from the given XML element.
    * @param theElement XML element with web service request.
    * @throws SOAPException if the element is broken.
    */
   public WebServiceRequest(LNElement theElement) throws SOAPException {
      super(theElement);
      readOnly = false;
      pingInProgress = false;

      // The element name is split at its last dot: "a.b.c" gives realm "a.b" and function "c"; a
      // name without a dot becomes the realm with a null function.
      String tag = theElement.getName();
      int last = tag.lastIndexOf(".");
      if (last >= 0) {
          realm = tag.substring(0, last);
          function = tag.substring(last + 1);
      } else {
          realm = tag;
          function = null;
      }
      
      // Both flags are read from attributes and default to false when absent, so a request built
      // by the other constructors and never set parses back as false.
      pingInProgress = XMLUtil.getBoolean(theElement, "IS_PING_IN_PROGRESS", false);
      readOnly = XMLUtil.getBoolean(theElement, "IS_READ_ONLY", false);
   }
       
   /**
    * Creates a new web service request with the given realm name and function.
    * @param theRealm realm name.
    * @param theFunction function name.
    */
   public WebServiceRequest(WebServiceRealm theRealm, String theFunction) {
       this(theRealm.getName(), theFunction);
   }
   
   /**
    * Creates a new web service request with the given realm name and function.
    * @param theRealm realm name.
    * @param theFunction function name.
    */
   public WebServiceRequest(String theRealm, String theFunction) {
       // The element name is realm and function joined by a dot; the parsing constructor splits at
       // the last dot, so a dot in the function name changes the realm read back.
       super(new LNElement(theRealm + "." + theFunction, SOAPConstants.LNSoapBodyElementNamespace));
       realm = theRealm;
       function = theFunction;
   }
   
   /**
    * @return true if the request is read-only.
    */
   public boolean isReadOnly() {
      return readOnly;
   }
   
   /**
    * Sets whether this request is read-only.
    */
   public void setReadOnly(boolean readOnly) {
      // The attribute is written as well as the field so the flag travels with the XML element and
      // is read back by the parsing constructor.
      this.getXMLElement().setAttribute("IS_READ_ONLY", XMLUtil.toString(readOnly));
      this.readOnly = readOnly;
   }

   /**
    * @return name of the realm.
    */
   public String getRealm() {
      return realm;
   }

   /**
    * @return optional name of function.
    */
   public String getFunction() {
      return function;
   }

   /**
     * mark this request as a ping request
     *
     */
   public void setIsPingInProgress(boolean isPingInProgress) {
        // Kept in the XML attribute and in the field alike, so the receiving side sees the same
        // flag.
        this.getXMLElement().setAttribute("IS_PING_IN_PROGRESS", XMLUtil.toString(isPingInProgress));
        this.pingInProgress = isPingInProgress;
   }

    /**
     * @return true, if this Request is a ping-request, false otherwise.
     */
   public boolean isPingInProgress() {
       return pingInProgress;
   }

}
