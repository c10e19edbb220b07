package ln.base_lang;

/**
 * A service of the running program, found through {@link VM#getService}.
 */
public interface VMService {
}
