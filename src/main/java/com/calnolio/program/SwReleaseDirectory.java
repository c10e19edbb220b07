package com.calnolio.program;

import org.jetbrains.annotations.NotNull;

/**
 * The directory of an installed software release, named after its release identifier.
 */
public final class SwReleaseDirectory {

	@NotNull
	private final String releaseId;

	private SwReleaseDirectory(@NotNull String releaseId) {
		this.releaseId = releaseId;
	}

	/**
	 * @param releaseId as {@link SwReleaseId#of(String)} reads it
	 */
	@NotNull
	public static SwReleaseDirectory of(@NotNull String releaseId) {
		// Goes through SwReleaseId, so "7.2.1" and "7.2.1+0" give the same directory,
		// "release-7.2.1+0". Text that is no release id throws IllegalArgumentException.
		return new SwReleaseDirectory(SwReleaseId.of(releaseId).toString());
	}

	/**
	 * @return the name of the directory
	 */
	@NotNull
	public String getName() {
		return "release-" + releaseId;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SwReleaseDirectory && ((SwReleaseDirectory) obj).releaseId.equals(releaseId);
	}

	@Override
	public int hashCode() {
		return releaseId.hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}
}
