/*
 * Defines a database for ASSL commands: its element holds only the ID, the name (equal to the ID)
 * and a fixed description, and its ID tag is DatabaseID.
 */
package com.calnolio.lisa.olap.xmla.assl;

import ln.xml.LNElement;

public class ASSLDatabase extends AbstractASSLCreatable {

    public ASSLDatabase(String databaseID) {
        super(databaseID);
    }

    public LNElement createElement() {
        LNElement parent = super.createElement("Database");
        parent.addChild(new EngineElement("Description", "Java generated Database"));
        return parent;
    }

    @Override
    public String getIDString() {
        return "DatabaseID";
    }

    @Override
    public String getLogTemplate() {
        return "create database: " + getName();
    }

}
