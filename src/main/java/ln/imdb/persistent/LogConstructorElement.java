package ln.imdb.persistent;

/**
 * Passed to the restore constructor of a persistent class when its instance is rebuilt from the
 * transaction log; the fields are then set through their indexes.
 */
public final class LogConstructorElement {
}
