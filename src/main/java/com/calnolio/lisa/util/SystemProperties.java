/*
 * Builds a plain-text diagnostic report of VM arguments, system properties, program environment
 * and program descriptor. Each section has a bracketed header underlined with as many '=' signs as
 * the header has characters. The constructor takes one snapshot of the system properties and VM
 * arguments, then sorts the properties by key. The environment and descriptor are read fresh each
 * time toString runs. Proxy user name and password are shown only as "***".
 */
package com.calnolio.lisa.util;

import com.calnolio.base.crypto.Password;
import com.calnolio.base.misc.ProxySettings;
import com.calnolio.base.string.Text;
import com.calnolio.program.ProgramDescriptor;
import com.calnolio.program.ProgramEnvironment;
import com.calnolio.program.ProgramPaths;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ln.base_util.FormatUtil;
import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Collects system properties, program environment, program descriptor and VM options.
 */
public class SystemProperties {

	/*package*/ static final String newline = "\n";
	/*package*/ static final String systemPropertiesHeader = "[System Properties]";
	/*package*/ static final String programEnvironmentHeader = "[ProgramEnvironment]";
	private static final String programDescriptorHeader = "[ProgramDescriptor]";
	private static final String vmOptionsHeader = "[VM Options]";
	private static final String lineSeparatorKey = "line.separator";

	/**
	 * Filled and sorted once in the constructor, then only read by appendSystemProperties.
	 */
	private final List<PropertyEntry> entries = new ArrayList<>();
	private final List<String> vmArguments;

	/**
	 * The longest key among the kept entries, passed to FormatUtil.left as the key column width so
	 * the " = " separators line up.
	 */
	private int maxKeyLength;

	public static SystemProperties create() {
		return new SystemProperties();
	}

	private SystemProperties() {
		Iterator propIt = System.getProperties().entrySet().iterator();

		while (propIt.hasNext()) {
			Map.Entry property = (Map.Entry) propIt.next();

			String key = (String) property.getKey();
			String value = (String) property.getValue();

			// Any value that ProgramEnvironment.decodeFromBase64 accepts is left out of the
			// report, key and all, and does not count toward maxKeyLength.
			if (!isEncodedValue(value)) {
				// line.separator holds control characters, which are replaced through
				// StringUtil.replaceAllJavaControlChars before being stored.
				if (StringUtil.equalStrings(key, lineSeparatorKey)) {
					value = StringUtil.replaceAllJavaControlChars(value);	
				}
				PropertyEntry propertyEntry = new PropertyEntry(key, value);
				entries.add(propertyEntry);
				maxKeyLength = Math.max(maxKeyLength, propertyEntry.keyLength());
			}
		}
		RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
		// Captured once at construction, so later toString calls repeat the same argument list.
		vmArguments = runtimeMXBean.getInputArguments();

		// Sorting uses PropertyEntry.compareTo, which orders by key only.
		Collections.sort(entries);
	}

	/**
	 * Sections always come in the same order: VM options, system properties, program environment,
	 * program descriptor, each followed by one extra newline.
	 */
	public String toString() {
		StringBuilder buf = new StringBuilder();
		appendVmOptions(buf);
		buf.append(newline);
		appendSystemProperties(buf);
		buf.append(newline);
		appendProgramEnvironment(buf);
		buf.append(newline);
		appendProgramDescriptor(buf);
		buf.append(newline);
		return buf.toString();
	}

	/* package */ static boolean isEncodedValue(String value) {
		// Returns true exactly when decoding finishes without an IOException; any other exception
		// from the decoder is not caught here.
		try {
			ProgramEnvironment.decodeFromBase64(value);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	private void appendSystemProperties(StringBuilder buf) {
		buf.append(systemPropertiesHeader).append(newline);
		// For example, "[System Properties]" has 19 characters, so it is underlined with 19 '='
		// signs.
		buf.append(equalsSign.repeat(systemPropertiesHeader.length())).append(newline);
		for (PropertyEntry propertyEntry : this.entries) {
			buf.append(FormatUtil.left(propertyEntry.getKey(), maxKeyLength));
			buf.append(" = ");
			buf.append(propertyEntry.getValue());
			buf.append(newline);
		}
	}

	@SuppressWarnings("ConstantConditions")
	private void appendProgramEnvironment(StringBuilder buf) {
		buf.append(programEnvironmentHeader).append(newline);
		buf.append(equalsSign.repeat(programEnvironmentHeader.length())).append(newline);
		ProgramEnvironment pe = ProgramEnvironment.get();
		ProxySettings hostProxySettings = pe.hostProxySettings;
		// A copy of the host proxy settings keeps type, host and the bypass flag. A set user name
		// or password becomes "***", and a null stays null, so the report only shows whether each
		// was set.
		ProxySettings proxySettings = ProxySettings.of(hostProxySettings.type,
				hostProxySettings.host,
				(hostProxySettings.userName != null ? Text.of("***") : null),
				(hostProxySettings.password != null) ? Password.of("***".toCharArray()) : null,
				hostProxySettings.bypassLocalAddresses);
		// Rebuilds the environment with every field passed through except the masked proxy
		// settings, and appends that copy's toString.
		buf.append(
				ProgramEnvironment.of(pe.installationParameterValues, pe.service, pe.softwareManagerSwReleaseId,
						pe.swReleaseDirectory, pe.programDescriptorPath, pe.installationDir, pe.programId,
						pe.programName, pe.installedHost, pe.host, proxySettings,
						pe.dictionaryBundlePath, pe.defaultLanguageTag, pe.defaultUIScale,
						pe.executionContext, pe.gotoURIQuery, pe.gotoURIFragment,
						pe.trustStorePath, pe.trustStorePassword).toString());
		buf.append(newline);
	}

	private void appendProgramDescriptor(StringBuilder buf) {
		buf.append(programDescriptorHeader).append(newline);
		buf.append(equalsSign.repeat(programDescriptorHeader.length())).append(newline);
		try {
			// An IOException while reading the descriptor is replaced by a fixed message, so the
			// rest of the report is still produced.
			buf.append(ProgramDescriptor.read(ProgramEnvironment.get().programDescriptorPath, ProgramPaths.get().resourceVerifierLookup()).toString());
		} catch (IOException e) {
			buf.append("Could not read ProgramDescriptor!");
		}
		buf.append(newline);
	}

	private void appendVmOptions(StringBuilder buf) {
		buf.append(vmOptionsHeader).append(newline);
		buf.append(equalsSign.repeat(vmOptionsHeader.length())).append(newline);
		for (String vmArgument : vmArguments) {
			buf.append(vmArgument).append(newline);
		}
	}

	private static final String equalsSign = "=";

	/**
	 * Ordering, equality and hashing all use the key alone; the value is ignored.
	 */
	private static class PropertyEntry implements Comparable<PropertyEntry> {
		private final String key;
		private final String value;

		private PropertyEntry(String key, String value) {
			this.key = key;
			this.value = value;
		}

		@SuppressWarnings("NullableProblems")
		public int compareTo(@NotNull PropertyEntry other) {
			// String.compareTo orders by character code, so for example "Z" sorts before "a".
			return this.key.compareTo(other.key);
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}

			PropertyEntry that = (PropertyEntry) o;

			return !(key != null ? !key.equals(that.key) : that.key != null);

		}

		@Override
		public int hashCode() {
			return key != null ? key.hashCode() : 0;
		}

		private String getKey() {
			return key;
		}

		private String getValue() {
			return value;
		}

		private int keyLength() {
			return this.key.length();
		}

	}

}
