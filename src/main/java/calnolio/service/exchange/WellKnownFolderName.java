/*
 * Names standard mailbox folders that findMailMessages can search.
 */
package calnolio.service.exchange;

public enum WellKnownFolderName {
    SENT_ITEMS,
    CALENDAR,
    CONTACTS,
    SENT_MAIL,
    INBOX,
    OUTBOX
}
