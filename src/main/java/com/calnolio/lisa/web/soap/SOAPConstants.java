/*
 * Element names, namespaces and login field names shared by the SOAP classes. Parsers compare
 * incoming element names against them, and the Login group names the children of the login body
 * element.
 */
package com.calnolio.lisa.web.soap;

import ln.xml.LNNamespace;

public class SOAPConstants {	
	
	public final static String SoapEnvelopeElementName = "Envelope";
	
	public final static String SoapHeaderElementName = "Header";
	public final static String SoapBodyElementName = "Body";
	/*
	 * Namespaces
	 */
	public final static LNNamespace SoapNamespace = LNNamespace.getNamespace("SOAP-ENV", "http://schemas.xmlsoap.org/soap/envelope/");
	public final static LNNamespace SoapEnvelopeAdditionalNamespace1 = LNNamespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
	public final static LNNamespace SoapEnvelopeAdditionalNamespace2 = LNNamespace.getNamespace("xsd", "http://www.w3.org/2001/XMLSchema");
	
	public final static LNNamespace LNSoapBodyElementNamespace = LNNamespace.getNamespace("ln", "http://www.calnolio.de/");
	
	/*
	 * Other
	 */
	public final static String SoapEncoding = "http://schemas.xmlsoap.org/soap/encoding/";
	/**
	 * Login_Realm, this delimiter and Login_Function concatenated equal
	 * SOAPLoginElement.ELEMENT_NAME.
	 */
	public final static String Realm_FunctionDelimiter = ".";

	public final static String FATAL_ERROR = "FATAL";

	/**
	 * Constants related to soap login
	 */
	public static class Login {
		public final static String Login_Realm = "sarah";
		public final static String Login_Function = "login";
		public final static String USER_NAME = "userName";
		public final static String PASSWORD = "password";
		public final static String MODEL_KEY = "modelKey";
		/**
		 * Package-private key that SOAPLoginElement passes to its model-password function for
		 * logins that carry neither a user name nor a model key.
		 */
		static final String MASTER_REALM =  "Master";
	}
}
