/*
 * Operations every Exchange item supports: update, save and delete, each able to throw
 * ExchangeException.
 */
package calnolio.service.exchange;

public interface ExchangeItem {
	void update(boolean singleItem) throws ExchangeException;
	
	void save() throws ExchangeException;

	void delete(DeleteMode deleteMode) throws ExchangeException;
}
