/*
 * Loads the classes of one module from the jar bytes carried in its module information. The
 * constructor reads every jar entry into a map keyed by slash-separated path. findClass takes
 * bytes from that map, runs them through the ASM enhancer, stores the enhanced bytes back and
 * defines the class. The inner CachingByteLoader is passed to the enhancer: its loadBytes serves
 * module bytes from the map and falls back to resources this loader can see. createIMDBBuilder
 * instantiates the schema's builder class through this loader and keeps that one instance.
 */
package calnolio.plaf.jre.service.imdb.module;

import com.calnolio.imdb.imdbenhancer.ASM.ASMEnhancer;
import com.calnolio.imdb.imdbenhancer.ByteLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;

import ln.base_data.other.Binary;
import ln.base_io_old.IOService;
import ln.imdb.ClassLoaderDelegate;
import ln.imdb.IMDBBuilder;
import ln.imdb.ModuleIMDBInformation;

/**
 * ClassLoader for modules.<br>
 * Reads the classes of the module from its jar and defines them on demand.
 */
public class ModuleClassLoader extends ClassLoader implements ClassLoaderDelegate {

	/**
	 * Keys look like "a/b/C.class". After findClass, a class's value holds its enhanced bytes.
	 */
	private final Map<String, byte[]> classBytes = new HashMap<>();
	private final ASMEnhancer enhancer;
	private final String builderClassName;
	private final String schemaName;
	private final int moduleId;
	/**
	 * Null until createIMDBBuilder succeeds; after that every call returns this instance.
	 */
	private IMDBBuilder builder;
	private final CachingByteLoader byteLoader = new CachingByteLoader();

	public ModuleClassLoader(ModuleIMDBInformation moduleKey, ClassLoader parent) {
		super(parent);
		this.builderClassName = moduleKey.getSchemaMetaInformation().getImdbBuilderClassName().stringValue();
		this.schemaName = moduleKey.getSchemaMetaInformation().getSchema().stringValue();
		this.moduleId = moduleKey.getModuleID().intValue();
		// All entries are read eagerly, and an IOException surfaces from this constructor as
		// IllegalStateException.
		readJarClasses(moduleKey);
		this.enhancer = new ASMEnhancer();
	}

	/**
	 * Creates and returns the {@link IMDBBuilder} of the module.
	 *
	 * @return the {@link IMDBBuilder} of the module
	 * @throws ModuleException if the IMDBBuilder class cannot be found or resolved
	 */
	public IMDBBuilder createIMDBBuilder() throws ModuleException {
		if (builder != null)
			return builder;
		try {
			// loadClass asks the parent first, so findClass defines the builder only when the
			// parent cannot find it. The class needs an accessible no-argument constructor, or the
			// call fails with one of the resolve exceptions below.
			builder = (IMDBBuilder) loadClass(builderClassName).getDeclaredConstructor().newInstance();
		} catch (ClassNotFoundException e) {
			throw new ModuleException("Could not find RootBuilder class: " + builderClassName, e);
		} catch (InstantiationException | IllegalAccessException | NoSuchMethodException
				| InvocationTargetException e) {
			throw new ModuleException("Could not resolve RootBuilder class: " + builderClassName, e);
		}
		return builder;
	}

	@Override
	protected Class findClass(String className) throws ClassNotFoundException {
		byte[] bytes = loadClassBytes(className);
		// The class is enhanced before it is defined. The enhanced bytes then replace the jar
		// bytes in both the map and the byte loader's cache.
		bytes = enhancer.enhanceBytes(bytes, byteLoader, false);
		byteLoader.saveBytes(className, bytes);
		return defineClass(className, bytes, 0, bytes.length);
	}

	private String toResourcePath(String className) {
		// For example, "a.b.C[]" becomes "a/b/C.class"; backslashes also become slashes.
		return className.replace('.', '/').replace('\\', '/').replace("[]", "") + ".class";
	}

	private String toClassName(String resourcePath) {
		// For example, "a/b/C.class" becomes "a.b.C.class" and then "a.b.C".
		return resourcePath.replace('/', '.').replace('\\', '.').replace(".class", "");
	}

	private byte[] loadClassBytes(String className) throws ClassNotFoundException {
		String resourcePath = toResourcePath(className);
		// A missing key means the class is not in this module's jar.
		byte[] bytes = classBytes.get(resourcePath);
		if (bytes == null)
			throw new ClassNotFoundException(notFoundMessage(className));
		return bytes;
	}

	private String notFoundMessage(String className) {
		return "could not find class '" + className + "' for module '" + moduleId + "' with schema '" + schemaName
				+ "'";
	}

	private void storeClassBytes(String className, byte[] bytes) {
		String resourcePath = toResourcePath(className);
		classBytes.put(resourcePath, bytes);
	}

	private void readJarClasses(ModuleIMDBInformation moduleKey) {
		Binary classBinary = moduleKey.getClasses();
		try (JarInputStream jarIn = new JarInputStream(new ByteArrayInputStream(classBinary.getBytes()))) {
			ZipEntry entry;
			while ((entry = jarIn.getNextEntry()) != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				IOService.get().copyStreams(jarIn, out, false, true, null);
				// Every entry is stored, class file or not, under its name with backslashes turned
				// into slashes.
				classBytes.put(entry.getName().replace('\\', '/'), out.toByteArray());
				jarIn.closeEntry();
			}
		} catch (IOException e) {
			throw new IllegalStateException("error while reading classes", e);
		}
	}

	private final class CachingByteLoader implements ByteLoader {

		/**
		 * Keys are the paths the enhancer asks for, plus dotted class names added by saveBytes.
		 */
		private final Map<String, byte[]> cache = new HashMap<>();

		@Override
		public InputStream loadBytes(String path) throws IOException {
			byte[] bytes = cache.get(path);
			if (bytes == null) {
				try {
					// Module classes are read from the map on each cache miss and are not added to
					// this cache.
					bytes = loadClassBytes(path);
				} catch (ClassNotFoundException e) {
					// For a class outside the module, the loader falls back to resources visible
					// to it, parent first. Returning null reports the class as unavailable, and
					// only these resource bytes are cached.
					InputStream in = getResourceAsStream(toResourcePath(path));
					if (in == null)
						return null;
					bytes = IOService.get().loadAndClose(in);
					cache.put(path, bytes);
				}
			}
			return new ByteArrayInputStream(bytes);
		}

		@Override
		public void saveBytes(String path, byte[] bytes) {
			// Enhanced bytes go to the cache under the dotted name and to the map under the
			// resource path.
			cache.put(toClassName(path), bytes);
			storeClassBytes(path, bytes);
		}
	}
}
