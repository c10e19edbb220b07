/*
 * Gives an XMLA-based connection the OLAP connection contract, and forwards element creation
 * unchanged to the OLAP connection returned by getConnection().
 */
package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.connections.olap.OLAPConnection;
import com.calnolio.lisa.olap.OLAPAPIException;
import com.calnolio.lisa.olap.xmla.assl.ASSLCreatable;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import ln.xml.LNElement;

public class ASConnection extends XMLAConnection implements OLAPConnection {

    public ASConnection(final JDBCConnectionConfig config){
        super(config);
    }

    public void createElement(ProcessLogger parentLogger, ASSLCreatable element, LNElement documentRoot) throws OLAPAPIException, UserAbortedException {
        getConnection().createElement(parentLogger, element, documentRoot);
    }

}
