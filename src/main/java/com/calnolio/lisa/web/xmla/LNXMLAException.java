/*
 * Carries an XMLA error as a checked exception: a fault code byte, an optional fault code
 * specification, and optionally the statement text that failed. getFaultCodeMessage joins the name
 * for the fault code byte and the specification into one string, and getMessage adds the statement
 * as a second line when one is set. Subclasses must choose the log severity in logException, and
 * they may override getDescriptionPrefix and addAdditionalErrorDetails to add text or XML to the
 * error.
 */
package com.calnolio.lisa.web.xmla;

import com.calnolio.lisa.locale.spi.UITranslationService;
import com.calnolio.lisa.web.shared.LNAuthenticateException;
import com.calnolio.lisa.web.xmla.mdx.node.SelectNode;

import ln.base_data.Data;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.TextBlock;
import ln.base_util.ThrowableUtil;
import ln.xml.LNElement;

@SuppressWarnings({"serial", "deprecation", "unchecked"})
public abstract class LNXMLAException extends Exception {

	// SOAP Faultcodes
	public static final byte FAULT_VERSION_MISMATCH = 0;
	public static final byte FAULT_MUST_UNDERSTAND = 1;
	public static final byte FAULT_CLIENT = 2;

	
	public static final byte FAULT_SERVER = 3;
	// getErrorCode maps only the values 0 to 4, so storing any other byte as faultCode makes
	// getFaultCodeMessage throw.
	public static final byte FAULT_XMLA   = 4;
	
	public static final String ERRORCODE_SESSION_TIMEOUT = "0xc10c000a";
	
	// These strings are used as fault code specifications; the subclasses pass
	// ERRORCODE_INTERNAL_ERROR when no specification is given, so the fault code message becomes
	// the fault name, a dot, then this code.
	public static final String ERRORCODE_CUBE_NOT_FOUND = "0xE0000001";
	public static final String ERRORCODE_DIMENSION_NOT_FOUND = "0xE0000002";
	public static final String ERRORCODE_HIERARCHY_NOT_FOUND = "0xE0000003";
	public static final String ERRORCODE_MEMBER_NOT_FOUND = "0xE0000004";
	public static final String ERRORCODE_LEVEL_NOT_FOUND = "0xE0000005";
	public static final String ERRORCODE_INVALID_AXISFORMAT = "0xE0000006";
	public static final String ERRORCODE_PARSE_FAILED = "0xE0000007";
	public static final String ERRORCODE_INVALIDSTATEMENT = "0xE0000008";
	public static final String ERRORCODE_UNSUPPORTED = "0xE0000009";
	public static final String ERRORCODE_INVALID_FILTERFORMAT = "0xE000000A";
	public static final String ERRORCODE_SCHEMAROWSET_UNKNOWN = "0xE000000B";
	public static final String ERRORCODE_INTERNAL_ERROR = "0xE000000C";
	public static final String ERRORCODE_DATABASE_NOT_FOUND = "0xE000000D";
	public static final String ERRORCODE_UNKNOWN_RESTRICTION = "0xE000000E";

	// Microsoft specific codes
	public static final String MS_ERRORCODE_MEMBER_NOT_FOUND = "0xC10A0009";
	
	
	// Names of the fault codes, used as prefix of the fault code message
	private static final String versionMismatchCode = "VersionMismatch";
	private static final String mustUnderstandCode = "MustUnderstand";
	private static final String clientCode = "Client";
	private static final String serverCode = "Server";
	
	// Returned by getErrorCode for FAULT_XMLA.
	private static final String xmlaAnalysisErrorCode = "XMLAnalysisError";

	
	private byte faultCode;
	// May be null, in which case getFaultCodeMessage returns the fault name alone.
	private String faultCodeSpecification;
	// Stays null unless a statement or SelectNode is supplied; while it is null, getMessage
	// returns the plain message.
	private String statement=null;
	
	/**
	 * @param message - error message
	 * @param faultCode - one of the FAULT_ constants
	 * @param faultCodeSpecification - appended to the fault code name in the fault code message
	 */
	public LNXMLAException(String message, byte faultCode, String faultCodeSpecification) {
		super(message);
		this.faultCode= faultCode;
		this.faultCodeSpecification= faultCodeSpecification;
	}
	
	/**
	 * @param cause - cause of this exception
	 * @param faultCode - one of the FAULT_ constants
	 * @param faultCodeSpecification - appended to the fault code name in the fault code message;
	 * 	replaced by "Authentication" if the cause is an authentication failure
	 */
	public LNXMLAException(Throwable cause, byte faultCode, String faultCodeSpecification) {
		super(cause);
		this.faultCode= faultCode;
		this.faultCodeSpecification= faultCodeSpecification;
		// An authentication cause replaces whatever specification the caller passed, so the fault
		// code message for a FAULT_CLIENT fault reads "Client.Authentication".
		if (cause instanceof LNAuthenticateException) {
			this.faultCodeSpecification= "Authentication";
		}
	}
	
	public LNXMLAException(String message, byte faultCode, String faultCodeSpecification, SelectNode selectNode) {
		// The node must be non-null; its toString() is captured now, so later changes to the node
		// do not show in the message.
		this(message, faultCode, faultCodeSpecification, selectNode.toString());
	}
	
	
	public LNXMLAException(String message, byte faultCode, String faultCodeSpecification, String statement) {
		this(message, faultCode, faultCodeSpecification);
		this.statement= statement;
	}
	
	
	// The fault code is always FAULT_SERVER here, and unlike the other cause-based constructor, an
	// authentication cause does not replace the specification.
	public LNXMLAException(Throwable cause, SelectNode selectNode, String faultCodeSpecification) {
		super(cause);
		this.faultCodeSpecification = faultCodeSpecification;
		this.faultCode= FAULT_SERVER;
		this.statement= selectNode.toString();
	}

	
	public static String getErrorCode(byte activeFaultCode) {
		switch (activeFaultCode) {
		case FAULT_CLIENT:
			return clientCode;

		case FAULT_SERVER:
			return serverCode;
			
		case FAULT_MUST_UNDERSTAND:
			return mustUnderstandCode;
			
		case FAULT_VERSION_MISMATCH:
			return versionMismatchCode;
			
		case FAULT_XMLA:
			return xmlaAnalysisErrorCode;
		}
		
		// An unknown byte raises an unchecked RuntimeException rather than falling back to a
		// default name.
		throw new RuntimeException("invalid errorcode");
	}
	
	public String getFaultCodeMessage() {
		String errorCode= getErrorCode(faultCode);
		// For example, FAULT_CLIENT with specification "Authentication" gives
		// "Client.Authentication", and FAULT_SERVER with null gives "Server".
		String val= faultCodeSpecification != null ? ("." + faultCodeSpecification) : "";
		return errorCode + val;
	}
	
	public byte getFaultCode() {
		return faultCode;
	}
	
	public String getFaultCodeSpecification() {
		return faultCodeSpecification;
	}
	
	@Override
	public String getMessage() {
		if (statement == null) {
			return super.getMessage();
		}
		// Builds two lines: the base message, then the statement wrapped as MDX-Request: '…'. With
		// a cause-only constructor, the base message is the cause's toString(), following
		// Throwable's rule.
		return DisplayDataFormatContextManager.toDisplayString((Data) UITextBlock.textGlobal("%1\n%2")
			.param("%1", (Data) TextBlock.safeValueOf(super.getMessage()))
			.param("%2", (Data) UITextBlock.textGlobal("MDX-Request: '%1'")
				.param("%1", (Data) TextBlock.safeValueOf(statement)).build())
			.build());
	}

	public String getTranslatedMessage(UITranslationService service) {
		if (statement == null) {
			// When no statement is set, a non-blank message from the throwable returned by
			// ThrowableUtil.getCause is preferred over this exception's own message.
			String message = ThrowableUtil.getCause(this).getMessage();
			if (message != null && !message.isBlank()) {
				return message;
			}
			return super.getMessage();
		}
		// Same layout as getMessage, but formatted with the data format context of the given
		// translation service.
		return DisplayDataFormatContextManager.toDisplayString((Data) UITextBlock.textGlobal("%1\n%2")
			.param("%1", (Data) TextBlock.safeValueOf(super.getMessage()))
			.param("%2", (Data) UITextBlock.textGlobal("MDX-Request: '%1'")
				.param("%1", (Data) TextBlock.safeValueOf(statement)).build())
			.build(), service.getDataFormatContext());
	}

	// Returns the raw message without the statement line, unlike getMessage.
	public String getFaultString() {
		return super.getMessage();
	}
	
    // Overwrites any statement set by a constructor; the node must be non-null.
    public void setStatement(SelectNode selectNode){
        statement = selectNode.toString();
    }
    
    // Default of an empty prefix; LNXMLAMDXException overrides it to return the query position.
    public String getDescriptionPrefix() {
        return "";
    }
	
    // No-op hook; LNXMLAMDXException overrides it to append a Location element to the given
    // element.
    public void addAdditionalErrorDetails(LNElement Ex) {
    }
    
    /**
     * Log this exception. A subclass should override this method and use the correct logger severity.
     */
    public abstract void logException();
}
