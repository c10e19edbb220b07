package ln.base_util;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Texts of throwables.
 */
public final class ThrowableUtil {

	private ThrowableUtil() {
	}

	/**
	 * @return the throwable's description and its stack trace, with causes; empty without a throwable
	 */
	@NotNull
	public static String getMessageAndStackTrace(@Nullable Throwable t) {
		if (t == null) {
			return "";
		}
		StringWriter out = new StringWriter();
		// Includes the "Caused by" sections of the cause chain.
		t.printStackTrace(new PrintWriter(out));
		return out.toString();
	}

	/**
	 * @return the innermost cause of the throwable (itself if it has none)
	 */
	@NotNull
	public static Throwable getCause(@NotNull Throwable t) {
		Throwable cause = t;
		// The second check stops at a throwable that names itself as its cause.
		while (cause.getCause() != null && cause.getCause() != cause) {
			cause = cause.getCause();
		}
		return cause;
	}
}
