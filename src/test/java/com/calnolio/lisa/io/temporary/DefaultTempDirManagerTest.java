package com.calnolio.lisa.io.temporary;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.base.io.JdkIoBridge;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.lisa.io.temporary._internal.CreatingOptions;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class DefaultTempDirManagerTest {

	private static final byte[] CONTENT = "Quartalsbericht 2026".getBytes(StandardCharsets.UTF_8);

	private static void write(TempFile file, byte[] data) throws Exception {
		try (OutputStream out = JdkIoBridge.asJdkOutputStream(file.createWritableByteTunnel())) {
			out.write(data);
		}
	}

	private static byte[] read(TempFile file) throws Exception {
		try (InputStream in = JdkIoBridge.asJdkInputStream(file.createReadableByteTunnel())) {
			return in.readAllBytes();
		}
	}

	/** The job: plain and encrypted temporary files are written, read back and cleaned up. */
	@Test
	void plainAndEncryptedFilesRoundTripAndAreCleanedUp() throws Exception {
		DefaultTempDirManager manager = DefaultTempDirManager.getInstance();
		TempDir dir = manager.createTempSubDir();

		TempFile plain = manager.createTempFile(dir, "report.pdf");
		write(plain, CONTENT);
		assertEquals("report.pdf", plain.getFileName());
		assertArrayEquals(CONTENT, Files.readAllBytes(Path.of(plain.getFilePathAsString())));
		assertArrayEquals(CONTENT, read(plain));

		TempFile encrypted = manager.createTempFile(dir, CreatingOptions.create().withEncryption());
		write(encrypted, CONTENT);
		byte[] onDisk = Files.readAllBytes(Path.of(encrypted.getFilePathAsString()));
		assertFalse(new String(onDisk, StandardCharsets.ISO_8859_1).contains("Quartalsbericht"));
		assertArrayEquals(CONTENT, read(encrypted));

		assertTrue(manager.cleanup().getFailedPaths().isEmpty());
		assertFalse(plain.exists());
		assertFalse(encrypted.exists());
		assertFalse(Files.exists(JdkFileBridge.toJdkPath(dir.getDirectoryPath())));
	}

	/** A file asked for by the name of an existing one is that file, content kept. */
	@Test
	void namedFileIsReusedNotTruncated() throws Exception {
		DefaultTempDirManager manager = DefaultTempDirManager.getInstance();
		TempDir dir = manager.createTempSubDir();
		write(manager.createTempFile(dir, "toc.pdf"), CONTENT);

		TempFile again = manager.createTempFile(dir, "toc.pdf");
		assertArrayEquals(CONTENT, read(again));
		assertFalse(again.hasFileChanged());
		write(again, new byte[] {1, 2, 3});
		assertTrue(again.hasFileChanged());
	}
}
