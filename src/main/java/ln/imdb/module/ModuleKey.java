package ln.imdb.module;

import java.util.Objects;

import ln.imdb.string.ModelKey;

import org.jetbrains.annotations.NotNull;

/**
 * Names one module database of a model: the model's key and the module's number.
 */
public final class ModuleKey {
	private final ModelKey modelKey;
	private final int moduleID;

	public ModuleKey(@NotNull ModelKey modelKey, int moduleID) {
		this.modelKey = modelKey;
		this.moduleID = moduleID;
	}

	@NotNull
	public ModelKey getModelKey() {
		return modelKey;
	}

	@NotNull
	public Integer getModuleID() {
		// Boxed on each call, so compare results with equals(), not ==.
		return moduleID;
	}

	@Override
	public boolean equals(Object o) {
		// Equal only when both the model key and the module number match; hashCode uses the same
		// two fields.
		return o instanceof ModuleKey && ((ModuleKey) o).moduleID == moduleID && ((ModuleKey) o).modelKey.equals(modelKey);
	}

	@Override
	public int hashCode() {
		return Objects.hash(modelKey, moduleID);
	}

	/**
	 * @return e.g. "demo/3" for module 3 of model "demo".
	 */
	@Override
	public String toString() {
		return modelKey + "/" + moduleID;
	}
}
