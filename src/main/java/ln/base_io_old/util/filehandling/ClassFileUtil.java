package ln.base_io_old.util.filehandling;

import java.lang.module.FindException;
import java.lang.module.ModuleFinder;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Facts about compiled classes and modules.
 */
public final class ClassFileUtil {

	private ClassFileUtil() {
	}

	/**
	 * @param modulePath a module path: jar files and directories separated by the path separator
	 * @return the names of the modules found there, sorted; none where the path can't be read as modules
	 */
	@NotNull
	public static List<String> getModuleNames(@NotNull String modulePath) {
		// Empty entries, as from a leading, trailing or doubled separator, are dropped rather than
		// turned into paths.
		Path[] entries = java.util.Arrays.stream(modulePath.split(java.io.File.pathSeparator))
				.filter(s -> !s.isEmpty()).map(Path::of).toArray(Path[]::new);
		try {
			return ModuleFinder.of(entries).findAll().stream().map(m -> m.descriptor().name()).sorted().collect(Collectors.toList());
		} catch (FindException e) {
			return List.of();
		}
	}
}
