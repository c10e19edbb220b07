package ln.xml;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * An XML namespace: a prefix bound to a URI. Two namespaces are equal when their URIs are.
 */
public final class LNNamespace {

	/** The namespace of elements that have none. */
	public static final LNNamespace NO_NAMESPACE = new LNNamespace("", "");

	@NotNull
	private final String prefix;
	@NotNull
	private final String uri;

	private LNNamespace(@NotNull String prefix, @NotNull String uri) {
		this.prefix = prefix;
		this.uri = uri;
	}

	/**
	 * @return the default namespace (no prefix) of the given URI
	 */
	@NotNull
	public static LNNamespace getNamespace(String uri) {
		return getNamespace("", uri);
	}

	@NotNull
	public static LNNamespace getNamespace(String prefix, String uri) {
		// Only when both prefix and URI are null or empty is the shared NO_NAMESPACE returned.
		// getNamespace("p", "") builds a new instance, which is still equal to NO_NAMESPACE
		// because both URIs are "".
		if ((prefix == null || prefix.isEmpty()) && (uri == null || uri.isEmpty())) {
			return NO_NAMESPACE;
		}
		// Nulls become "", so the prefix and the URI are never null.
		return new LNNamespace(prefix == null ? "" : prefix, uri == null ? "" : uri);
	}

	@NotNull
	public String getPrefix() {
		return prefix;
	}

	@NotNull
	public String getURI() {
		return uri;
	}

	@Override
	public boolean equals(Object obj) {
		// The prefix is ignored: "a" and "b" bound to the same URI are equal, and hashCode agrees
		// because it also uses only the URI.
		return obj instanceof LNNamespace && ((LNNamespace) obj).uri.equals(uri);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(uri);
	}

	@Override
	public String toString() {
		return "[Namespace: prefix \"" + prefix + "\" is mapped to URI \"" + uri + "\"]";
	}
}
