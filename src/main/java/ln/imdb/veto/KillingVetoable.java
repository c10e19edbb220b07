package ln.imdb.veto;

/**
 * A persistent object whose deletion its dependants may veto; see {@link DependencyManager}.
 */
public interface KillingVetoable {
}
