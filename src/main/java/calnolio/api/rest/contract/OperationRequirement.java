package calnolio.api.rest.contract;

/**
 * Requirement levels for an operation, each printed by toString as a one-character symbol.
 */
public enum OperationRequirement {

  FORBIDDEN("-"),
  OPTIONAL("O"),
  OBLIGATION("X"),
  ;

  private final String symbol;

  OperationRequirement(final String symbol) {
    this.symbol = symbol;
  }

  @Override
  public String toString() {
    return symbol;
  }

}
