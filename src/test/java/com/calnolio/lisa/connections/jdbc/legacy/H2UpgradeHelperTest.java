package com.calnolio.lisa.connections.jdbc.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.connections.jdbc.JDBCConnection;
import com.calnolio.lisa.connections.jdbc.JDBCConnectionFactory;
import com.calnolio.lisa.connections.jdbc.JDBCResultSet;
import com.calnolio.lisa.connections.jdbc.QueryContext;
import com.calnolio.lisa.datawrapper.data.MutableInputDataRow;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A database written by H2 1.4.200 (the jar the build copies to the resources of the program data folder, where the
 * helper looks for it) is upgraded when the H2 connection opens it, and then read with the current H2.
 */
class H2UpgradeHelperTest {

	@Test
	void oldDatabaseIsUpgradedWhenOpened(@TempDir Path dir) throws Exception {
		String url = createOldDatabase(dir, "CREATE TABLE T(ID INT PRIMARY KEY, NAME VARCHAR(20)); INSERT INTO T VALUES (1, 'eins')");
		assertTrue(Files.readString(dir.resolve("old.mv.db"), java.nio.charset.StandardCharsets.ISO_8859_1).contains("format:1,"));

		JDBCConnection connection = JDBCConnectionFactory.createConnection(new JDBCDatabaseConfig("org.h2.Driver", url, "", ""));
		connection.open();
		try (JDBCResultSet resultSet = connection.executeQuery(ProcessLogger.EMPTY, QueryContext.create("SELECT NAME FROM T WHERE ID = 1"))) {
			assertTrue(resultSet.next());
			MutableInputDataRow row = new MutableInputDataRow(resultSet.getDataRowMetaData());
			resultSet.fillDataRow(row);
			assertEquals("eins", row.getString(0));
		}
		connection.close();
		assertTrue(Files.exists(dir.resolve("old.mv.db.v1.bak")), "old file kept as backup");
	}

	/** Without a backup wanted, the old files stay until the import into the current format succeeded. */
	@Test
	void oldFilesStayWhenTheImportFails(@TempDir Path dir) throws Exception {
		// The current H2 can't import an untyped array holding a number and a text.
		String url = createOldDatabase(dir, "CREATE TABLE T(ID INT, A ARRAY); INSERT INTO T VALUES (1, (1, 'eins'))");
		assertThrows(IOException.class, () -> H2UpgradeHelper.upgradeIfNecessary(url, false));
		assertTrue(Files.readString(dir.resolve("old.mv.db.v1.bak"), java.nio.charset.StandardCharsets.ISO_8859_1).contains("format:1,"));
	}

	/** Writes a database with H2 1.4.200 and returns its URL. */
	private static String createOldDatabase(Path dir, String sql) throws Exception {
		Path oldJar = Path.of(System.getProperty("lisa.programData.dir"), "resources", "h2-1.4.200.jar");
		String url = "jdbc:h2:" + dir.resolve("old").toAbsolutePath();
		try (URLClassLoader loader = new URLClassLoader(new URL[] { oldJar.toUri().toURL() }, ClassLoader.getPlatformClassLoader());
				Connection old = ((Driver) loader.loadClass("org.h2.Driver").getDeclaredConstructor().newInstance())
						.connect(url, new Properties())) {
			old.createStatement().execute(sql);
		}
		return url;
	}
}
