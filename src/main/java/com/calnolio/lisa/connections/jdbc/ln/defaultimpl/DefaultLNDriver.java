/*
 * Loads the JDBC driver class named in a JDBCConnectionConfig and opens DefaultLNConnection
 * objects through it. connect first calls loadDriver, which instantiates the driver class once and
 * caches it. It then passes the user name and password as connection properties. Failures in class
 * loading and in the driver's connect are wrapped in an LNIOException whose message joins a
 * localized prefix, naming the class or URL, with the cause's message.
 */
package com.calnolio.lisa.connections.jdbc.ln.defaultimpl;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.connections.jdbc.ln.LNConnection;
import com.calnolio.lisa.connections.jdbc.ln.LNDriver;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.exception.LNIOException;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;
import ln.base_util.StringUtil;
import ln.base_util.classloader.CustomerProgramFileClassLoader;

public class DefaultLNDriver implements LNDriver {

	private JDBCConnectionConfig config;
	/**
	 * Null until the first successful load; later connects reuse this instance even if the
	 * configured class name changes.
	 */
	private Driver driver;

	public DefaultLNDriver(JDBCConnectionConfig config) {
		this.config = config;
	}

	/**
	 * @see com.calnolio.lisa.connections.jdbc.ln.LNDriver#connect()
	 */
	@Override
	public LNConnection connect() throws IOException {
		loadDriver();
		Properties connectProperties = new Properties();
		// Properties rejects null values, so the configured user name and password must not be
		// null here.
		connectProperties.setProperty("user", config.getUserName());
		connectProperties.setProperty("password", config.getPassword());

		try {
			Connection connection = driver.connect(config.getUrl(), connectProperties);
			// A JDBC driver returns null instead of throwing when it does not accept the URL; that
			// case becomes a plain IOException, which the SQLException handler below does not
			// wrap.
			if (connection == null) throw new IOException("could not connect to '" + config.getUrl() + "' (connection == null)!");
			// keepStatementOpen is true only when the driver's class name contains the string
			// LNCloud.
			return new DefaultLNConnection(connection, isDebugMetaData(), config.isReadOnly(),
					driver.getClass().getName().contains("LNCloud"));
		} catch (SQLException e) {
			UITextBlock block = UITextBlock.textGlobal("%1%2 ")
					.param("%1",
							(Data) UIText.textDE("Fehler beim Herstellen der Verbindung zu '%1':")
									.param("%1", (Data) Text.safeValueOf(config.getUrl()))
									.build())
					.param("%2", LNException.getTargetMessageData(e))
					.build();
			throw new LNIOException((Data) block, e);
		}
	}

	/**
	 * @see com.calnolio.lisa.connections.jdbc.ln.LNDriver#isDebugMetaData()
	 */
	@Override
	public boolean isDebugMetaData() {
		return config.isDebugMetaData();
	}
	
	private void loadDriver() throws IOException {
		if (driver == null) {
			String driverJavaClassName = config.getDriverJavaClassName();
			try {
				// An empty class name is rejected before any loading is attempted.
				if (StringUtil.isEmpty(driverJavaClassName)) throw new LNIOException((Data) UIText.DE("Bitte geben Sie eine Treiber-Klasse an!"));
			} catch (Exception e) {
				throw e;
			}
			try {
				// The class is loaded and initialized through CustomerProgramFileClassLoader,
				// built on this class's loader; the cast is unchecked, so the next line checks the
				// type explicitly.
				Class<? extends Driver> driverClass = (Class<? extends Driver>) Class.forName(driverJavaClassName, true,
						CustomerProgramFileClassLoader.getLoader(getClass().getClassLoader()));
				if (!Driver.class.isAssignableFrom(driverClass)) throw new SQLException("unknown driver class: " + driverClass.getName());
				driver = (Driver) driverClass.getConstructor().newInstance();
			} catch (Exception e) {
				UITextBlock block = UITextBlock.textGlobal("%1%2 ")
						.param("%1",
								(Data) UIText.textDE("Fehler beim Instanziieren der Treiber-Klasse '%1':")
										.param("%1", (Data) Text.safeValueOf(driverJavaClassName))
										.build())
						.param("%2", LNException.getTargetMessageData(e))
						.build();
				throw new LNIOException((Data) block, e);
			}
		}
	}
	
}
