/*
 * Extends LNConnection with lifecycle calls for one OLAP database: checking that it exists,
 * creating it and deleting it. Create and delete report through a ProcessLogger and may end with
 * UserAbortedException.
 */
package com.calnolio.lisa.connections.olap.ln.as;

import com.calnolio.lisa.connections.jdbc.ln.LNConnection;
import com.calnolio.lisa.olap.OLAPAPIException;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

public interface LNOLAPConnection extends LNConnection {

	boolean databaseExists() throws OLAPAPIException;

	void createDatabase(ProcessLogger pl) throws OLAPAPIException, UserAbortedException;

	void deleteDatabase(ProcessLogger pl) throws OLAPAPIException, UserAbortedException;

}
