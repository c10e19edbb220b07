package com.calnolio.base.crypto;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Characters of a secret that are overwritten with zeros when closed.
 */
public final class ClearableCharArray implements AutoCloseable {

	@NotNull
	private final char[] chars;

	public ClearableCharArray(@NotNull char[] chars) {
		this.chars = chars;
	}

	/**
	 * @return the characters themselves (not a copy)
	 */
	@NotNull
	public char[] array() {
		return chars;
	}

	@Override
	public void close() {
		Arrays.fill(chars, '\0');
	}
}
