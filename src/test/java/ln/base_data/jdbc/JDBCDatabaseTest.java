/*
 * Checks how database kinds turn a settings map into a JDBC URL and back, which driver and URL
 * pairs they claim, and which settings are part of the URL. It also checks how a connection-node
 * URL yields an object ID. The tests read enum constants and strings only, so they share no state
 * and may run in any order.
 */
package ln.base_data.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import ln.base_data.jdbc.JDBCDatabase.DatabaseConfigKey;
import ln.base_data.jdbc.urlhandler.ConnectionNodeURLHandler;
import ln.base_data.jdbc.urlhandler.InvalidUrlException;

import org.junit.jupiter.api.Test;

class JDBCDatabaseTest {

    @Test
    void urlBuiltFromSettingsAndReadBack() throws Exception {
        // Host, port and database are enough for the PostgreSQL form. Parsing the built URL must
        // give a map equal to the input, so building and parsing undo each other for these keys.
        final Map<DatabaseConfigKey, Object> settings = Map.of(DatabaseConfigKey.Host, "db.local", DatabaseConfigKey.Port, "5432",
                DatabaseConfigKey.Database, "sales");
        final String url = JDBCDatabase.PostgreSQL.buildUrlString(settings);
        assertEquals("jdbc:postgresql://db.local:5432/sales", url);
        assertEquals(settings, JDBCDatabase.PostgreSQL.parseConfigMapFromUrl(url));
        // The driver name is still accepted with blanks around it. MySQL rejects the PostgreSQL
        // driver for the same URL.
        assertTrue(JDBCDatabase.PostgreSQL.canHandle(" org.postgresql.Driver ", url));
        assertFalse(JDBCDatabase.MySQL.canHandle("org.postgresql.Driver", url));
        // the first database that handles a URL is the one it belongs to
        assertEquals(JDBCDatabase.H2_Client_Server, java.util.Arrays.stream(JDBCDatabase.values())
                .filter(d -> d.canHandle("org.h2.Driver", "jdbc:h2:tcp://localhost:9092/data")).findFirst().orElseThrow());
        // A URL with host and port passes validation. One with only a database name after the
        // scheme fails with InvalidUrlException.
        JDBCDatabase.PostgreSQL.validateURLForDatabaseType(url);
        assertThrows(InvalidUrlException.class, () -> JDBCDatabase.PostgreSQL.validateURLForDatabaseType("jdbc:postgresql:sales"));
        // a host must not hold the ':' that ends it in the URL
        assertEquals(":", JDBCDatabase.PostgreSQL.getDelimitersAsString(DatabaseConfigKey.Host));
        // The port is written into the URL, so changing it changes the URL; the user name is not
        // part of the URL.
        assertTrue(JDBCDatabase.PostgreSQL.isUrlChangingProperty(DatabaseConfigKey.Port));
        assertFalse(JDBCDatabase.PostgreSQL.isUrlChangingProperty(DatabaseConfigKey.Username));
    }

    @Test
    void queryParametersOnlyWhenSet() {
        // The two SNC settings end up as query parameters after '?', joined by '&', and parse back
        // into the same map.
        final Map<DatabaseConfigKey, Object> settings = Map.of(DatabaseConfigKey.Host, "erp", DatabaseConfigKey.Port, "3300",
                DatabaseConfigKey.SNC_Mode, Boolean.TRUE, DatabaseConfigKey.SNC_QOP, "8");
        final String url = JDBCDatabase.SAP.buildUrlString(settings);
        assertEquals("jdbc:calnolio:sap://erp:3300?snc_mode=true&snc_qop=8", url);
        assertEquals(settings, JDBCDatabase.SAP.parseConfigMapFromUrl(url));
        // A false SNC mode adds no query part at all, so the URL ends right after the port.
        assertEquals("jdbc:calnolio:sap://erp:3300",
                JDBCDatabase.SAP.buildUrlString(Map.of(DatabaseConfigKey.Host, "erp", DatabaseConfigKey.Port, "3300", DatabaseConfigKey.SNC_Mode, Boolean.FALSE)));
    }

    @Test
    void connectionNodeURLs() {
        // Only digits after the prefix yield an ID. Letters, or a URL of another scheme, give null
        // instead of an exception.
        assertEquals(4711L, ConnectionNodeURLHandler.getConnectionNodeObjectIDFromURLOrNull("connectionnode:4711"));
        assertEquals(null, ConnectionNodeURLHandler.getConnectionNodeObjectIDFromURLOrNull("connectionnode:abc"));
        assertEquals(null, ConnectionNodeURLHandler.getConnectionNodeObjectIDFromURLOrNull("jdbc:h2:mem:x"));
    }
}
