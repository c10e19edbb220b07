/*
 * A text node whose text is never null: the constructor and setText turn null into "", and
 * getValue and toString give the same string.
 */
package ln.xml;

import org.jetbrains.annotations.NotNull;

/**
 * A text node of an element's content.
 */
public class LNText extends LNContent {

	@NotNull
	private String text;

	public LNText(String text) {
		this.text = text == null ? "" : text;
	}

	@NotNull
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	@Override
	public String getValue() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
