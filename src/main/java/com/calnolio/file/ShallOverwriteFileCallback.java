package com.calnolio.file;

import org.jetbrains.annotations.NotNull;

/**
 * Decides whether an existing file may be overwritten.
 */
@FunctionalInterface
public interface ShallOverwriteFileCallback {

	/** Always overwrites. */
	ShallOverwriteFileCallback OVERWRITE = file -> true;

	/**
	 * FileTunnels.create asks only for an existing file; false makes the open fail.
	 */
	boolean shallOverwrite(@NotNull FilePath file);
}
