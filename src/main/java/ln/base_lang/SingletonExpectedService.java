package ln.base_lang;

/**
 * A service of which exactly one implementation is expected, found through {@link ServiceProvider#getService}.
 */
public interface SingletonExpectedService {
}
