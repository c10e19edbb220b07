package calnolio.api.rest.contract;

import java.util.List;

/**
 * Interface definition that can list, through a definition root, every resource that provides its
 * entries.
 */
public interface InterfaceDefinition extends DataStructureEntriesProvider, ClassNameProvider {

  List<? extends DataStructureEntriesProvider> getAllImplementingResources(ResourceDefinitionRoot resourceDefinitionRoot);

}
