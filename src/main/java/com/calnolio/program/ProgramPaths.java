package com.calnolio.program;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.calnolio.base.collection.list.RList;
import com.calnolio.file.DirectoryPath;
import com.calnolio.file.FilePath;
import com.calnolio.file.JdkFileBridge;

import org.jetbrains.annotations.NotNull;

/**
 * The directories of the program: where it is installed ({@link ProgramEnvironment#installationDir}) and where it
 * keeps its data (the system property "lisa.programData.dir", by default ".lisa" in the user's home). Each has a
 * "resources" directory.
 */
public final class ProgramPaths {

	/** Finds a resource file of the program by its name. */
	@FunctionalInterface
	public interface ResourceLookup {
		@NotNull
		Optional<FilePath> find(@NotNull String resourceName);
	}

	/** The installation directory. */
	public static final class ProgramDirectory {
		@NotNull
		public final DirectoryPath directory;
		@NotNull
		public final DirectoryPath resourceDirectory;

		private ProgramDirectory(@NotNull Path path) {
			this.directory = JdkFileBridge.toYdkDirectoryPath(path);
			this.resourceDirectory = JdkFileBridge.toYdkDirectoryPath(path.resolve("resources"));
		}

		/**
		 * @return the command that starts the program anew (the running Java with its class path and main class, and
		 * the launcher's {@link ProgramEnvironment}) with the arguments
		 */
		@NotNull
		public List<String> createProcessBuilderCommandForCalnoLioExe(@NotNull RList<String> arguments) {
			return command(List.of(), arguments);
		}

		/**
		 * @return like {@link #createProcessBuilderCommandForCalnoLioExe}, with the system property "lisa.admin" set
		 * for the administration mode
		 */
		@NotNull
		public List<String> createProcessBuilderCommandForCalnoLioAdminExe(@NotNull RList<String> arguments) {
			return command(List.of("-Dlisa.admin=true"), arguments);
		}

		@NotNull
		private static List<String> command(@NotNull List<String> options, @NotNull RList<String> arguments) {
			List<String> command = new ArrayList<>();
			command.add(ProcessHandle.current().info().command().orElse(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
			command.addAll(options);
			String environment = System.getProperty(ProgramEnvironment.SYSTEM_PROPERTY);
			if (environment != null) {
				command.add("-D" + ProgramEnvironment.SYSTEM_PROPERTY + "=" + environment);
			}
			command.add("-cp");
			command.add(System.getProperty("java.class.path"));
			command.add(System.getProperty("sun.java.command", "").split(" ")[0]);
			command.addAll(arguments.asJdkList());
			return command;
		}
	}

	/** The directory of the program's data. */
	public static final class ProgramDataDirectory {
		@NotNull
		public final DirectoryPath directory;
		@NotNull
		public final DirectoryPath resourceDirectory;

		private ProgramDataDirectory(@NotNull Path path) {
			this.directory = JdkFileBridge.toYdkDirectoryPath(path);
			this.resourceDirectory = JdkFileBridge.toYdkDirectoryPath(path.resolve("resources"));
		}
	}

	private static ProgramPaths current;

	@NotNull
	public final ProgramDirectory programDirectory;
	@NotNull
	public final ProgramDataDirectory programDataDirectory;

	private ProgramPaths(@NotNull Path programDir, @NotNull Path dataDir) {
		this.programDirectory = new ProgramDirectory(programDir);
		this.programDataDirectory = new ProgramDataDirectory(dataDir);
	}

	@NotNull
	public static synchronized ProgramPaths get() {
		if (current == null) {
			try {
				current = new ProgramPaths(JdkFileBridge.toJdkPath(ProgramEnvironment.get().installationDir),
						Path.of(System.getProperty("lisa.programData.dir", Path.of(System.getProperty("user.home"), ".lisa").toString())));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return current;
	}

	/**
	 * @return a lookup of resources in the data directory's resources first, then the installation's
	 */
	@NotNull
	public ResourceLookup resourceVerifierLookup() {
		return name -> {
			for (DirectoryPath dir : List.of(programDataDirectory.resourceDirectory, programDirectory.resourceDirectory)) {
				FilePath file = dir.filePathOf(name);
				if (file.isExistingFile()) {
					return Optional.of(file);
				}
			}
			return Optional.empty();
		};
	}
}
