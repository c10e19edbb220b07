package calnolio.service.excel;

/**
 * This interface is used to specify and/or change the data format of an `ExcelCell`.
 */
@SuppressWarnings("unused")
public interface ExcelDataFormat {

	/**
	 * The default data format.
	 */
	ExcelDataFormat GENERAL = () -> "General";

	/**
	 * Returns the data format as string. 
	 * @return the data format
	 */
	String toExcelFormat();

}
