/*
 * Models an XMLA Execute request in two directions. When parsed from an incoming element, the
 * Command child supplies the statement text and whether a Cancel element from the engine namespace
 * is present. When built for sending, it gets a Command child and, by default, an empty Statement
 * inside it. setStatement writes text into that Statement element, and addCommand appends further
 * elements under Command.
 */
package com.calnolio.lisa.olap.xmla;

import com.calnolio.lisa.web.soap.SOAPException;
import com.calnolio.lisa.web.xmla.LNXMLAException;

import ln.xml.LNElement;

public final class XMLAExecuteRequest extends XMLARequest {
	private static final String COMMAND_TAG = "Command";
	private static final String STATEMENT_TAG = "Statement";
    private static final String CANCEL_TAG = "Cancel";
	/**
	 * Empty string, not null, when a parsed Command has no Statement; null on a built request
	 * until setStatement is called.
	 */
	private String statement;
	private LNElement statementElement;
	private boolean cancel = false;

    public XMLAExecuteRequest(LNElement elmt) throws SOAPException, LNXMLAException {
        super(elmt);
        readCommand(elmt);
    }

    /**
     * Construct a new XMLAExecuteRequest containing a statement element.
     */
    public XMLAExecuteRequest(){
        this(true);
    }

    /**
     * Construct a new XMLAExecuteRequest.
     * @param forceStatement - if true the XMLA request will contain an (empty) statement element, otherwise it
     * will be omitted.
     */
    public XMLAExecuteRequest(boolean forceStatement){
        // Command is added at construction so addCommand can find it under the XMLA namespace.
        super("Execute", XMLAConstants.XMLA_NAMESPACE);
        LNElement commandElmt = new LNElement(COMMAND_TAG, XMLAConstants.XMLA_NAMESPACE);
        this.getXMLElement().addChild(commandElmt);
        if (forceStatement){
            statementElement = new LNElement(STATEMENT_TAG, XMLAConstants.XMLA_NAMESPACE);
            commandElmt.addChild(statementElement);
        }
    }

    @SuppressWarnings("WeakerAccess")
	public String getStatement() {
		return statement;
	}

    @SuppressWarnings("WeakerAccess")
	public void setStatement(String statement) {
		this.statement = statement;
		// Requires a Statement element, which exists only when built with forceStatement true or
		// parsed from XML that contained one.
		statementElement.setText(statement);
	}

    public boolean isCancel() {
        return cancel;
    }

    @Override
	public XMLARequestType getXMLARequestType() {
		return XMLARequestType.EXECUTE;
	}

    public void addCommand(LNElement commandElement){
        // Looks Command up in the XMLA namespace; for a parsed request this matches only if the
        // incoming element used that namespace.
        this.getXMLElement().getChild(COMMAND_TAG, XMLAConstants.XMLA_NAMESPACE).addChild(commandElement);
    }

	@Override
	public String toString() {
		return "XMLAExecuteRequest{" + "statement='" + statement + '\'' + ", statementElement=" + statementElement
				+ '}' + '\n';
	}

	private void readCommand(LNElement element) {
        LNElement child = element.getChild(COMMAND_TAG, element.getNamespace());
		this.statementElement = child.getChild(STATEMENT_TAG, element.getNamespace());
        if (this.statementElement == null)
            this.statement = "";
        else
            this.statement = this.statementElement.getValue();
        // Cancel is looked up in the engine namespace, not the request's own, so a Cancel element
        // in the XMLA namespace leaves the flag false.
        this.cancel = child.getChild(CANCEL_TAG, XMLAConstants.ENGINE_NAMESPACE) != null;
    }
}
