/*
 * Keeps five descriptive strings of a connection, fixed at construction and returned unchanged by
 * the getters; none is checked for null. toString joins them into one line.
 */
package ln.base_connection;

/**
 * What a connection tells about itself: the driver and the product it is connected to.
 */
public final class ConnectionInfo {

	private final String driverName;
	private final String driverVersion;
	private final String productName;
	private final String productVersion;
	private final String url;

	public ConnectionInfo(String driverName, String driverVersion, String productName, String productVersion, String url) {
		this.driverName = driverName;
		this.driverVersion = driverVersion;
		this.productName = productName;
		this.productVersion = productVersion;
		this.url = url;
	}

	public String getDriverName() {
		return driverName;
	}

	public String getDriverVersion() {
		return driverVersion;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public String getURL() {
		return url;
	}

	@Override
	public String toString() {
		// For product P, version 2, driver D, version 1 and URL u this gives "P 2 (D 1, u)"; a
		// null field appears as "null".
		return productName + " " + productVersion + " (" + driverName + " " + driverVersion + ", " + url + ")";
	}
}
