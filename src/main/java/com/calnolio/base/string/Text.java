package com.calnolio.base.string;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A string value.
 */
public final class Text {

	@NotNull
	public final String value;

	private Text(@NotNull String value) {
		this.value = value;
	}

	@NotNull
	public static Text of(@NotNull String value) {
		return new Text(Objects.requireNonNull(value));
	}

	public int lastIndexOf(@NotNull String str) {
		return value.lastIndexOf(str);
	}

	@NotNull
	public String substring(int beginIndex) {
		return value.substring(beginIndex);
	}

	@NotNull
	public String substring(int beginIndex, int endIndex) {
		return value.substring(beginIndex, endIndex);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Text && ((Text) obj).value.equals(value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return value;
	}
}
