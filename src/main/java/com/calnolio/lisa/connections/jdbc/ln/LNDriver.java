package com.calnolio.lisa.connections.jdbc.ln;

import java.io.IOException;

/**
 * Source of LNConnection instances; each connect call is expected to hand back a fresh, open
 * connection.
 */
public interface LNDriver {

	/**
	 * @return An active connection.
	 */
	LNConnection connect() throws IOException;

	/**
	 * Determines whether debug information is to be shown in meta data.
	 *
	 * @return true if to display, false otherwise.
	 */
	boolean isDebugMetaData();

}
