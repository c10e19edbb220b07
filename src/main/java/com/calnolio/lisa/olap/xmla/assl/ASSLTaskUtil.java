/*
 * Sends ASSL objects to an XMLA server as Create, Alter, Delete and Process commands. Every method
 * builds one command element in the engine namespace, adds it to an XMLAExecuteRequest, calls
 * buildRequest and places that into an LNXMLARequest. It then sends the request over the given
 * connection and passes the response with the process logger to XMLAUtil.handleError. A
 * SOAPException raised while setting the request is rethrown as LNXMLAAPIException, so callers
 * deal with one exception type. Object definitions come from the createElement methods of the ASSL
 * classes, and the database argument locates the object on the server.
 */
package com.calnolio.lisa.olap.xmla.assl;

import com.calnolio.lisa.olap.xmla.XMLAConstants;
import com.calnolio.lisa.olap.xmla.XMLAExecuteRequest;
import com.calnolio.lisa.olap.xmla.XMLAUtil;
import com.calnolio.lisa.olap.xmla.api.LNXMLAAPIException;
import com.calnolio.lisa.olap.xmla.api.LNXMLAConnection;
import com.calnolio.lisa.olap.xmla.api.LNXMLARequest;
import com.calnolio.lisa.web.soap.SOAPException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import ln.xml.LNElement;

public abstract class ASSLTaskUtil {

    /**
     * Writes a Create command with the given definition. A non-null database adds a ParentObject
     * naming it by its DatabaseID tag, so the object is created inside that database; null sends
     * the definition without a parent.
     */
    public static void executeCreate(ProcessLogger processLogger,
                                     LNXMLAConnection con,
                                     LNElement objectDefinition,
                                     ASSLDatabase database) throws LNXMLAAPIException {

        LNXMLARequest request = new LNXMLARequest();
        XMLAExecuteRequest commandRequest = new XMLAExecuteRequest(false);
        LNElement command = new LNElement("Create", XMLAConstants.ENGINE_NAMESPACE);
        if (database != null) {
            LNElement parentObject = new LNElement("ParentObject", command.getNamespace());
            LNElement databaseId = new LNElement(database.getIDString(), command.getNamespace());
            databaseId.setText(database.getID());
            parentObject.addChild(databaseId);
            command.addChild(parentObject);
        }
        LNElement objectDef = new LNElement("ObjectDefinition", command.getNamespace());
        objectDef.addChild(objectDefinition);
        command.addChild(objectDef);

        commandRequest.addCommand(command);
        // buildRequest runs after the command is added and before the request is handed to
        // LNXMLARequest, the same order every method here follows.
        commandRequest.buildRequest();
        try {
            request.setRequest(commandRequest);
        } catch (SOAPException e) {
            throw new LNXMLAAPIException(e);
        }

        XMLAUtil.handleError(processLogger, con.handleRequestAndGetLNXMLAResponse(request, true));
    }

    /**
     * Writes an Alter that may also create the object (AllowCreate) and whose definition covers
     * the object fully, children included (ExpandFull).
     */
    public static void executeAlter(ProcessLogger processLogger,
                                    LNXMLAConnection con,
                                    ASSLCreatable creatable,
                                    LNElement objectDefinition,
                                    ASSLDatabase database) throws LNXMLAAPIException {

        LNXMLARequest request = new LNXMLARequest();
        XMLAExecuteRequest commandRequest = new XMLAExecuteRequest(false);
        LNElement command = new LNElement("Alter", XMLAConstants.ENGINE_NAMESPACE);
        command.setAttribute("AllowCreate", "true");
        command.setAttribute("ObjectExpansion", "ExpandFull");
        // The Object path is written only when a database is given; with null, the creatable is
        // ignored and no Object is sent. Example: cube Sales in database DB gives an Object with
        // DatabaseID DB and CubeID Sales.
        if (database != null) {
            LNElement parentObject = new LNElement("Object", command.getNamespace());
            LNElement databaseId = new LNElement(database.getIDString(), command.getNamespace());
            databaseId.setText(database.getID());
            parentObject.addChild(databaseId);
            // A database alters itself, so only its DatabaseID is written; any other creatable
            // adds just its own ID tag below the database, with no intermediate levels.
            if (!(creatable instanceof ASSLDatabase)) {
                LNElement processableId = new LNElement(creatable.getIDString(), command.getNamespace());
                processableId.setText(creatable.getID());
                parentObject.addChild(processableId);
            }
            command.addChild(parentObject);
        }
        LNElement objectDef = new LNElement("ObjectDefinition", command.getNamespace());
        objectDef.addChild(objectDefinition);
        command.addChild(objectDef);

        commandRequest.addCommand(command);
        commandRequest.buildRequest();
        try {
            request.setRequest(commandRequest);
        } catch (SOAPException e) {
            throw new LNXMLAAPIException(e);
        }

        XMLAUtil.handleError(processLogger, con.handleRequestAndGetLNXMLAResponse(request, true));
    }

    /**
     * Unlike the other commands, Object is always written and always holds the creatable's ID; the
     * database's ID comes first only when a database is given. Passing a database as the creatable
     * with a null database yields an Object holding only its DatabaseID.
     */
    public static void executeDelete(ProcessLogger processLogger,
                                     LNXMLAConnection con,
                                     ASSLCreatable creatable,
                                     ASSLDatabase database) throws LNXMLAAPIException {

        LNXMLARequest request = new LNXMLARequest();
        XMLAExecuteRequest commandRequest = new XMLAExecuteRequest(false);

        LNElement command = new LNElement("Delete", XMLAConstants.ENGINE_NAMESPACE);
        LNElement object = new LNElement("Object", command.getNamespace());
        command.addChild(object);

        if (database != null) {
            LNElement databaseId = new LNElement(database.getIDString(), command.getNamespace());
            databaseId.setText(database.getID());
            object.addChild(databaseId);
        }

        LNElement creatableId = new LNElement(creatable.getIDString(), command.getNamespace());
        creatableId.setText(creatable.getID());
        object.addChild(creatableId);

        commandRequest.addCommand(command);
        commandRequest.buildRequest();
        try {
            request.setRequest(commandRequest);
        } catch (SOAPException e) {
            throw new LNXMLAAPIException(e);
        }

        XMLAUtil.handleError(processLogger, con.handleRequestAndGetLNXMLAResponse(request, true));
    }

    /**
     * Sends ProcessFull for the whole database, identified only by its DatabaseID; the database
     * must not be null because its ID is read unconditionally.
     */
    public static void process(ProcessLogger processLogger,
                               LNXMLAConnection con,
                               ASSLDatabase database) throws LNXMLAAPIException {

        LNXMLARequest request = new LNXMLARequest();
        XMLAExecuteRequest commandRequest = new XMLAExecuteRequest(false);

        LNElement command = new EngineElement("Process");
        LNElement object = new EngineElement("Object");
        command.addChild(object);

        LNElement databaseId = new EngineElement(database.getIDString(), database.getID());
        object.addChild(databaseId);

        command.addChild(new EngineElement("Type", "ProcessFull"));

        commandRequest.addCommand(command);
        commandRequest.buildRequest();
        try {
            request.setRequest(commandRequest);
        } catch (SOAPException e) {
            throw new LNXMLAAPIException(e);
        }

        XMLAUtil.handleError(processLogger, con.handleRequestAndGetLNXMLAResponse(request, true));
    }

    /**
     * Throws on construction; the class offers only static methods.
     */
    private ASSLTaskUtil() {
        throw new AssertionError("snh: Don't use");
    }

}
