package ln.base_locale;

import ln.base_data.locale.DataFormatContext;

import org.jetbrains.annotations.NotNull;

/**
 * Service (found with java.util.ServiceLoader) that knows the language and formats of the current
 * user; {@link BaseLocaleManager} hands them out.
 */
public interface BaseLocaleManagerService {

    /**
     * The context of the current user (or of the current thread, where one is set for it).
     */
    @NotNull
    DataFormatContext getDataFormatContext();
}
