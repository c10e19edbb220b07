package ln.source.api;

/**
 * The settings of an Excel workbook connection as a script sees them.
 */
public interface ExcelConnectionConfig {

	/**
	 * The workbook file the connection refers to, as configured.
	 */
	String getFileName();
}
