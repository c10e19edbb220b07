package ln.imdb;

import ln.base_data.other.Binary;

import org.jetbrains.annotations.NotNull;

/**
 * What the database keeps about a module: its number, its schema and the jar of its classes.
 */
public interface ModuleIMDBInformation {

	/**
	 * A boxed Integer, as ModuleKey#getModuleID returns.
	 */
	@NotNull
	Integer getModuleID();

	@NotNull
	SchemaMetaInformation getSchemaMetaInformation();

	/**
	 * @return the jar that holds the module's classes.
	 */
	@NotNull
	Binary getClasses();
}
