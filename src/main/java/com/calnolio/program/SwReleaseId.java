/*
 * Parses and prints release identifiers made of three numbers, an optional pre-release tag and a
 * build number. Equality and the hash both rest on the printed form, so two ids are equal exactly
 * when toString gives the same text. Parsing "7.2.1-beta" yields build 0, and printing it gives
 * "7.2.1-beta+0".
 */
package com.calnolio.program;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The identifier of a software release, written "featureRelease.facelift.servicePack[-preRelease]+build", e.g.
 * "7.2.1-beta+118".
 */
public final class SwReleaseId {

	/**
	 * Groups 1 to 3 hold the three numbers, group 4 the optional tag of letters, digits and dots
	 * after "-", and group 5 the optional build digits after "+".
	 */
	private static final Pattern FORMAT = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)(?:-([0-9A-Za-z.]+))?(?:\\+(\\d+))?");

	public final int featureReleaseId;
	public final int faceliftNo;
	public final int servicePackNo;
	/** e.g. "beta", or null for a final release */
	@Nullable
	public final String preReleaseIdentifier;
	public final int buildNo;

	private SwReleaseId(int featureReleaseId, int faceliftNo, int servicePackNo, @Nullable String preReleaseIdentifier, int buildNo) {
		this.featureReleaseId = featureReleaseId;
		this.faceliftNo = faceliftNo;
		this.servicePackNo = servicePackNo;
		// An empty tag is stored as null, so ids built with "" and with null print and compare
		// alike.
		this.preReleaseIdentifier = preReleaseIdentifier == null || preReleaseIdentifier.isEmpty() ? null : preReleaseIdentifier;
		this.buildNo = buildNo;
	}

	@NotNull
	public static SwReleaseId of(int featureReleaseId, int faceliftNo, int servicePackNo, @Nullable String preReleaseIdentifier, int buildNo) {
		return new SwReleaseId(featureReleaseId, faceliftNo, servicePackNo, preReleaseIdentifier, buildNo);
	}

	/**
	 * @param id as written by {@link #toString()}; without build number the build is 0
	 * @throws IllegalArgumentException if the text is no release identifier
	 */
	@NotNull
	public static SwReleaseId of(@NotNull String id) {
		// Surrounding whitespace is trimmed away, and matches() requires the whole remaining text
		// to fit FORMAT. A number too long for an int makes Integer.parseInt throw
		// NumberFormatException, which is also an IllegalArgumentException.
		Matcher m = FORMAT.matcher(id.trim());
		if (!m.matches()) {
			throw new IllegalArgumentException("Not a release id: '" + id + "'");
		}
		return new SwReleaseId(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), m.group(4),
				m.group(5) == null ? 0 : Integer.parseInt(m.group(5)));
	}

	@Override
	public boolean equals(Object obj) {
		// Compares printed forms, so of("1.0.0") equals of(1, 0, 0, null, 0), because both print
		// "1.0.0+0".
		return obj instanceof SwReleaseId && obj.toString().equals(toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		// The build is always printed, so the output always parses back through of(String) to an
		// equal id.
		return featureReleaseId + "." + faceliftNo + "." + servicePackNo + (preReleaseIdentifier == null ? "" : "-" + preReleaseIdentifier) + "+" + buildNo;
	}
}
