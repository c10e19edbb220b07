package com.calnolio.base.crypto;

import org.jetbrains.annotations.NotNull;

/**
 * A password; its characters are given out only as a {@link ClearableCharArray}.
 */
public final class Password {

	@NotNull
	private final char[] chars;

	private Password(@NotNull char[] chars) {
		this.chars = chars;
	}

	/**
	 * @param chars the characters, copied
	 */
	@NotNull
	public static Password of(@NotNull char[] chars) {
		return new Password(chars.clone());
	}

	/**
	 * @return a copy of the characters; close it after use
	 */
	@NotNull
	public ClearableCharArray toPlainText() {
		return new ClearableCharArray(chars.clone());
	}

	@Override
	public String toString() {
		return "Password[***]";
	}
}
