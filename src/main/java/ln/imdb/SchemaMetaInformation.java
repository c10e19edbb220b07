package ln.imdb;

import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Describes the schema of a module: its name and the class that builds the module's database root.
 */
public interface SchemaMetaInformation {

	/**
	 * Returned as Text, not as a String.
	 */
	@NotNull
	Text getSchema();

	/**
	 * @return the name of the module's {@link IMDBBuilder} class.
	 */
	@NotNull
	Text getImdbBuilderClassName();
}
