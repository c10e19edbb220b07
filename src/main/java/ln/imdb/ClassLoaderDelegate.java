package ln.imdb;

/**
 * Loads the classes of a database module.
 */
public interface ClassLoaderDelegate {

	/**
	 * Declared to throw ClassNotFoundException when no class of that name can be loaded.
	 */
	Class<?> loadClass(String className) throws ClassNotFoundException;
}
