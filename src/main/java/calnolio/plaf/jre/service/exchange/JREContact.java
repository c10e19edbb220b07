/*
 * Keeps a contact's name and e-mail address in two places: the fields of the Contact superclass
 * and an EWS contact item reached through an ItemDelegate. Each setter writes both places, the
 * superclass first. update, save and delete pass straight to the delegate. updateFromDelegate
 * copies the EWS item's values back into the superclass only.
 */
package calnolio.plaf.jre.service.exchange;

import ln.base_data.text.EMailAddress;
import ln.base_data.text.Name;
import ln.base_encode.DecodingException;

import calnolio.service.exchange.Contact;
import calnolio.service.exchange.DeleteMode;
import calnolio.service.exchange.ExchangeException;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.enumeration.property.EmailAddressKey;
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException;
import microsoft.exchange.webservices.data.misc.OutParam;
import microsoft.exchange.webservices.data.property.complex.EmailAddress;

/**
 * Contact backed by an EWS contact: the name is its display name, the address its first e-mail
 * address. The setters declare no ExchangeException, so an EWS failure there surfaces as
 * IllegalStateException.
 */
final class JREContact extends Contact implements DelegateItem<microsoft.exchange.webservices.data.core.service.item.Contact> {

    private final ItemDelegate<microsoft.exchange.webservices.data.core.service.item.Contact> delegate;

    /**
     * Creates a new EWS contact bound to the service. Any exception from its constructor is
     * wrapped into ExchangeException.
     */
    JREContact(ExchangeService service) throws ExchangeException {
        try {
            this.delegate = new ItemDelegate<microsoft.exchange.webservices.data.core.service.item.Contact>(new microsoft.exchange.webservices.data.core.service.item.Contact(service));
        } catch (Exception e) {
            throw new ExchangeException(e);
        }
    }

    /**
     * Wraps a delegate whose EWS item already exists.
     */
    JREContact(ItemDelegate<microsoft.exchange.webservices.data.core.service.item.Contact> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setName(Name name) {
        super.setName(name);
        // The superclass value is set before the EWS write, so it already holds the new name even
        // if the write fails.
        delegate.write(item -> item.setDisplayName(name.stringValue()));
    }

    @Override
    public void setEMailAddress(EMailAddress eMailAddress) {
        super.setEMailAddress(eMailAddress);
        // Writes the EmailAddress1 entry, the same entry that updateFromDelegate reads back.
        delegate.write(item -> item.getEmailAddresses().setEmailAddress(EmailAddressKey.EmailAddress1, new EmailAddress(eMailAddress.stringValue())));
    }

    @Override
    public void update(boolean force) throws ExchangeException {
        delegate.update(force);
    }

    @Override
    public void save() throws ExchangeException {
        delegate.save();
    }

    @Override
    public void delete(DeleteMode mode) throws ExchangeException {
        delegate.delete(mode);
    }

    /**
     * Writes only through super, so the EWS item is not touched again. An address that does not
     * decode, or none, becomes NIL.
     */
    @Override
    public void updateFromDelegate(microsoft.exchange.webservices.data.core.service.item.Contact contact) throws ExchangeException {
        try {
            super.setName(Name.valueOf(contact.getDisplayName()));
            OutParam<EmailAddress> address = new OutParam<EmailAddress>();
            try {
                // tryGetValue fills the OutParam only when it returns true. When the entry is
                // absent, NIL is used without decoding anything.
                super.setEMailAddress(contact.getEmailAddresses().tryGetValue(EmailAddressKey.EmailAddress1, address)
                        ? EMailAddress.TYPE.decode(address.getParam().getAddress()) : EMailAddress.NIL);
            } catch (DecodingException e) {
                super.setEMailAddress(EMailAddress.NIL);
            }
        } catch (ServiceLocalException e) {
            // Covers failures from reading both the display name and the addresses.
            throw new ExchangeException(e);
        }
    }
}
