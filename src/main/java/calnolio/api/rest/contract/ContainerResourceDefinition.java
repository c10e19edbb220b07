package calnolio.api.rest.contract;

/**
 * Combines operations, data entries, class names and activation into one definition, adding
 * container and transaction settings.
 */
public interface ContainerResourceDefinition extends OperationResourceDefinition, DataStructureEntriesProvider, ClassNameProvider, ActivatableResource {

  boolean hasContainer(OperationType operationType, boolean requestContainer);

  boolean runInWriteTransaction();

  String getContainerPath();

}
