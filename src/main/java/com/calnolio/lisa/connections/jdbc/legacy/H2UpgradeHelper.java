package com.calnolio.lisa.connections.jdbc.legacy;

import com.calnolio.file.DirectoryPath;
import com.calnolio.file.FilePath;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.lisa.util.development.DevelopmentService;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.program.ProgramPaths;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import ln.base_data.Data;
import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.text.Text;
import ln.base_io_old.util.filehandling.FileSupport;
import ln.base_log.Logger;

import org.h2.engine.ConnectionInfo;
import org.h2.jdbc.JdbcConnection;
import org.h2.util.IOUtils;
import org.h2.util.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * See {@link #upgradeIfNecessary(File, boolean)} and {@link #upgradeIfNecessary(String, boolean)}.
 */
public final class H2UpgradeHelper {
	private static final String h2DbExtension   = ".h2.db";
	private static final String mvDbExtension   = ".mv.db";
	private static final String lobsDbExtension = ".lobs.db";
	private static final String backupExtension = ".v1.bak";
	
	/** Name of the jar file containing the legacy H2 library. */
	private static final String h2JarName = "h2-1.4.200.jar";
	
	private static final String h2UrlPrefix = "jdbc:h2:";
	
	/**
	 * Detects whether the given H2 database file is in the 1.x format and upgrades it to the current format if so.
	 * @param h2file H2 database file ({@code .h2.db} or {@code .mv.db})
	 * @param retainOldFiles whether the old database files are kept as {@code .v1.bak} backups instead of being deleted
	 */
	public static void upgradeIfNecessary(File h2file, boolean retainOldFiles) throws IOException {
		if(isLegacyFormat(h2file))
			runLegacyUpgrade(h2file, retainOldFiles);		
	}
	
	/**
	 * Detects and potentially upgrades an H2 database.<br>
	 * See {@link #upgradeIfNecessary(File, boolean)}.
	 * @param url Connection URL pointing to an H2 database.
	 * @param retainOldFiles Forwarded to {@link #upgradeIfNecessary(File, boolean)}.
	 */
	public static void upgradeIfNecessary(String url, boolean retainOldFiles) throws IOException {
		if(! url.startsWith(h2UrlPrefix)) {
			return;
		}
		// The rest of the URL is used as a file path prefix: "jdbc:h2:/data/db" checks
		// "/data/db.h2.db", then "/data/db.mv.db".
		String databasePrefix = url.substring(h2UrlPrefix.length());
		// the first existing file is checked, .h2.db before .mv.db
		for(String suffix: List.of(h2DbExtension, mvDbExtension)) {
			// Only the first existing file is handed on, even if it turns out to need no upgrade.
			File file = new File(databasePrefix + suffix);
			if(file.exists() && file.isFile()) {
				upgradeIfNecessary(file, retainOldFiles);
				//upgrade function itself decides if an upgrade was necessary
				break;
			}
		}
		
	}

	/**
	 * Exports the legacy database to an SQL script with the old H2 library, backs up the old files, imports the
	 * script into a database in the current format and, unless they are to be retained, deletes the backups then.
	 */
	private static void runLegacyUpgrade(File file, boolean retainOldFiles) throws IOException {
		String url = toJdbcUrl(file);
		Properties props = new Properties();
		ConnectionInfo connectionInfo = new ConnectionInfo(url, props, null, null);
		// Checked only when assertions are enabled.
		assert (connectionInfo.isPersistent() && ! connectionInfo.isRemote());
		// Base path of the database files. The script is written next to them.
		String baseName = connectionInfo.getName();
		String scriptName = baseName + ".sql";

		// run the Script tool of the old H2 jar in its own class loader
		Map<String, byte[]> classBytes = readZipEntries(findResourceFile(h2JarName));
		String[] scriptArgs = {"-url", url, "-script", scriptName};
		try (InMemoryClassLoader classLoader = new InMemoryClassLoader(classBytes)) {
			// The cast keeps the array as the single main argument instead of spreading it as
			// varargs.
			classLoader.loadClass("org.h2.tools.Script")
				.getDeclaredMethod("main", String[].class)
				.invoke(null, (Object) scriptArgs);
		} catch( ClassNotFoundException| NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			// A failed export leaves the old files untouched.
			throw new IOException("error during change event upgrade", e);
		}
		// The old files must be gone before the import, because it connects to the same URL and
		// has to create a fresh database there. They are deleted only once the import succeeded.
		backupLegacyFiles(baseName);
		
		// import the exported script into a new database
		try (JdbcConnection connection = new JdbcConnection(url, props, null, null, false)) {
			// The script path is quoted as an SQL string literal, so quotes in it are escaped.
			StringBuilder query = StringUtils.quoteStringSQL(new StringBuilder("RUNSCRIPT FROM "), scriptName);
			// Tells H2 that the script was written by a 1.x version.
			query.append(" FROM_1X");

			connection.createStatement().execute(query.toString());
			if (!retainOldFiles) {
				deleteLegacyFiles(baseName);
			}
		} catch( SQLException e) {
			throw new IOException("error during H2 legacy", e);
		} finally {
			// don't care about result
			LisaFileSupport.deletePathAndLogExceptions(Paths.get(scriptName));
		}
	}
	
	private static String toJdbcUrl(File file) {
		String filePath = file.getAbsolutePath();
		// Any file not ending in ".h2.db" is treated as ".mv.db". For example, "/data/test.mv.db"
		// gives "/data/test".
		String fileNamePrefix = filePath.substring(0, filePath.lastIndexOf(file.getAbsolutePath().toLowerCase(Locale.ROOT).endsWith(h2DbExtension) ? h2DbExtension : mvDbExtension));
		return JDBCDatabase.H2_File_Based.buildUrlString(Map.of(
			JDBCDatabase.DatabaseConfigKey.DatabaseFile, fileNamePrefix
		));
	}

	@NotNull
	private static FilePath findResourceFile(String fileName) throws IOException {
		ProgramPaths programPaths = ProgramPaths.get();
		// look in the resource directories first, then ask the development service
		for(DirectoryPath resDir: List.of(programPaths.programDataDirectory.resourceDirectory, programPaths.programDirectory.resourceDirectory)) {
			FilePath res = resDir.filePathOf(fileName);
			if(res.exists())
				return res;
		}

		// Without the development service, a missing jar is an IOException.
		return DevelopmentService.get().map(dev -> dev.downloadProgramResource(fileName))
			.orElseThrow(() -> new IOException("could not find file '" + fileName + "' in the Youniverse resource directory"));
	}
	
	/**
	 * Each file is moved only if it exists. An older backup is overwritten, e.g. "test.mv.db"
	 * becomes "test.mv.db.v1.bak".
	 */
	private static void backupLegacyFiles(String baseName) throws IOException {
		moveToBackup(Paths.get(baseName + h2DbExtension));
		moveToBackup(Paths.get(baseName + mvDbExtension));
		moveToBackup(Paths.get(baseName + lobsDbExtension));
	}

	/** Deletes the backups that {@link #backupLegacyFiles(String)} made. */
	private static void deleteLegacyFiles(String baseName) throws IOException {
		FileSupport.deletePath(Paths.get(baseName + h2DbExtension + backupExtension));
		FileSupport.deletePath(Paths.get(baseName + mvDbExtension + backupExtension));
		FileSupport.deletePath(Paths.get(baseName + lobsDbExtension + backupExtension));
	}

	private static void moveToBackup(Path path) throws IOException {
		if (Files.exists(path)) {
			Files.move(path, path.resolveSibling(path.getFileName().toString() + backupExtension), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@NotNull
	private static Map<String, byte[]> readZipEntries(FilePath zipFile) throws IOException {
		Map<String, byte[]> entries = new HashMap<>();
		try (InputStream is = Files.newInputStream(JdkFileBridge.toJdkPath(zipFile));
		     ZipInputStream zipInputStream = new ZipInputStream(is)) {
			// Keys are entry paths such as "org/h2/tools/Script.class", the form findClass looks
			// up. Directory entries are skipped.
			for (ZipEntry entry = zipInputStream.getNextEntry(); entry != null; entry = zipInputStream.getNextEntry()) {
				if (!entry.isDirectory()) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					IOUtils.copy(zipInputStream, out);
					entries.put(entry.getName(), out.toByteArray());
				}
			}
		}
		return entries;
	}

	/**
	 * @return {@code true} if the file is in the H2 1.x format, else {@code false}
	 */
	private static boolean isLegacyFormat(File file) throws IOException {
		// A ".h2.db" file counts as legacy without being read.
		if(file.getAbsolutePath().toLowerCase(Locale.ROOT).endsWith(h2DbExtension))
			return true;
	
		// the header of an .mv.db file contains its format version
		String header = readFileHeader(file);
		String prefix = "format:";
		int index = header.indexOf(prefix);
		if (index > -1) {
			// For a header containing "format:1," this yields "1".
			String formatString = header.substring(index + prefix.length(), header.indexOf(",", index)).trim();
			try {
				int format = Integer.parseInt(formatString);
				// Checked only with assertions enabled. Otherwise any format other than 1 counts
				// as current.
				assert (format == 1 || format == 2) : "unexpected H2 format: " + format;
				return format == 1;
			} catch (NumberFormatException e) {
				// An unreadable header is logged and treated as current, so no upgrade runs.
				Logger.fatal((Data) Text.valueOf("unexpected H2 file format: " + formatString));
			}
		} else {
			Logger.fatal((Data) Text.valueOf("unexpected H2 file header: " + header));
		}
		return false;
	}
	
	/**
	 * @return the first 4096 bytes of the file read as ISO-8859-1 text
	 */
	private static String readFileHeader(File file) throws IOException {
		try(
			var inputStream = Files.newInputStream(file.toPath(), StandardOpenOption.READ)
		) {
			byte[] buffer = new byte[4096];
			int end = 0;
			int max = buffer.length;
			// Reads until the buffer is full or the end of file is reached. Bytes after a short
			// file stay zero.
			for (int readCount = inputStream.read(buffer, end, max - end); readCount > -1 && end < max; readCount = inputStream.read(buffer, end, max - end)) {
				end += readCount;
			}
			// ISO-8859-1 maps each byte to one char, so string indices equal byte offsets.
			return new String(buffer, StandardCharsets.ISO_8859_1);
		}
	}
	
	private static final class InMemoryClassLoader extends ClassLoader implements AutoCloseable {
		private final Map<String, byte[]> classBytes;

		public InMemoryClassLoader(Map<String, byte[]> classBytes) {
			// no parent: the classes of the jar are loaded separately from the application's classes
			super(null);
			this.classBytes = classBytes;
		}

		@Override
		protected Class<?> findClass(String name) throws ClassNotFoundException {
			String path = name.replace('.', '/') + ".class";
			byte[] bytes = classBytes.get(path);
			if (bytes == null) {
				// classes not contained in the jar come from the system class loader
				return ClassLoader.getSystemClassLoader().loadClass(name);
			} else {
				// Classes defined here resolve their references through this loader, so old H2
				// classes never link against the current ones.
				return defineClass(name, bytes, 0, bytes.length);
			}
		}

		@Override
		public InputStream getResourceAsStream(String name) {
			// Resource names are jar entry paths, without a leading slash.
			byte[] bytes = classBytes.get(name);
			return bytes != null ? new ByteArrayInputStream(bytes) : null;
		}

		@Override
		public void close() {
			// Classes already defined stay usable. Classes requested after close come from the
			// system class loader instead.
			classBytes.clear();
		}
	}
}
