package ln.base_data;

import java.util.Iterator;
import java.util.ServiceLoader;

import javax.swing.Icon;

import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the icons of symbols. The service is found with java.util.ServiceLoader; without one, the
 * icons are blank images of the symbols' sizes.
 */
public abstract class IconService {

    private static volatile IconService instance;

    /**
     * The icon of the symbol; null for NIL.
     */
    @Nullable
    public abstract Icon createIcon(@NotNull Symbol symbol);

    @NotNull
    public static IconService get() {
        // The volatile field is read once; two threads may both look up a service, and the last
        // write wins.
        IconService service = instance;
        if (service == null) {
            final Iterator<IconService> services = ServiceLoader.load(IconService.class).iterator();
            // Only the first service found is used.
            service = services.hasNext() ? services.next() : new BlankIconService();
            instance = service;
        }
        return service;
    }

    private static final class BlankIconService extends IconService {

        @Override
        @Nullable
        public Icon createIcon(@NotNull Symbol symbol) {
            if (symbol.isNIL()) return null;
            // The program's own icons, which painters ask for, are blank placeholders of the symbol's size.
            final String name = symbol.getName().stringValue();
            // Size 24 gets the 24 class and any other size the 16 one.
            return symbol.getIconType().getSize() == 24 ? new jvm.ui_svg.resources.ResourceSwingIcon24(name)
                    : new jvm.ui_svg.resources.ResourceSwingIcon16(name);
        }
    }
}
