/*
 * Groups the five operation containers of one resource: create, read, update, execute request and
 * execute response. Each container reads its requirement from the entry through the matching
 * operation accessor. The client-mode flag decides which containers count as required, and with it
 * whether their types later become request or response variants. getPaths walks all five trees to
 * collect the paths of resource-typed containers, and does so only outside client mode.
 */
package calnolio.plaf.jre.service.res.codegenerator;

import java.util.ArrayList;
import java.util.List;

import calnolio.api.rest.contract.DataStructureEntry;

class ResourceOperations extends ResourceMetaData {

  private final boolean client;
  private final ResourceContainer create;
  private final ResourceContainer read;
  private final ResourceContainer update;
  private final ResourceContainer executeRequest;
  private final ResourceContainer executeResponse;

  ResourceOperations(boolean clientMode) {
    this.client = clientMode;
    // Outside client mode, create, update and executeRequest are required and so take request
    // types, while read and executeResponse take response types. Client mode reverses this.
    create = new ResourceContainer("Create", ResourceContainer.ContainerType.EMPTY, DataStructureEntry::getCreateOperationRequirement, !clientMode);
    read = new ResourceContainer("Read", ResourceContainer.ContainerType.EMPTY, DataStructureEntry::getReadOperationRequirement, clientMode);
    update = new ResourceContainer("Update", ResourceContainer.ContainerType.EMPTY, DataStructureEntry::getUpdateOperationRequirement, !clientMode);
    // executeRequest reuses the create requirement, and executeResponse reuses the read
    // requirement.
    executeRequest = new ResourceContainer("ExecuteRequest", ResourceContainer.ContainerType.EMPTY, DataStructureEntry::getCreateOperationRequirement, !clientMode);
    executeResponse = new ResourceContainer("ExecuteResponse", ResourceContainer.ContainerType.EMPTY, DataStructureEntry::getReadOperationRequirement, clientMode);
  }

  ResourceContainer getUpdate() {
    return update;
  }

  ResourceContainer getCreate() {
    return create;
  }

  ResourceContainer getRead() {
    return read;
  }

  ResourceContainer getExecuteResponse() {
    return executeResponse;
  }

  ResourceContainer getExecuteRequest() {
    return executeRequest;
  }

  ResourceContainer[] getOperations() {
    // A new array in a fixed order on each call. That order decides the order of the collected
    // paths.
    return new ResourceContainer[]{create, read, update, executeRequest, executeResponse};
  }

  List<String> getPaths() {
    ArrayList<String> paths = new ArrayList<>();
    for (ResourceContainer container : getOperations()) {
      collectPaths(container, paths);
    }
    return paths;
  }

  /**
   * Works depth-first. A resource-typed container adds "path.name" and its children are not
   * visited, while any other container is only descended into. For example, path "a.b" and name
   * "_X" give "a.b._X", and a repeat of it is skipped, so first-seen order is kept.
   */
  void collectPaths(ResourceContainer container, List<String> paths) {
    if (isPathRelevant(container)) {
      final String resourcePath = container.getContainerMeta().getContainerPath() + "." + container.getContainerMeta().getContainerName();
      if (!paths.contains(resourcePath)) {
        paths.add(resourcePath);
      }
    } else {
      for (ResourceContainer c : container.getChildren()) {
        collectPaths(c, paths);
      }
    }
  }

  private boolean isPathRelevant(ResourceContainer container) {
    // In client mode no container is relevant, so getPaths visits every node and returns an empty
    // list.
    return !client && (
        container.getContainerType() == ResourceContainer.ContainerType.RESPONSE_RES
            || container.getContainerType() == ResourceContainer.ContainerType.RESPONSE_RES_ARRAY
            || container.getContainerType() == ResourceContainer.ContainerType.REQUEST_RES
            || container.getContainerType() == ResourceContainer.ContainerType.REQUEST_RES_ARRAY
    );
  }
}
