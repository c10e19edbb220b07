package ln.base_util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A list that holds its elements weakly; collected elements drop out.
 */
public class WeakReferenceList<T> {

	private final List<WeakReference<T>> references = new ArrayList<>();

	/**
	 * Only a weak reference is stored; the caller must keep the element reachable for it to stay
	 * listed.
	 */
	public synchronized void add(@NotNull T object) {
		references.add(new WeakReference<>(object));
	}

	/**
	 * @return the elements still alive, in the order added
	 */
	@NotNull
	public synchronized List<T> getObjects() {
		// Holding the result keeps its elements from being collected.
		List<T> result = new ArrayList<>(references.size());
		for (Iterator<WeakReference<T>> it = references.iterator(); it.hasNext(); ) {
			T object = it.next().get();
			if (object == null) {
				// Reading also prunes the references whose element is gone.
				it.remove();
			} else {
				result.add(object);
			}
		}
		return result;
	}
}
