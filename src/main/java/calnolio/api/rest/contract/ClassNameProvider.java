/*
 * Contract for definitions that expose a class name and its expanded Java class name.
 */
package calnolio.api.rest.contract;

public interface ClassNameProvider {

  String getClassName();

  String getExpandedJavaClassName();

}
