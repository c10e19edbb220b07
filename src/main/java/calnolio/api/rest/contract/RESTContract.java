package calnolio.api.rest.contract;

import com.calnolio.base.collection.iterate.ObjectIterable;

import ln.base_data.text.Identifier;

/**
 * Entry point to the REST contract: definition roots looked up by schema ID or iterated, plus the
 * modules and roles.
 */
public interface RESTContract {

  ResourceDefinitionRoot getResourceDefinitionRoot(Identifier schemaID);

  ObjectIterable<? extends ResourceDefinitionRoot> getResourceDefinitionRoots();

  ObjectIterable<? extends ResourceModule> getResourceModules();

  ObjectIterable<? extends ResourceRole> getResourceRoles();

}
