package ln.imdb.veto;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import ln.imdb.txn.Transaction;

import org.jetbrains.annotations.NotNull;

/**
 * Knows which objects of an ModuleIMDB depend on which: an object may not be deleted while others depend
 * on it.
 */
public final class DependencyManager {
	/**
	 * Targets and dependants are matched by identity, not equals. A target's set is never empty:
	 * it is dropped with its last dependant, so any set present means a veto.
	 */
	private final Map<KillingVetoable, Set<Object>> dependants = new IdentityHashMap<>();

	/**
	 * @return the dependency manager of the current transaction's IMDB.
	 */
	@NotNull
	public static DependencyManager current() {
		return Transaction.current().getIMDB().getDependencyManager();
	}

	public synchronized void addDependant(@NotNull KillingVetoable target, @NotNull Object dependant) {
		// Adding the same dependant twice keeps one entry; a single removal clears it.
		dependants.computeIfAbsent(target, t -> Collections.newSetFromMap(new IdentityHashMap<>())).add(dependant);
	}

	public synchronized void removeDependant(@NotNull KillingVetoable target, @NotNull Object dependant) {
		Set<Object> set = dependants.get(target);
		if (set != null && set.remove(dependant) && set.isEmpty()) {
			dependants.remove(target);
		}
	}

	/**
	 * @throws IllegalStateException if other objects still depend on the target.
	 */
	public synchronized void checkKillingVetoedAndThrow(@NotNull KillingVetoable target) {
		Set<Object> set = dependants.get(target);
		if (set != null) {
			throw new IllegalStateException(target + " can't be deleted: " + set.size() + " object(s) depend on it");
		}
	}
}
