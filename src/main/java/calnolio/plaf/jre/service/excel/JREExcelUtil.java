package calnolio.plaf.jre.service.excel;

import java.io.File;

import ln.base_data.uri.FileURI;
import ln.base_data.uri.URIPath;
import ln.base_encode.DecodingException;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers of the Excel service of the JRE platform.
 */
public final class JREExcelUtil {

    private JREExcelUtil() {
    }

    /**
     * @return the address of the file, by its absolute path, as the Excel handler takes it
     * @throws IllegalArgumentException if the path can't be an address
     */
    @NotNull
    public static FileURI getFileURI(@NotNull File file) {
        try {
            // The absolute path is used so that the address does not depend on the working
            // directory. A decoding failure becomes unchecked.
            return FileURI.valueOf(URIPath.TYPE.decode(file.getAbsolutePath()));
        } catch (DecodingException e) {
            throw new IllegalArgumentException("no address for the file " + file, e);
        }
    }
}
