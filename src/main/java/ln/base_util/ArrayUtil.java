package ln.base_util;

import java.lang.reflect.Array;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Copies of arrays with an element added, inserted or removed.
 */
public final class ArrayUtil {

	private ArrayUtil() {
	}

	/**
	 * @param array the array, or null for none
	 * @param emptyArray an empty array of the element type, for a null array
	 * @return a copy with the element appended
	 */
	@NotNull
	public static <T> T[] addToArray(@Nullable T[] array, T element, @NotNull T[] emptyArray) {
		// When there is no array, the empty array supplies the element type of the result.
		T[] source = array == null ? emptyArray : array;
		// copyOf keeps the runtime component type, so the result is an array of the same class.
		T[] result = Arrays.copyOf(source, source.length + 1);
		result[source.length] = element;
		return result;
	}

	/**
	 * @return a copy with the value appended
	 */
	@NotNull
	public static int[] addToArray(@NotNull int[] array, int value) {
		int[] result = Arrays.copyOf(array, array.length + 1);
		result[array.length] = value;
		return result;
	}

	/**
	 * @return a copy with the element at the index inserted
	 */
	@NotNull
	public static <T> T[] insertToArray(@NotNull T[] array, int index, T element) {
		T[] result = Arrays.copyOf(array, array.length + 1);
		// Shifts the tail right by one. The index must be 0 to length. Example: [a, b, c], index
		// 1, x gives [a, x, b, c].
		System.arraycopy(array, index, result, index + 1, array.length - index);
		result[index] = element;
		return result;
	}

	/**
	 * @return a copy with the elements inserted at the index
	 */
	@NotNull
	public static <T> T[] insertToArray(@NotNull T[] array, int index, @NotNull Object[] elements) {
		T[] result = Arrays.copyOf(array, array.length + elements.length);
		System.arraycopy(array, index, result, index + elements.length, array.length - index);
		// Each element must fit the array's component type, else ArrayStoreException is thrown.
		System.arraycopy(elements, 0, result, index, elements.length);
		return result;
	}

	/**
	 * @return a copy without the first element equal to the given one, or the array itself if it holds none
	 */
	@NotNull
	public static <T> T[] removeFromArray(@NotNull T[] array, T element) {
		int index = indexOf(array, element);
		// Returns the same array, not a copy, when the element is absent.
		return index < 0 ? array : removeFromArray(array, index);
	}

	/**
	 * @return a copy without the element at the index
	 */
	@NotNull
	public static <T> T[] removeFromArray(@NotNull T[] array, int index) {
		@SuppressWarnings("unchecked")
		T[] result = (T[]) Array.newInstance(array.getClass().getComponentType(), array.length - 1);
		System.arraycopy(array, 0, result, 0, index);
		// Example: [a, b, c] with index 1 gives [a, c].
		System.arraycopy(array, index + 1, result, index, array.length - index - 1);
		return result;
	}

	/**
	 * @return a new array of the elements of both
	 */
	@NotNull
	public static <T> T[] joinArrays(@NotNull T[] first, @NotNull T[] second) {
		T[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/**
	 * @return the index of the first element equal to the given one, or -1
	 */
	public static int indexOf(@NotNull Object[] array, Object element) {
		for (int i = 0; i < array.length; i++) {
			if (Util.equals(array[i], element)) {
				return i;
			}
		}
		return -1;
	}

	public static boolean contains(@NotNull Object[] array, Object element) {
		return indexOf(array, element) >= 0;
	}
}
