package calnolio.api.rest.contract;

/**
 * Service definition type with no members of its own.
 */
public interface ServiceDefinition {
}
