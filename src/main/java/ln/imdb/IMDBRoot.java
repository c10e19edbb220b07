package ln.imdb;

/**
 * The root object of an in-memory database: every persistent object is reached from it.
 */
public interface IMDBRoot {
}
