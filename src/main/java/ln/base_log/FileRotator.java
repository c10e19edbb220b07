package ln.base_log;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Keeps only the newest log files of a directory: files whose names match a pattern that starts with their date
 * (so that names sort by age), of which the given number is kept.
 */
public final class FileRotator {

	private final int maxFiles;
	private final Pattern fileNamePattern;

	public FileRotator(int maxFiles, String fileNameRegex) {
		this.maxFiles = maxFiles;
		this.fileNamePattern = Pattern.compile(fileNameRegex);
	}

	/**
	 * Deletes the oldest matching files of the directory beyond the number to keep.
	 */
	public void rotateLogs(File directory) {
		File[] files = directory.listFiles(f -> f.isFile() && fileNamePattern.matcher(f.getName()).matches());
		// listFiles gives null for a missing or unreadable directory; then nothing is deleted.
		if (files == null || files.length <= maxFiles) {
			return;
		}
		// With dated names, name order is age order, oldest first: maxFiles 3 and 5 files delete
		// the first 2.
		Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
		for (int i = 0; i < files.length - maxFiles; i++) {
			if (!files[i].delete()) {
				// A failure is printed and the remaining files are still tried.
				Logger.sout().println("Could not delete log file " + files[i]);
			}
		}
	}
}
