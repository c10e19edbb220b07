package com.calnolio.lisa.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ln.base_log.Appender;
import ln.base_log.LogEntryIF;

import org.jetbrains.annotations.NotNull;

/**
 * An appender that writes the log entries to a text file, one persistent entry a line, as {@link LogBook} reads
 * them.
 */
public class TextFileAppender implements Appender {

	@NotNull
	private final File file;
	private final boolean append;
	private BufferedWriter writer;

	/**
	 * @param append true to keep what the file holds and write after it, false to start it anew
	 */
	public TextFileAppender(@NotNull File file, boolean append) {
		this.file = file;
		this.append = append;
	}

	@Override
	public String getName() {
		return "Text File Appender";
	}

	@Override
	public void startup() {
		// the file is opened with the first entry
	}

	@Override
	public synchronized void shutdown() {
		try {
			closeWriter();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void append(List<LogEntryIF> logEntries) {
		write(logEntries);
	}

	private synchronized void write(@NotNull List<? extends LogEntryIF> logEntries) {
		try {
			if (writer == null) {
				// Opened on the first write after construction, shutdown or clearing. When append
				// is false, each such reopening starts the file anew.
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8));
			}
			for (LogEntryIF entry : logEntries) {
				writer.write(entry.toPersistent());
				// newLine writes the platform line separator. Line breaks inside an entry are
				// already escaped by toPersistent, so one entry stays one line.
				writer.newLine();
			}
			// Flushed after every batch, so a reader of the file sees every entry written so far.
			writer.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Writes the given entries to the file of this appender and then the file, as its only entry, into the given
	 * zip file.
	 */
	public synchronized void appendToZipFile(@NotNull List<? extends LogEntryIF> logEntries, @NotNull File zipFile) {
		// The entries are written and flushed first, so the copy in the zip holds them.
		write(logEntries);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
			// The entry is named after the zip file with its last extension replaced, e.g.
			// "log.zip" gives "log.txt"; a name without a dot just gets ".txt" appended.
			zip.putNextEntry(new ZipEntry(zipFile.getName().replaceFirst("\\.[^.]*$", "") + ".txt"));
			Files.copy(file.toPath(), zip);
			zip.closeEntry();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Empties the file.
	 */
	@Override
	public synchronized void clearLogEntries() {
		try {
			closeWriter();
			// The writer is closed and set to null first, so the next entry opens a new file
			// instead of writing into the deleted one.
			Files.deleteIfExists(file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * NOT SUPPORTED.
	 */
	@Override
	public void clearLogEntries(String category) {
		throw new UnsupportedOperationException("not supported");
	}

	/**
	 * NOT SUPPORTED.
	 */
	@Override
	public void clearLogEntries(List<? extends LogEntryIF> logEntries) {
		throw new UnsupportedOperationException("not supported");
	}

	private void closeWriter() throws IOException {
		if (writer != null) {
			writer.close();
			// Set to null so the next write opens the file again.
			writer = null;
		}
	}
}
