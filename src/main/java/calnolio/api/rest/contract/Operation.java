package calnolio.api.rest.contract;

import calnolio.api.rest.contract.content.ContentValueType;

/**
 * Describes one supported operation: its type, its requirement level, and whether its request and
 * response are arrays with their value types and descriptions.
 */
public interface Operation {

  OperationType getOperationType();

  OperationRequirement getOperationRequirement();

  boolean isRequestArray();

  ContentValueType getRequestContentValueType();

  boolean isResponseArray();

  ContentValueType getResponseContentValueType();

  String getLongDescription();

  String getShortDescription();

}
