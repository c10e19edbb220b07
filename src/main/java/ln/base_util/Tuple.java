/*
 * Holds two values, either possibly null, fixed at construction and returned unchanged by the
 * getters.
 */
package ln.base_util;

/**
 * Two values.
 */
public class Tuple<T1, T2> {

	private final T1 element1;
	private final T2 element2;

	public Tuple(T1 element1, T2 element2) {
		this.element1 = element1;
		this.element2 = element2;
	}

	public T1 getElement1() {
		return element1;
	}

	public T2 getElement2() {
		return element2;
	}
}
