package calnolio.plaf.jre.service.excel;

import calnolio.plaf.jre.service.excel.poi.POIExcelHandler;
import calnolio.service.excel.ExcelHandler;
import calnolio.service.excel.ExcelService;

/**
 * {@link ExcelService}-Implementation.
 */
public class JREExcelService implements ExcelService {

    /**
     * Creates a new instance of {@code JREExcelService}.
     */
    public JREExcelService() {
        // nothing to do.
    }

    @Override
    public ExcelHandler getExcelHandler() {
        // Each call returns a new handler, so callers share no handler instance.
        return new POIExcelHandler();
    }
}
