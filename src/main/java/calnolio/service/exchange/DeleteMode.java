/*
 * Chooses how ExchangeItem.delete removes an item: moved aside or permanently.
 */
package calnolio.service.exchange;

public enum DeleteMode {
	MOVE_TO_DELETED_ITEMS, HARD_DELETE
}
