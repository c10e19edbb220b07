package com.calnolio.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;

import com.calnolio.base.io.JdkIoBridge;
import com.calnolio.base.io.OpenTunnelFailedException;
import com.calnolio.base.io.bytes.RByteTunnel;
import com.calnolio.base.io.bytes.WByteTunnel;

import org.jetbrains.annotations.NotNull;

/**
 * Byte tunnels to files.
 */
public final class FileTunnels {

	private FileTunnels() {
	}

	/**
	 * Opens the file for writing from its start; an existing file is replaced if the callback allows it.
	 * @throws OpenTunnelFailedException if the file can't be written, or may not be overwritten
	 */
	@NotNull
	public static WByteTunnel create(@NotNull FilePath file, @NotNull ShallOverwriteFileCallback callback) throws OpenTunnelFailedException {
		// The callback is asked only when a regular file is already there.
		if (file.isExistingFile() && !callback.shallOverwrite(file)) {
			throw new OpenTunnelFailedException("File exists and shall not be overwritten: " + file);
		}
		try {
			// With no open options the file is created, or an existing one is cut to zero bytes.
			return JdkIoBridge.asYdkWByteTunnel(Files.newOutputStream(file.path), file.toString());
		} catch (IOException e) {
			throw new OpenTunnelFailedException("Can't write " + file, e);
		}
	}

	/**
	 * @throws OpenTunnelFailedException if the file can't be read
	 */
	@NotNull
	public static RByteTunnel read(@NotNull FilePath file) throws OpenTunnelFailedException {
		try {
			return JdkIoBridge.asYdkRByteTunnel(Files.newInputStream(file.path), file.toString());
		} catch (NoSuchFileException e) {
			throw new OpenTunnelFailedException("No such file: " + file, e);
		} catch (IOException e) {
			throw new OpenTunnelFailedException("Can't read " + file, e);
		}
	}
}
