package com.calnolio.lisa.olap.xmla.assl;

/**
 * Implemented by every object that ASSLTaskUtil can create, alter or delete on the server.
 */
public interface ASSLCreatable {

    /*
     * The tag name to denote a creatable's ID in commands.
     */
    public String getIDString();

    /*
     * The unique identifier string of this creatable object.
     */
    public String getID();

    /* 
     * A template for log messages concerning the creation of this creatable. 
     */
    public String getLogTemplate();

}
