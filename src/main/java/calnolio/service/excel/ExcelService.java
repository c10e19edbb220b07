package calnolio.service.excel;

import ln.base_lang.VMService;

/**
 * The excel service is the global VM object returning the active `ExcelHandler`.
 */
public interface ExcelService extends VMService {
	
	/**
	 * Get the handler that creates and maintains this excel service's excel objects.
	 * @return the active `ExcelHandler`
	 */
	ExcelHandler getExcelHandler();

}
