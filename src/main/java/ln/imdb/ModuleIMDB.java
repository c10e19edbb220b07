package ln.imdb;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import ln.base_data.Data;
import ln.imdb.module.ModuleKey;
import ln.imdb.txn.ChangeManager;
import ln.imdb.veto.DependencyManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One module's in-memory database: its root object, the data of its swapped fields and the change
 * manager through which its persistent fields are read and written.
 */
public final class ModuleIMDB {
	private final Database database;
	private final ModuleKey moduleKey;
	private final IMDBRoot root;
	/**
	 * Each module has its own change manager and dependency manager, separate from the other
	 * modules of the database.
	 */
	private final ChangeManager changeManager = new ChangeManager();
	private final DependencyManager dependencyManager = new DependencyManager();
	/**
	 * Swapped field values by owner object (by identity) and field index.
	 */
	private final Map<Object, Map<Integer, Data>> swapData = new IdentityHashMap<>();

	public ModuleIMDB(@NotNull Database database, @NotNull ModuleKey moduleKey, @NotNull IMDBRoot root) {
		this.database = database;
		this.moduleKey = moduleKey;
		this.root = root;
	}

	@NotNull
	public Database getDatabase() {
		return database;
	}

	@NotNull
	public ModuleKey getModuleKey() {
		return moduleKey;
	}

	@NotNull
	public IMDBRoot getRoot() {
		return root;
	}

	@NotNull
	public ChangeManager getChangeManager() {
		return changeManager;
	}

	@NotNull
	public DependencyManager getDependencyManager() {
		return dependencyManager;
	}

	/**
	 * Synchronized on this IMDB, apart from the database's data lock, so threads that share the
	 * read lock still see a consistent map.
	 */
	@Nullable
	public synchronized Data readSwapData(@NotNull Object owner, int index) {
		Map<Integer, Data> fields = swapData.get(owner);
		// Null both when the owner has no swap data and when null was stored for that field.
		return fields == null ? null : fields.get(index);
	}

	public synchronized void writeSwapData(@NotNull Object owner, int index, @Nullable Data data) {
		// Owners are keys by identity: two equal but distinct owners get separate entries. Storing
		// null keeps the entry.
		swapData.computeIfAbsent(owner, o -> new HashMap<>()).put(index, data);
	}

	@Override
	public String toString() {
		return "IMDB " + moduleKey;
	}
}
