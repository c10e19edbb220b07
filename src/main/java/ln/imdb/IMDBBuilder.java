package ln.imdb;

/**
 * Builds the root of a module's database; each module names its builder class.
 */
public interface IMDBBuilder {

	/**
	 * The implementing class is the one named by SchemaMetaInformation#getImdbBuilderClassName.
	 */
	IMDBRoot createRoot();
}
