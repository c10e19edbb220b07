/*
 * Picks the database config to use for a JDBC config. If the URL carries a connection node object
 * ID, the config stored for that node replaces the given one. Otherwise the given config is
 * returned unchanged.
 */
package com.calnolio.lisa.connections.jdbc;

import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;

import ln.base_data.jdbc.urlhandler.ConnectionNodeURLHandler;

import org.jetbrains.annotations.NotNull;

public class JDBCConnectionNodeExternalAccessManagerUtil {

	@NotNull
	public static JDBCDatabaseConfig checkAndReadConnectionNodeConfig(@NotNull JDBCDatabaseConfig config) {
		Long connectionNodeObjectIDFromURLOrNull = ConnectionNodeURLHandler
				.getConnectionNodeObjectIDFromURLOrNull(config.getUrl());
		if (connectionNodeObjectIDFromURLOrNull != null) {
			return ConnectionNodesModelAccessService.getInstance().readConnectionNodeJDBCCDatabaseConfigFunction()
					.apply(connectionNodeObjectIDFromURLOrNull);
		}
		return config;
	}
}
