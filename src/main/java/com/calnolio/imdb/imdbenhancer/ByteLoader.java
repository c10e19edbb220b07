package com.calnolio.imdb.imdbenhancer;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.Nullable;

/**
 * Gives the enhancer the class files of the classes that the one it enhances refers to.
 */
public interface ByteLoader {

	/**
	 * @param className the class name, e.g. "a.b.C"
	 * @return the class file, or null if the class is unknown
	 */
	@Nullable
	InputStream loadBytes(String className) throws IOException;

	/**
	 * Keeps the enhanced class file of a class, so later lookups see the enhanced form.
	 */
	void saveBytes(String className, byte[] bytes);
}
