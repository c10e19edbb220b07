package calnolio.api.rest.contract;

import ln.base_data.text.Name;

/**
 * Pairs a module alias with the definition root that serves as its schema.
 */
public interface ResourceModule {

  Name getAlias();

  ResourceDefinitionRoot getSchema();

}
