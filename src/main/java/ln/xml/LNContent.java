package ln.xml;

import org.jetbrains.annotations.Nullable;

/**
 * A piece of an element's content: a child element or a text.
 */
public abstract class LNContent {

	/**
	 * Kept in step with the holding element's content list by LNElement; null while detached.
	 */
	@Nullable
	LNElement parent;

	/**
	 * @return the element holding this content, or null if it stands alone
	 */
	@Nullable
	public LNElement getParent() {
		return parent;
	}

	/**
	 * @return the text value of this content
	 */
	public abstract String getValue();
}
