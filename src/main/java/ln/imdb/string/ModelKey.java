/*
 * Checks a model key string once in the constructor and then wraps it, so that equality, hashing
 * and printing all go by the string alone; the Name constructor passes its string value through
 * the same check.
 */
package ln.imdb.string;

import ln.base_data.text.Name;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;

/**
 * The key that names a model's database, e.g. in URLs and file names: letters, digits, '_', '-'
 * and '.', not empty.
 */
public final class ModelKey {
	private final String key;

	public ModelKey(@NotNull String key) throws WrongCharacterException {
		if (key.isEmpty()) {
			throw new WrongCharacterException(TextBlock.safeValueOf("The model key is empty."));
		}
		for (int i = 0; i < key.length(); i++) {
			char c = key.charAt(i);
			// Character.isLetterOrDigit accepts any Unicode letter or digit, so "Straße_1" passes
			// while "a b" fails on the space.
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '-' && c != '.') {
				throw new WrongCharacterException(TextBlock.safeValueOf("The model key '" + key + "' must not contain '" + c + "'."));
			}
		}
		this.key = key;
	}

	public ModelKey(@NotNull Name key) throws WrongCharacterException {
		this(key.stringValue());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ModelKey && ((ModelKey) o).key.equals(key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return key;
	}
}
