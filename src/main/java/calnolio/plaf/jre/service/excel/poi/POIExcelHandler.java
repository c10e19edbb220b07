/*
 * Opens, creates and saves spreadsheet workbooks through Apache POI, handing each POI Workbook out
 * wrapped in a POIWorkbook together with its ExcelVersion. Files and byte tunnels both go through
 * openWorkbook, which detects the format from the stream content and closes the stream. New
 * workbooks use HSSF for 2003, XSSF for 2007 and SXSSF for streamed 2007 output. Writing unwraps
 * the POIWorkbook, lets POI serialize it and closes the output stream; writeExcelReport first
 * strips cached formula results.
 */
package calnolio.plaf.jre.service.excel.poi;

import com.calnolio.base.io.JdkIoBridge;
import com.calnolio.base.io.bytes.RByteTunnel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;

import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;
import ln.base_data.uri.FileURI;
import ln.base_io_old.util.filehandling.FileSupport;

import calnolio.service.excel.ExcelCellCoordinate;
import calnolio.service.excel.ExcelException;
import calnolio.service.excel.ExcelHandler;
import calnolio.service.excel.ExcelVersion;
import calnolio.service.excel.ExcelWorkbook;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.util.ZipSecureFile;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.util.IOUtils;
import org.apache.poi.util.RecordFormatException;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jetbrains.annotations.NotNull;

/**
 * Apache POI based {@link ExcelHandler}-Implementation.
 */
public final class POIExcelHandler implements ExcelHandler {

    /**
     * Ratio of compressed to uncompressed size that POI's zip guard accepts; at .001 an xlsx entry
     * may expand up to 1000 times its compressed size before reading is refused.
     */
    public static final double MIN_INFLATE_RATIO = .001d;

    /**
     * Creates a new instance of {@code POIExcelHandler}.
     */
    public POIExcelHandler() {
        // nothing to do.
    }

    @Override
    public ExcelWorkbook createWorkbook(FileURI path) throws ExcelException {
        final File file = new File(path.getPath().encode());
        try {
            // The stream opened here is closed by the try-with-resources in openWorkbook; a
            // missing file surfaces as ExcelException.
            return openWorkbook(new FileInputStream(file), file.getName());
        } catch (final FileNotFoundException e) {
            throw new ExcelException(e);
        }
    }

    @Override
    public ExcelWorkbook createWorkbook(@NotNull RByteTunnel tunnel, String name) throws ExcelException {
        InputStream inputStream = JdkIoBridge.asJdkInputStream(tunnel);
        return openWorkbook(inputStream, name);
    }

    @Override
    public ExcelWorkbook createWorkbook(ExcelVersion version) {
        switch (version) {
        case EXCEL_2003:
            return new POIWorkbook(new HSSFWorkbook(), version);
        case EXCEL_2007:
            return new POIWorkbook(new XSSFWorkbook(), version);
        }
        // Reached only for an ExcelVersion constant other than the two handled above.
        throw new IllegalStateException("snh - Unknown Excelversion!");
    }

    @Override
    public ExcelWorkbook createStreamingWorkbook(ExcelVersion version) {
        if (version == ExcelVersion.EXCEL_2007) {
            // SXSSF keeps only a window of rows in memory and spills the rest to temporary files,
            // which writeTo removes by calling dispose after writing.
            return new POIWorkbook(new SXSSFWorkbook(), version);
        } else {
            throw new IllegalArgumentException("Streaming workbook is implemented for xlsx only");
        }
    }

    @Override
    public void writeTo(@NotNull ExcelWorkbook workbook, @NotNull OutputStream outStream) throws ExcelException {
        if (workbook instanceof POIWorkbook) {
            try {
                final Workbook apachePoiWorkbook = ((POIWorkbook) workbook).getWorkbook();
                apachePoiWorkbook.write(outStream);
                if (apachePoiWorkbook instanceof SXSSFWorkbook) {
                    (((SXSSFWorkbook) apachePoiWorkbook)).dispose();
                }
            } catch (IOException e) {
                throw new ExcelException(e);
            } finally {
                // Runs whether the write succeeds or throws, so the caller's stream is closed on
                // the IOException path too.
                FileSupport.close(outStream);
            }
        } else {
            // Only POIWorkbook carries a POI Workbook; any other implementation is rejected with
            // its class name wrapped in ExcelException.
            throw new ExcelException(new ClassCastException(workbook.getClass().getName()));
        }
    }

    @Override
    public void writeExcelReport(ExcelWorkbook workbook, FileURI saveURI, Map<String, Set<ExcelCellCoordinate>> cellsAndRangeNamesWithFormula) throws ExcelException {
        Workbook innerWb = ((POIWorkbook) workbook).getWorkbook();
        // iterate over all cells in the workbook
        for (Sheet sheet : innerWb) {
            // POI's row and cell iterators visit only rows and cells that exist in the sheet, so
            // blank areas are skipped.
            for (Row row : sheet) {
                for (Cell cell : row) {
                    if (cell.getCellType() == CellType.FORMULA) {
                        // Only xlsx cells expose the underlying XML with a cached value element;
                        // HSSF formula cells keep their cached result.
                        if (cell instanceof XSSFCell) {
                            if (((XSSFCell) cell).getCTCell().isSetV()) {
                                // remove the stored value, leaving only the formula itself
                                ((XSSFCell) cell).getCTCell().unsetV();
                            }
                        }
                        // Every formula cell, of either format, is passed on with the caller's map
                        // of range names to coordinates.
                        POICell.crossCheckFormula(cell, cellsAndRangeNamesWithFormula);
                    }
                }
            }
        }

        writeTo(workbook, saveURI);
    }

    private ExcelWorkbook openWorkbook(@NotNull InputStream inputStream, String name) throws ExcelException {
        // Both limits are static POI settings, so this changes them for every later read in the
        // JVM; Integer.MAX_VALUE lifts POI's cap on the byte arrays it allocates while reading.
        try (InputStream stream = inputStream) {
            // Handling for the .zip inflate ratio error
            ZipSecureFile.setMinInflateRatio(MIN_INFLATE_RATIO);
            // Handling for the IOUtils.byteArray() Exception
            IOUtils.setByteArrayMaxOverride(Integer.MAX_VALUE);
            Workbook workbook = WorkbookFactory.create(inputStream);
            ExcelVersion version;
            // WorkbookFactory picks the class from the stream content: xlsx yields an
            // XSSFWorkbook, and anything else it accepts is treated as the older binary format.
            if (workbook instanceof XSSFWorkbook) {
                // Excel >=2007
                version = ExcelVersion.EXCEL_2007;
            } else {
                // Excel <=2003
                version = ExcelVersion.EXCEL_2003;
            }
            return new POIWorkbook(workbook, version);
        } catch (RecordFormatException e) {
            // A malformed record gets a German user-facing message, with the file name in place of
            // %1, asking the user to make sure the workbook structure is not password-protected.
            throw new ExcelException(UITextBlock.textDE("Die Datei '%1' konnte nicht eingelesen werden.\n"
                            + "Stellen Sie sicher, dass die Struktur der Arbeitsmappe nicht durch ein Kennwort geschützt ist!")
                        .param("%1", Text.safeValueOf(name))
                        .build(),
                    e);
        } catch (Exception e) {
            // Any other failure, including unknown formats and I/O errors, is wrapped as is.
            throw new ExcelException(e);
        }
    }
}
