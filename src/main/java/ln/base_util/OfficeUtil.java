package ln.base_util;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Access to what the desktop of the operating system offers around documents.
 */
public final class OfficeUtil {

	/** The desktop functions of one platform. */
	public interface PlatformDependency {
		/**
		 * Lists the file among the desktop's recently used documents, where the platform keeps such a list.
		 */
		void addToRecentItems(@NotNull File file);
	}

	/** Platforms whose recently used documents Java can't reach: nothing to list. */
	private static final PlatformDependency INSTANCE = file -> {
	};

	private OfficeUtil() {
	}

	@NotNull
	public static PlatformDependency getPlatformDependencyInstance() {
		// The same instance on every platform; its addToRecentItems does nothing, so callers need
		// no platform check.
		return INSTANCE;
	}
}
