/*
 * Exercises the temporary-file manager end to end. Files in a fresh subdirectory are written and
 * read through its byte tunnels, both plain and encrypted, checked on disk, and then removed by
 * cleanup. A third test starts this class's main in a separate JVM with its own temp directory.
 * This lets the client's end and whatever it leaves behind be observed from outside.
 */
package com.calnolio.lisa.io.temporary;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.base.io.JdkIoBridge;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.doc.SimpleMediaDocumentSource;
import com.calnolio.lisa.doc.html.ChapterBlock;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.pdf.GenericPdfWriter;
import com.calnolio.lisa.io.temporary._internal.CreatingOptions;
import com.calnolio.lisa.locale.UILocale;
import com.calnolio.lisa.ui.RunningClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DefaultTempDirManagerTest {

	/**
	 * Text known to appear in plain output, so its absence on disk shows the encrypted file does
	 * not hold it readably.
	 */
	private static final byte[] CONTENT = "Quartalsbericht 2026".getBytes(StandardCharsets.UTF_8);

	/**
	 * Writes through the file's writable tunnel, adapted to a JDK stream. try-with-resources
	 * closes the stream, so the bytes are complete before anything reads them.
	 */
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

	/** Plain and encrypted temporary files are written, read back and cleaned up. */
	@Test
	void plainAndEncryptedFilesRoundTripAndAreCleanedUp() throws Exception {
		DefaultTempDirManager manager = DefaultTempDirManager.getInstance();
		TempDir dir = manager.createTempSubDir();

		TempFile plain = manager.createTempFile(dir, "report.pdf");
		write(plain, CONTENT);
		assertEquals("report.pdf", plain.getFileName());
		// A plain file holds exactly the written bytes at its path on disk, and reading through
		// the tunnel gives the same bytes.
		assertArrayEquals(CONTENT, Files.readAllBytes(Path.of(plain.getFilePathAsString())));
		assertArrayEquals(CONTENT, read(plain));

		TempFile encrypted = manager.createTempFile(dir, CreatingOptions.create().withEncryption());
		write(encrypted, CONTENT);
		byte[] onDisk = Files.readAllBytes(Path.of(encrypted.getFilePathAsString()));
		// ISO-8859-1 maps every byte to one char, so the on-disk bytes can be searched as text for
		// the plain word without decoding errors.
		assertFalse(new String(onDisk, StandardCharsets.ISO_8859_1).contains("Quartalsbericht"));
		assertArrayEquals(CONTENT, read(encrypted));

		// Cleanup must report no failed paths. Afterwards neither file nor the subdirectory may
		// exist.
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

		// Asking again by the same name returns the existing file with its content. It counts as
		// unchanged until new bytes are written through it.
		TempFile again = manager.createTempFile(dir, "toc.pdf");
		assertArrayEquals(CONTENT, read(again));
		assertFalse(again.hasFileChanged());
		write(again, new byte[] {1, 2, 3});
		assertTrue(again.hasFileChanged());
	}

	/** At the program's end, the started client writes a PDF, closes its last frame, and leaves no temporary root. */
	@Test
	void clientLeavesNoTempRootAtItsEnd(@org.junit.jupiter.api.io.TempDir Path tmp) throws Exception {
		// Runs this class's main in a new JVM from the same java.home and class path.
		// java.io.tmpdir points at the JUnit directory, so the client's temporary root and the PDF
		// appear there. All output is discarded.
		Process client = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Djava.io.tmpdir=" + tmp,
				"-cp", System.getProperty("java.class.path"), DefaultTempDirManagerTest.class.getName())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// waitFor returns false if the two minutes pass before the process ends.
		assertTrue(client.waitFor(2, TimeUnit.MINUTES));
		// Exit value 0 can only come from closing the frame, because main itself exits with 1
		// after its wait or after an exception.
		assertEquals(0, client.exitValue());
		assertTrue(Files.size(tmp.resolve("bericht.pdf")) > 0);
		try (Stream<Path> left = Files.list(tmp)) {
			// Any entry named lisa followed by digits counts as a leftover temporary root, and the
			// list of them must be empty.
			assertEquals(List.of(), left.map(p -> p.getFileName().toString()).filter(n -> n.matches("lisa\\d+")).collect(Collectors.toList()));
		}
	}

	/** The client of clientLeavesNoTempRootAtItsEnd: Datei, Schließen on its only frame ends it. */
	public static void main(String[] args) {
		try {
			UIContainer frame = RunningClient.frame();
			MediaDocument document = new MediaDocument();
			document.addBlock(new ChapterBlock("Quartalsbericht"));
			// The PDF is written straight into java.io.tmpdir, not into a managed temporary file.
			// This way it outlives the cleanup, and the parent test can check its size.
			try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("java.io.tmpdir"), "bericht.pdf"))) {
				GenericPdfWriter.create(document, new SimpleMediaDocumentSource(document), document.getPDFProperties(), null, UILocale.German,
						null, false, true).writePDFDocument(out);
			}
			// Clicks the first item of the first menu. The parent test expects this to close the
			// frame and end the JVM with exit value 0.
			SwingUtilities.invokeLater(() -> frame.getOrCreateLNMenuBar().getMenu(0).getItem(0).doClick());
			// Keeps main alive while the close runs. If the JVM is still running after a minute,
			// the exit with 1 below makes the parent test fail.
			Thread.sleep(60_000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(1);
	}
}
