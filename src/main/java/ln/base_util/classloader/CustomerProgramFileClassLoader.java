package ln.base_util.classloader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Loads classes from the jar files a customer puts into the program's "drivers" directory (in the working
 * directory, or the directory named by the system property "lisa.drivers.dir"), e.g. JDBC drivers that don't come
 * with the program. Classes of the parent loader come first.
 */
public final class CustomerProgramFileClassLoader extends URLClassLoader {

	private static final Map<ClassLoader, CustomerProgramFileClassLoader> LOADERS = new ConcurrentHashMap<>();

	private CustomerProgramFileClassLoader(@NotNull ClassLoader parent) {
		super(new URL[0], parent);
		addJars();
	}

	/**
	 * @return the loader of the customer's jar files above the given parent
	 */
	@NotNull
	public static ClassLoader getLoader(@NotNull ClassLoader parent) {
		// One loader per parent, kept for the program's lifetime, so each parent's jar classes are
		// loaded only once.
		return LOADERS.computeIfAbsent(parent, CustomerProgramFileClassLoader::new);
	}

	/**
	 * Makes the loaders see the jar files put into the directory since they were created.
	 */
	public static void wrappedClientBlocker() {
		// Jar files removed from the directory stay on the loaders; only new ones are added.
		LOADERS.values().forEach(CustomerProgramFileClassLoader::addJars);
	}

	/**
	 * Synchronized so two refreshes of one loader don't both add the same jar between the check
	 * and addURL.
	 */
	private synchronized void addJars() {
		// The property overrides the default "drivers" folder below the working directory.
		File directory = new File(System.getProperty("lisa.drivers.dir", new File(System.getProperty("user.dir"), "drivers").getPath()));
		File[] jars = directory.listFiles((dir, name) -> name.toLowerCase().endsWith(".jar"));
		// Null when the directory is missing or can't be read; then nothing is added.
		if (jars == null) {
			return;
		}
		for (File jar : jars) {
			try {
				URL url = jar.toURI().toURL();
				// Skips jars added by an earlier call.
				if (!Arrays.asList(getURLs()).contains(url)) {
					addURL(url);
				}
			} catch (MalformedURLException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
