package com.calnolio.lisa.web.soap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

/**
 * A web service response.
 * * <soap:Body>
 * *    <realm.function->
 * *               <statusCode statusCodeAttribute="1">ok</statusCode>
 * *               <message messageValue="someMessage">someMessage</message>
 * *    </realm.function->
 * * </soap:Body>
 */
public class WebServiceResponse extends SOAPBodyElement {
    /**
     * no state.
     */
    public static final byte NONE = -1;
    
    /**
     * Status code used if the request was processed successfully.
     */
    public static final byte OK = 1;
    /**
     * Request referenced an unknown realm.
     */
    public static final byte UNKNOWN_REALM = 2;
    /**
     * Request referenced an unknown function.
     */
    public static final byte UNKNOWN_FUNCTION = 3;
    /**
     * Invalid Data in given parameters.
     */
    public static final byte INVALID_DATA = 4;
    /**
     * The request ran into timeout.
     */
    public static final byte TIMEOUT = 6;

    /**
     * Request invoked caused a fatal server side exception.
     */
    public static final byte FATAL = 7;
    
    private static final String STATUS_CODE_TAG = "statusCode";
    private static final String MESSAGE_TAG = "message";
    private static final String INVALID_PROPERTIES_TAG = "invalidProperties";
    private static final String MISSING_VALUE = "missing";
    
    /**
     * The status code of the response.
     */
    private byte statusCode;
    /**
     * List of response messages.
     */
    private List<String> messages = new ArrayList<String>();
    /**
     * Elements describing invalid properties - necessary in case of status code INVALID_DATA.
     */
    private LNElement invalidProperties = null;
    
    /**
     * Returns a label describing the given status code.
     * @param statusCode status code.
     * @return label used as text of the status code node.
     */
    private static String describeStatus(byte statusCode) {
        // Only the named codes have a label; NONE or any other value throws, so the constructors
        // taking a status code accept only these.
        switch (statusCode) {
        case OK: return "ok";
        case UNKNOWN_REALM: return "unknown realm";
        case UNKNOWN_FUNCTION: return "unknown function";
        case INVALID_DATA: return "invalid Data";
        case TIMEOUT: return "timeout";
        case FATAL: return "FATAL"; 
        default:
            throw new IllegalArgumentException("Unknown statusCode: " + statusCode);
        }
    }

    /**
     * Creates a web service response with the given status code.
     * @param realm realm.
     * @param theFunction function name.
     * @param theStatusCode status code.
     */
    public WebServiceResponse(WebServiceRealm realm, String theFunction, byte theStatusCode) {
        this(realm.getName(), theFunction, theStatusCode);
    }
       
    /**
     * Creates a web service response with the given status code.
     * @param theRealm realm name.
     * @param theFunction function name.
     * @param theStatusCode status code.
     */
    public WebServiceResponse(String theRealm, String theFunction, byte theStatusCode) {
        // The status node is added first, so it always comes before any message or
        // invalidProperties child.
        super(new LNElement(theRealm + "." + theFunction, SOAPConstants.LNSoapBodyElementNamespace));
        this.statusCode = theStatusCode;
        
        LNElement statusNode = new LNElement(STATUS_CODE_TAG, SOAPConstants.LNSoapBodyElementNamespace);
        statusNode.addText(describeStatus(theStatusCode));
        // The numeric code goes into an attribute because the parsing constructor reads it from
        // there; the text label is only for readers.
        statusNode.setAttribute("statusCodeAttribute", XMLUtil.toString(theStatusCode));
        getXMLElement().addChild(statusNode);
    }
    
    /**
     * Creates a web service response with status code {@link #FATAL} with details 
     * taken from the given exception.
     * @param realm realm.
     * @param theFunction function name.
     * @param exception exception that lead to this response.
     */
    public WebServiceResponse(WebServiceRealm realm, String theFunction, Throwable exception) {
        this(realm.getName(), theFunction, exception);
    }

    /**
     * Creates a web service response with status code {@link #FATAL} with details 
     * taken from the given exception.
     * @param theRealm realm name.
     * @param theFunction function name.
     * @param exception exception that lead to this response.
     */
    public WebServiceResponse(String theRealm, String theFunction, Throwable exception) {
        // The message chains the exception and every cause, for example "java.io.IOException: x
        // (Cause: java.lang.IllegalStateException: y)"; a null message shows as "null".
        this(theRealm, theFunction, FATAL);
        
        StringBuilder buffer = new StringBuilder(exception.getClass().getName());
        buffer.append(": ").append(exception.getMessage());
        
        while (exception.getCause() != null) {
            exception = exception.getCause();
            buffer.append(" (Cause: ").append(exception.getClass().getName()).append(": ").append(exception.getMessage()).append(")");
        }
        
        addMessage(buffer.toString());
    }
    
    /**
     * Create a web service response from the given XML element.
     * @param theXMLElement to read the response from
     */
    public WebServiceResponse(LNElement theXMLElement) throws SOAPException {
        super(theXMLElement);

        /**
         * first, read the status code
         */
        LNElement statusCodeElement = theXMLElement.getChild(STATUS_CODE_TAG, SOAPConstants.LNSoapBodyElementNamespace);
        
        /**
         * then, iterate over children and fetch all messages
         */
        for (LNElement nextMessage: (List<LNElement>) (List) theXMLElement.getChildren(MESSAGE_TAG, SOAPConstants.LNSoapBodyElementNamespace)) {
            // Messages are taken from the messageValue attribute, not the element text, matching
            // how addMessage writes them.
            messages.add(nextMessage.getAttribute("messageValue", SOAPConstants.LNSoapBodyElementNamespace));
        }
        
        if (statusCodeElement != null) {
            /**
             * status code is sent as attribute of the status code node
             */
            statusCode = XMLUtil.getByte(statusCodeElement, "statusCodeAttribute", NONE);
        }
        else {
            /**
             * without a status code node, take status code fatal and the node string as message
             */
            statusCode = FATAL;
            // Without a status node the response counts as FATAL and its whole XML text becomes
            // the message.
            messages.add(theXMLElement.toString());
        }
        
    }
    
    /**
     * Returns all response messages added to this response.
     * @return a list of strings.
     */
    public List<String> getMessages() {
        // Callers get a read-only view; messages are added only through addMessage.
        return Collections.unmodifiableList(messages);
    }

    /**
     * @return the status code.
     */
    public byte getStatusCode() {
        return statusCode;
    }

    /**
     * Adds a message to describe the result in more detail.
     * @param messageString message string.
     */
    public void addMessage(String messageString) {
        LNElement messageNode = new LNElement(MESSAGE_TAG, SOAPConstants.LNSoapBodyElementNamespace);
        messageNode.addText(messageString);
        // The text is stored both as element text and as an attribute; only the attribute is read
        // back when parsing.
        messageNode.setAttribute("messageValue", messageString, SOAPConstants.LNSoapBodyElementNamespace);
        getXMLElement().addChild(messageNode);

        /**
         * store value in this context
         */
        messages.add(messageString);
    }

    /**
     * Used if the request tries too set a property to an invalid value. The property is stored as attribute
     * of the invalid properties node; a missing value is stored as "missing".
     * @param property property name
     * @param value invalid value (human readable)
     */
    public void addInvalidProperty(String property, String value) {
        // The invalidProperties node is created and attached to the body on first use only, so
        // repeated calls share one node.
        if (invalidProperties == null) {
            invalidProperties = new LNElement(INVALID_PROPERTIES_TAG, SOAPConstants.LNSoapBodyElementNamespace);
            
            /**
             * add to body
             */
            this.getXMLElement().addChild(invalidProperties);
        }
        // A null or empty value is written as "missing"; a repeated property name overwrites the
        // earlier attribute.
        if (value == null || value.length() == 0) {
            value = MISSING_VALUE;
        }
        invalidProperties.setAttribute(property, value);
    }
    
}
