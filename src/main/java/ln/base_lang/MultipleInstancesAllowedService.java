package ln.base_lang;

/**
 * A service of which several implementations may be present, each of them used.
 */
public interface MultipleInstancesAllowedService {
}
