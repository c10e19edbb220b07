package calnolio.api.rest.contract;

import com.calnolio.base.collection.list.RList;
import com.calnolio.base.collection.map.RMap;

import java.util.List;
import java.util.Set;

/**
 * Resource definition that adds roles, the operation types granted to each role name, the
 * supported operations and per-operation message support.
 */
public interface OperationResourceDefinition extends ResourceDefinition {

  RList<? extends ResourceRole> getRoles();

  RMap<String, Set<OperationType>> getGrantedOperationsForRole();

  List<? extends Operation> getSupportedOperations();

  Operation getOperation(OperationType operationType);

  boolean isMessageSupported(OperationType operationType, boolean requestMessage);

}
