/*
 * Immutable, serializable outcome of a licensing step. It carries the license, a revision number,
 * the licensing state and an activation code, plus an optional continuation URL. Every field is
 * set once in the constructor and only read afterwards.
 */
package com.calnolio.lisa.license;

import com.calnolio.lisa.license.activation.LicensingState;

import java.io.Serializable;

import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LicensingResult implements Serializable {

	/**
	 * Value passed as revision when the result refers to no particular revision.
	 */
	public static final int REVISION_NOT_SET = -1;

	private static final long serialVersionUID = 5292291855933605747L;

	private final License        license;
	private final int            revision;
	private final LicensingState licensingState;
	private final Text           activationCode;
	/**
	 * May be null; getContinuingURL then returns null.
	 */
	private final String         continuingURL;


	public LicensingResult(@NotNull final License        license,
                           final int revision,
						   @NotNull final LicensingState licensingState,
						   @NotNull final Text           activationCode,
						   @Nullable final String continuingURL) {
		super();
		this.license        = license;
		this.revision       = revision;
		this.licensingState = licensingState;
		this.activationCode = activationCode;
		this.continuingURL  = continuingURL;
	}


	@NotNull
	public License getLicense() {
		return this.license;
	}

	public int getRevision() {
		return this.revision;
	}

	@NotNull
	public LicensingState getLicensingState() {
		return this.licensingState;
	}

	public Text getActivationCode() {
		return this.activationCode;
	}

	@Nullable
	public String getContinuingURL() {
		return this.continuingURL;
	}

}
