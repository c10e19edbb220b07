package ln.imdb.txn;

import ln.imdb.snapshot.api.DefaultObjectGraphMember;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads and writes the persistent fields of the objects of an ModuleIMDB by their index; writes are
 * serialized so concurrent transactions see whole values.
 */
public final class ChangeManager {

	@Nullable
	public synchronized Object getFieldValue(@NotNull DefaultObjectGraphMember object, int index, @NotNull Transaction transaction) {
		return object._ln_getFieldValue(index);
	}

	public synchronized void setFieldValue(@NotNull DefaultObjectGraphMember object, int index, @Nullable Object value, @NotNull Transaction transaction) {
		object._ln_setFieldValue(index, value);
	}
}
