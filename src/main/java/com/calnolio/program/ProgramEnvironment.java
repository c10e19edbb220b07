/*
 * Turns what the launcher passes at start into one value with final fields and keeps it for the
 * whole process. get() decodes the system property at most once, under the class lock, and caches
 * the result in a static field. decodeFromBase64 checks the Base64 and that "programId" is
 * present, then fromProperties maps each key to a field and fills defaults for absent keys. A
 * start without the property goes straight to fromProperties with empty properties, so every field
 * takes its default. Any IllegalArgumentException thrown while building the value becomes an
 * IOException, which get() wraps in an IllegalStateException.
 */
package com.calnolio.program;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import com.calnolio.base.crypto.Password;
import com.calnolio.base.misc.ProxySettings;
import com.calnolio.base.string.Text;
import com.calnolio.file.DirectoryPath;
import com.calnolio.file.FilePath;
import com.calnolio.file.JdkFileBridge;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the launcher tells the program about its installation and start. The launcher passes it as the system
 * property {@value #SYSTEM_PROPERTY}: a Base64-encoded properties text whose keys are the field names (proxy settings
 * as "proxy.type", "proxy.host", "proxy.user", "proxy.password", "proxy.bypassLocalAddresses"; installation
 * parameters as "installationParameter.&lt;name&gt;"); "programId" must be among them. Without it, the program runs
 * from its working directory on this machine without proxy.
 */
public final class ProgramEnvironment {

	public static final String SYSTEM_PROPERTY = "calnolio.programEnvironment";

	/**
	 * Set only by get(), which is synchronized, and never reset afterwards, so every caller in the
	 * process sees the same instance.
	 */
	private static ProgramEnvironment current;

	@NotNull
	public final Map<String, String> installationParameterValues;
	/** whether the program runs as a service, without user interface */
	public final boolean service;
	@Nullable
	public final SwReleaseId softwareManagerSwReleaseId;
	@Nullable
	public final SwReleaseDirectory swReleaseDirectory;
	@Nullable
	public final FilePath programDescriptorPath;
	@NotNull
	public final DirectoryPath installationDir;
	@NotNull
	public final String programId;
	@NotNull
	public final String programName;
	@Nullable
	public final String installedHost;
	/** the URL of the server the program works with */
	@NotNull
	public final String host;
	@NotNull
	public final ProxySettings hostProxySettings;
	@Nullable
	public final FilePath dictionaryBundlePath;
	@Nullable
	public final String defaultLanguageTag;
	public final double defaultUIScale;
	@Nullable
	public final String executionContext;
	@Nullable
	public final String gotoURIQuery;
	@Nullable
	public final String gotoURIFragment;
	@Nullable
	public final FilePath trustStorePath;
	@Nullable
	public final Password trustStorePassword;

	private ProgramEnvironment(@NotNull Map<String, String> installationParameterValues, boolean service, @Nullable SwReleaseId softwareManagerSwReleaseId,
			@Nullable SwReleaseDirectory swReleaseDirectory, @Nullable FilePath programDescriptorPath, @NotNull DirectoryPath installationDir,
			@NotNull String programId, @NotNull String programName, @Nullable String installedHost, @NotNull String host,
			@NotNull ProxySettings hostProxySettings, @Nullable FilePath dictionaryBundlePath, @Nullable String defaultLanguageTag,
			double defaultUIScale, @Nullable String executionContext, @Nullable String gotoURIQuery, @Nullable String gotoURIFragment,
			@Nullable FilePath trustStorePath, @Nullable Password trustStorePassword) {
		// Copies the map into a TreeMap so that later changes to the caller's map don't show
		// through and the keys iterate in sorted order; the wrapper rejects any change.
		this.installationParameterValues = Collections.unmodifiableMap(new TreeMap<>(installationParameterValues));
		this.service = service;
		this.softwareManagerSwReleaseId = softwareManagerSwReleaseId;
		this.swReleaseDirectory = swReleaseDirectory;
		this.programDescriptorPath = programDescriptorPath;
		this.installationDir = installationDir;
		this.programId = programId;
		this.programName = programName;
		this.installedHost = installedHost;
		this.host = host;
		this.hostProxySettings = hostProxySettings;
		this.dictionaryBundlePath = dictionaryBundlePath;
		this.defaultLanguageTag = defaultLanguageTag;
		this.defaultUIScale = defaultUIScale;
		this.executionContext = executionContext;
		this.gotoURIQuery = gotoURIQuery;
		this.gotoURIFragment = gotoURIFragment;
		this.trustStorePath = trustStorePath;
		this.trustStorePassword = trustStorePassword;
	}

	@NotNull
	public static ProgramEnvironment of(@NotNull Map<String, String> installationParameterValues, boolean service,
			@Nullable SwReleaseId softwareManagerSwReleaseId, @Nullable SwReleaseDirectory swReleaseDirectory, @Nullable FilePath programDescriptorPath,
			@NotNull DirectoryPath installationDir, @NotNull String programId, @NotNull String programName, @Nullable String installedHost,
			@NotNull String host, @NotNull ProxySettings hostProxySettings, @Nullable FilePath dictionaryBundlePath,
			@Nullable String defaultLanguageTag, double defaultUIScale, @Nullable String executionContext, @Nullable String gotoURIQuery,
			@Nullable String gotoURIFragment, @Nullable FilePath trustStorePath, @Nullable Password trustStorePassword) {
		return new ProgramEnvironment(installationParameterValues, service, softwareManagerSwReleaseId, swReleaseDirectory, programDescriptorPath,
				installationDir, programId, programName, installedHost, host, hostProxySettings, dictionaryBundlePath, defaultLanguageTag,
				defaultUIScale, executionContext, gotoURIQuery, gotoURIFragment, trustStorePath, trustStorePassword);
	}

	/**
	 * @return the environment the launcher gave, or the one of a start without launcher
	 * @throws IllegalStateException if the launcher's environment can't be read
	 */
	@NotNull
	public static synchronized ProgramEnvironment get() {
		// Only the first call reads the system property; later calls return the cached value even
		// if the property has changed since.
		if (current == null) {
			String encoded = System.getProperty(SYSTEM_PROPERTY);
			try {
				current = encoded == null ? fromProperties(new Properties()) : decodeFromBase64(encoded);
			} catch (IOException e) {
				throw new IllegalStateException("Can't read the system property " + SYSTEM_PROPERTY, e);
			}
		}
		return current;
	}

	/**
	 * @throws IOException if the text is no Base64-encoded properties text with a "programId"
	 */
	@NotNull
	public static ProgramEnvironment decodeFromBase64(@NotNull String encoded) throws IOException {
		Properties p = new Properties();
		try {
			// Only the ends are trimmed, so a trailing newline doesn't break decoding; the basic
			// decoder still rejects whitespace inside the text. The decoded bytes are read as
			// UTF-8 properties text.
			p.load(new StringReader(new String(Base64.getDecoder().decode(encoded.trim()), StandardCharsets.UTF_8)));
		} catch (IllegalArgumentException e) {
			// The decoder's IllegalArgumentException becomes an IOException, so callers handle one
			// failure type for every malformed input.
			throw new IOException("not Base64: " + e.getMessage(), e);
		}
		// Required here even though fromProperties has a default "lisa" for it; that default
		// serves only the start without launcher.
		if (p.getProperty("programId") == null) {
			throw new IOException("not a program environment: no programId");
		}
		return fromProperties(p);
	}

	@NotNull
	private static ProgramEnvironment fromProperties(@NotNull Properties p) throws IOException {
		Map<String, String> parameters = new TreeMap<>();
		for (String key : p.stringPropertyNames()) {
			// Strips the prefix, so "installationParameter.region=north" becomes the parameter
			// "region" with the value "north"; keys without the prefix are ignored here.
			if (key.startsWith("installationParameter.")) {
				parameters.put(key.substring("installationParameter.".length()), p.getProperty(key));
			}
		}
		try {
			String user = p.getProperty("proxy.user");
			String password = p.getProperty("proxy.password");
			// "proxy.type" must exactly match an enum constant name, or valueOf throws and the
			// catch below turns it into an IOException. "proxy.bypassLocalAddresses" is true only
			// for "true" in any case; absence or any other text gives false.
			ProxySettings proxy = ProxySettings.of(ProxySettings.Type.valueOf(p.getProperty("proxy.type", ProxySettings.Type.NO_PROXY.name())),
					p.getProperty("proxy.host") == null ? null : Text.of(p.getProperty("proxy.host")), user == null ? null : Text.of(user), password == null ? null : Password.of(password.toCharArray()),
					Boolean.parseBoolean(p.getProperty("proxy.bypassLocalAddresses")));
			String release = p.getProperty("softwareManagerSwReleaseId");
			String releaseDir = p.getProperty("swReleaseDirectory");
			String trustStorePassword = p.getProperty("trustStorePassword");
			// "service" is parsed the same way as the bypass flag. A malformed "defaultUIScale"
			// throws NumberFormatException, a subtype of IllegalArgumentException, so it also ends
			// in the catch below.
			return of(parameters, Boolean.parseBoolean(p.getProperty("service")), release == null ? null : SwReleaseId.of(release),
					releaseDir == null ? null : SwReleaseDirectory.of(releaseDir), file(p, "programDescriptorPath"),
					JdkFileBridge.toYdkDirectoryPath(Path.of(p.getProperty("installationDir", System.getProperty("user.dir")))),
					p.getProperty("programId", "lisa"), p.getProperty("programName", "Lisa"), p.getProperty("installedHost"),
					p.getProperty("host", "http://localhost"), proxy, file(p, "dictionaryBundlePath"), p.getProperty("defaultLanguageTag"),
					Double.parseDouble(p.getProperty("defaultUIScale", "1")), p.getProperty("executionContext"), p.getProperty("gotoURIQuery"),
					p.getProperty("gotoURIFragment"), file(p, "trustStorePath"),
					trustStorePassword == null ? null : Password.of(trustStorePassword.toCharArray()));
		} catch (IllegalArgumentException e) {
			// Keeps the original message and attaches the cause, so the failing key's error stays
			// visible through get()'s IllegalStateException.
			throw new IOException(e.getMessage(), e);
		}
	}

	@Nullable
	private static FilePath file(@NotNull Properties p, @NotNull String key) {
		String value = p.getProperty(key);
		// Relative values are resolved against the working directory before becoming a URI; for
		// example, "conf/dict.bin" with working directory /opt/app gives /opt/app/conf/dict.bin.
		return value == null ? null : JdkFileBridge.toYdkFilePath(Path.of(value).toAbsolutePath().toUri());
	}

	@Override
	public String toString() {
		// Lists every field on its own line. The trust store password is shown only as "***" when
		// set and as "null" when absent, so the text can be logged without it.
		return "installationParameterValues = " + installationParameterValues + "\nservice = " + service
				+ "\nsoftwareManagerSwReleaseId = " + softwareManagerSwReleaseId + "\nswReleaseDirectory = " + swReleaseDirectory
				+ "\nprogramDescriptorPath = " + programDescriptorPath + "\ninstallationDir = " + installationDir
				+ "\nprogramId = " + programId + "\nprogramName = " + programName + "\ninstalledHost = " + installedHost
				+ "\nhost = " + host + "\nhostProxySettings = " + hostProxySettings + "\ndictionaryBundlePath = " + dictionaryBundlePath
				+ "\ndefaultLanguageTag = " + defaultLanguageTag + "\ndefaultUIScale = " + defaultUIScale
				+ "\nexecutionContext = " + executionContext + "\ngotoURIQuery = " + gotoURIQuery + "\ngotoURIFragment = " + gotoURIFragment
				+ "\ntrustStorePath = " + trustStorePath + "\ntrustStorePassword = " + (trustStorePassword == null ? null : "***");
	}
}
