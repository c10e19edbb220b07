package ln.base_data.spi;

import java.util.Collection;

import ln.base_data.Data;
import ln.base_data.DataType;

import org.jetbrains.annotations.NotNull;

/**
 * Service (found with java.util.ServiceLoader) that names the data types of a module, so that their
 * values can be read from binary streams before their classes were loaded.
 */
public interface DataTypesProviderService {

    /**
     * Must not return null; the base implementation returns an unmodifiable list of TYPE
     * constants.
     */
    @NotNull
    Collection<DataType<? extends Data>> getDataTypesToRegister();
}
