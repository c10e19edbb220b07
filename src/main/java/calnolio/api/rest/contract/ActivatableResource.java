/*
 * Contract for definitions that report whether they are activated.
 */
package calnolio.api.rest.contract;

public interface ActivatableResource {

  boolean isActivated();

}
