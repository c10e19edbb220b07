package ln.base_data;

import java.util.Iterator;
import java.util.ServiceLoader;

import javax.swing.Icon;
import javax.swing.ImageIcon;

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
        IconService service = instance;
        if (service == null) {
            final Iterator<IconService> services = ServiceLoader.load(IconService.class).iterator();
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
            final int size = symbol.getIconType().getSize();
            return new ImageIcon(new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_ARGB));
        }
    }
}
