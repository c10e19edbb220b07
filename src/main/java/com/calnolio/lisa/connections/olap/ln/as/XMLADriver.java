/*
 * Creates a new LNASConnection from the stored config on each connect() call. An OLAPAPIException
 * raised while connecting becomes an LNIOException whose message names the config URL and the
 * cause.
 */
package com.calnolio.lisa.connections.olap.ln.as;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.connections.jdbc.ln.LNConnection;
import com.calnolio.lisa.connections.jdbc.ln.LNDriver;
import com.calnolio.lisa.olap.OLAPAPIException;

import java.io.IOException;

import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.exception.LNIOException;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;

public class XMLADriver implements LNDriver {

	private final JDBCConnectionConfig config;

	public XMLADriver(final JDBCConnectionConfig config) {
		this.config = config;
	}
	
	@Override
	public LNConnection connect() throws IOException {
		try {
			return new LNASConnection(config);
		}
		catch (final OLAPAPIException e) {
			// The error text is German. Placeholder %1 receives the config URL, and %2 receives
			// the target message data taken from the caught exception.
			final UITextBlock errorMsg = UITextBlock.textDE("Fehler beim Herstellen der Verbindung zu '%1': %2")
					.param("%1", Text.safeValueOf(config.getUrl()))
					.param("%2", LNException.getTargetMessageData(e))
					.build();
			throw new LNIOException((Data) errorMsg);
		}
	}

	@Override
	public boolean isDebugMetaData() {
		return false;
	}
	
}
