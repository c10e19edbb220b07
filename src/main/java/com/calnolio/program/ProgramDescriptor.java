package com.calnolio.program;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import com.calnolio.file.FilePath;
import com.calnolio.file.JdkFileBridge;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The description of an installed program: a properties file of its facts; keys "resource.&lt;n&gt;" name the
 * resource files it needs, which are looked up when it is read.
 */
public final class ProgramDescriptor {

	/**
	 * Sorted by key, so toString lists the entries in key order.
	 */
	@NotNull
	private final Map<String, String> entries;
	/**
	 * Keyed by resource name, not by property key, so two keys that name the same file give one
	 * entry.
	 */
	@NotNull
	private final Map<String, Boolean> resourcesFound;

	private ProgramDescriptor(@NotNull Map<String, String> entries, @NotNull Map<String, Boolean> resourcesFound) {
		this.entries = entries;
		this.resourcesFound = resourcesFound;
	}

	/**
	 * @throws IOException if there is no descriptor or it can't be read
	 */
	@NotNull
	public static ProgramDescriptor read(@Nullable FilePath descriptor, @NotNull ProgramPaths.ResourceLookup resources) throws IOException {
		if (descriptor == null) {
			throw new IOException("No program descriptor");
		}
		Properties p = new Properties();
		// Read as UTF-8 through a Reader, not through the byte stream loading of Properties.
		try (Reader in = Files.newBufferedReader(JdkFileBridge.toJdkPath(descriptor), StandardCharsets.UTF_8)) {
			p.load(in);
		}
		Map<String, String> entries = new TreeMap<>();
		Map<String, Boolean> found = new TreeMap<>();
		for (String key : p.stringPropertyNames()) {
			entries.put(key, p.getProperty(key));
			if (key.startsWith("resource.")) {
				// Each resource is looked up once, while reading; later changes are not reflected.
				found.put(p.getProperty(key), resources.find(p.getProperty(key)).isPresent());
			}
		}
		return new ProgramDescriptor(entries, found);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		entries.forEach((key, value) -> sb.append(key).append(" = ").append(value).append('\n'));
		// Resources are listed after all entries, each with whether it was found.
		resourcesFound.forEach((name, ok) -> sb.append("resource ").append(name).append(ok ? ": found" : ": MISSING").append('\n'));
		return sb.toString();
	}
}
