package ln.imdb.snapshot.api;

/**
 * Passed to the restore constructor of a persistent class when its instance is rebuilt from a
 * snapshot; the fields are then set through {@link DefaultObjectGraphMember#_ln_setFieldValue}.
 */
public final class InstanceConstructorElement {
}
