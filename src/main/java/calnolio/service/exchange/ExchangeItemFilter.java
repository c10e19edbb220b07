/*
 * Predicate that selects which items a find method returns.
 */
package calnolio.service.exchange;

import java.util.function.Predicate;

public interface ExchangeItemFilter<T extends ExchangeItem> extends Predicate<T>{

}
