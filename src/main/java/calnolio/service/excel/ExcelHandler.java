package calnolio.service.excel;

import com.calnolio.base.io.bytes.RByteTunnel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

import ln.base_data.uri.FileURI;
import ln.base_lang.ServiceNotAvailableException;
import ln.base_lang.VM;

import org.jetbrains.annotations.NotNull;

/**
 * An excel handler is used to create excel workbooks and sheets.
 * Furthermore it can write changed or created workbooks to the file system.  
 */
@SuppressWarnings("unused")
public interface ExcelHandler {
	
	/**
	 * Gets the `ExcelHandler` from current VM's excel service.
	 * @return the excel handler
	 * @throws ExcelException if the service isn't available
	 */
	static ExcelHandler get() throws ExcelException {
		// The ServiceLoader supplier uses this interface's class loader, so providers must be
		// visible to it.
		try {
			return VM.getService(
					ExcelService.class, 
					() -> ServiceLoader.load(ExcelService.class, ExcelHandler.class.getClassLoader())
			).getExcelHandler();
		} catch (ServiceNotAvailableException e) {
			// Wraps the unavailability as a checked ExcelException.
			throw new ExcelException(e);
		}
	}
	
	/**
	 * Creates a workbook from an Excel file.
	 * @param aExcelFile the excel file's URI
	 * @return the opened workbook
	 * @throws ExcelException if anything went wrong on Excel level
	 */
	ExcelWorkbook createWorkbook(FileURI aExcelFile) throws ExcelException;
	
	/**
	 * Creates a workbook from an Excel input stream.
	 * @param aExcelFile the excel stream
	 * @param aFileName the file name (needed to determine the exact Excel version)
	 * @return the opened workbook
	 * @throws ExcelException if anything went wrong on Excel level
	 */
	ExcelWorkbook createWorkbook(@NotNull RByteTunnel aExcelFile, String aFileName) throws ExcelException;
	
	/**
	 * Creates an empty new workbook.
	 * @return the newly created workbook
	 * @throws ExcelException if anything went wrong on Excel level
	 */
	ExcelWorkbook createWorkbook(ExcelVersion aExcelVersion) throws ExcelException;
	
	/**
	 * Same as createWorkbook for a version, but streaming. It pairs with ExcelSheet.flushRows.
	 */
	ExcelWorkbook createStreamingWorkbook(ExcelVersion aExcelVersion) throws ExcelException;
	
	/**
	 * Writes a workbook to the specified target file.
	 * @param aWorkbook the workbook to write
	 * @param aExcelFile the URI of the target file
	 * @throws ExcelException if an error occurred while writing 
	 */
	default void writeTo(ExcelWorkbook aWorkbook, FileURI aExcelFile) throws ExcelException {
		try {
			// The file is truncated, not appended. This method does not close the stream itself,
			// and an IOException on open becomes an ExcelException.
			writeTo(aWorkbook, new FileOutputStream(aExcelFile.getPath().encode(), false));
		} catch (IOException e) {
			throw new ExcelException(e);
		}
	}

	/**
	 * Writes a workbook to the specified target stream.
	 * @param aWorkbook the workbook to write
	 * @param aOutput the target stream
	 * @throws ExcelException if an error occurred while writing 
	 */
	void writeTo(@NotNull ExcelWorkbook aWorkbook, @NotNull OutputStream aOutput) throws ExcelException;
	
	/**
	 * The valid-coordinates map is keyed by String. Presumably this is the sheet name.
	 */
	void writeExcelReport(ExcelWorkbook aExcelWorkbook, FileURI aFileURI,
			Map<String, Set<ExcelCellCoordinate>> aValidCellCoordinates) throws ExcelException;

}
