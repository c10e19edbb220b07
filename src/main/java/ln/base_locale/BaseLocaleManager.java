package ln.base_locale;

import java.text.Collator;
import java.util.Iterator;
import java.util.ServiceLoader;

import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DefaultDataFormatContext;
import ln.base_data.locale.LanguageTag;

import org.jetbrains.annotations.NotNull;

/**
 * Access to the language and formats of the current user, from the {@link BaseLocaleManagerService}
 * found with java.util.ServiceLoader; without one, German formats are used.
 */
public final class BaseLocaleManager {

    private static volatile BaseLocaleManagerService service;

    private BaseLocaleManager() {
    }

    @NotNull
    private static BaseLocaleManagerService getService() {
        // Without a lock two threads may each load a service; the one stored later stays.
        BaseLocaleManagerService result = service;
        if (result == null) {
            final Iterator<BaseLocaleManagerService> services = ServiceLoader.load(BaseLocaleManagerService.class).iterator();
            // The fallback is stored as well, so the loader is not asked again when no
            // implementation is present.
            result = services.hasNext() ? services.next() : () -> DefaultDataFormatContext.DE;
            service = result;
        }
        return result;
    }

    @NotNull
    public static DataFormatContext getDataFormatContext() {
        return getService().getDataFormatContext();
    }

    @NotNull
    public static LanguageTag getLanguageTag() {
        return getDataFormatContext().getLanguage();
    }

    /**
     * Compares two strings by the rules of the current language.
     */
    public static int compareStrings(@NotNull String string1, @NotNull String string2) {
        // A Collator is got on every call, so the language in effect at that moment is used.
        return Collator.getInstance(getLanguageTag().getLocale()).compare(string1, string2);
    }
}
