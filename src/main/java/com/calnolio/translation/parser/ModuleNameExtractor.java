package com.calnolio.translation.parser;

import com.calnolio.translation.ModuleMetaInfo;

/**
 * Tells to which module a local file with texts to translate belongs.
 */
public interface ModuleNameExtractor {

	/**
	 * @param fileName the name of the file
	 * @param path the path of the file
	 * @throws IllegalStateException if the path belongs to no known module
	 */
	ModuleMetaInfo extractFromLocalFile(String fileName, String path);
}
