package ln.source.api;

/**
 * The data type of a column as a script sees it.
 */
public interface DataType {

	String getName();

	/**
	 * @return the length of a text type, or the precision of a decimal.
	 */
	int getLength();

	int getDecimals();

	/**
	 * There is one is* test per column kind; DECIMAL also uses getLength and getDecimals.
	 */
	boolean isBOOLEAN();

	boolean isBYTE();

	boolean isSHORT();

	boolean isINT();

	boolean isLONG();

	boolean isDECIMAL();

	boolean isFLOAT();

	boolean isDOUBLE();

	boolean isVARCHAR();

	boolean isCHAR();

	boolean isDATE();

	boolean isDATETIME();

	boolean isTIME();
}
