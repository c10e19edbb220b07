/*
 * Checks file helpers: the checksum string for bytes and for files, a zip and unzip round trip of
 * one file, and packing a directory tree with a name filter and unpacking it. It also checks that
 * the checksum manager returns a new result after a file changes. Each test writes into a fresh
 * temporary directory supplied by JUnit.
 */
package com.calnolio.lisa.util.filehandling;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import com.calnolio.lisa.ui.RunningClient;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {

	/**
	 * Expected digest of the three ASCII bytes of "abc", in upper-case hex, as the checksum string
	 * carries it.
	 */
	private static final String ABC_SHA256 = "BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD";

	@TempDir
	Path dir;

	@Test
	void checksumIsSha256WithByteCountForDataAndFile() throws IOException {
		byte[] data = "abc".getBytes(StandardCharsets.US_ASCII);
		// The checksum string for data is a version tag, the byte count and the digest, separated
		// by bars. For "abc" the count is 3.
		assertEquals("V1|3|" + ABC_SHA256, FileUtil.calculateCheckSum(data));
		File file = Files.write(dir.resolve("abc.txt"), data).toFile();
		// For a file only the digest part is compared, taken out of the checksum string.
		assertEquals(ABC_SHA256, FileUtil.getDigestFromCheckSumString(FileUtil.calculateCheckSum(file)));
	}

	@Test
	void zippedFileUnzipsToItsContent() throws IOException {
		byte[] data = new byte[5000];
		for (int i = 0; i < data.length; i++) {
			// The cast wraps i*7 into a byte, giving a varying pattern, so the round trip compares
			// more than zeros.
			data[i] = (byte) (i * 7);
		}
		File file = Files.write(dir.resolve("data.bin"), data).toFile();
		assertArrayEquals(data, FileUtil.unzip(FileUtil.zip(file)));
	}

	@Test
	void zipperPacksDirectoryWithSubdirectoriesAndFilterAndUnpacksIt() throws IOException {
		Path src = Files.createDirectories(dir.resolve("src/sub"));
		Files.writeString(dir.resolve("src/a.txt"), "A");
		Files.writeString(src.resolve("b.txt"), "B");
		Files.writeString(src.resolve("skip.log"), "X");
		File archive = dir.resolve("out.zip").toFile();
		// The filter rejects skip.log, leaving a.txt and sub/b.txt to be packed.
		new Zipper(archive).zip(dir.resolve("src").toFile(), (d, name) -> !name.endsWith(".log"), true);

		File target = dir.resolve("target").toFile();
		// Exactly two files come back, and each lands under target at its relative path, including
		// the sub directory.
		Map<?, ?> files = new Zipper(archive).unzip(target, true, null);
		assertEquals(2, files.size());
		assertEquals("A", Files.readString(target.toPath().resolve("a.txt")));
		assertEquals("B", Files.readString(target.toPath().resolve("sub/b.txt")));
	}

	@Test
	void checksumManagerOfRunningClientRecalculatesWhenFileChanges() throws IOException {
		// The client environment is set up before the shared checksum manager is fetched.
		RunningClient.home();
		File file = Files.writeString(dir.resolve("c.txt"), "abc").toFile();
		FileChecksumManager manager = FileChecksumManager.getInstance();
		assertEquals("V1|3|" + ABC_SHA256, manager.calculateChecksum(file));
		// Writing a fourth byte changes both content and size, so the second call must give the
		// checksum of "abcd" and not the earlier result.
		Files.writeString(file.toPath(), "abcd");
		assertEquals(FileUtil.calculateCheckSum("abcd".getBytes(StandardCharsets.US_ASCII)), manager.calculateChecksum(file));
	}
}
