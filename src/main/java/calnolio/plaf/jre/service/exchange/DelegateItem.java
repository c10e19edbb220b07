/*
 * Exchange item whose local fields can be refreshed from a backing EWS object.
 */
package calnolio.plaf.jre.service.exchange;

import calnolio.service.exchange.ExchangeException;
import calnolio.service.exchange.ExchangeItem;

interface DelegateItem<T> extends ExchangeItem {

    void updateFromDelegate(T item) throws ExchangeException;
    
}
