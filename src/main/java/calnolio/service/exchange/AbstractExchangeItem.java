/*
 * Empty abstract base that leaves every ExchangeItem operation to subclasses.
 */
package calnolio.service.exchange;

public abstract class AbstractExchangeItem implements ExchangeItem {

}
