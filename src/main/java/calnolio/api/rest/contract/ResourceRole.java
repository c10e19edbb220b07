package calnolio.api.rest.contract;

/**
 * Role known to the contract only by its identifier.
 */
public interface ResourceRole {

  String getIdentifier();

}
