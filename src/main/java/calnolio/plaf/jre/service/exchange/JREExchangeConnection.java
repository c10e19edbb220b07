/*
 * Implements an exchange connection on top of one EWS client, built from the URI and credentials
 * given to the constructor and passed to every item the connection creates. The create methods
 * return empty wrappers bound to that client. The find methods query a folder named through
 * JREExchangeService.convertFolderName and wrap each EWS item of the right type. They copy its
 * values into the wrapper with updateFromDelegate and only then apply the caller's filter, so a
 * filter sees loaded values. Mail search reports failures as ExchangeException; appointment and
 * contact search declare none and wrap them in IllegalStateException.
 */
package calnolio.plaf.jre.service.exchange;

import com.calnolio.base.collection.list.IListBuilder;
import com.calnolio.base.collection.list.RList;

import java.net.URISyntaxException;
import java.time.ZoneOffset;

import ln.base_data.text.EMailAddress;
import ln.base_data.text.Password;
import ln.base_data.text.URIHost;
import ln.base_data.time.point.Date;
import ln.base_data.uri.URI;

import calnolio.service.exchange.Appointment;
import calnolio.service.exchange.Contact;
import calnolio.service.exchange.EMailMessage;
import calnolio.service.exchange.ExchangeConnection;
import calnolio.service.exchange.ExchangeException;
import calnolio.service.exchange.ExchangeItemFilter;
import calnolio.service.exchange.Task;
import calnolio.service.exchange.WellKnownFolderName;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.PropertySet;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.core.service.item.EmailMessage;
import microsoft.exchange.webservices.data.core.service.item.Item;
import microsoft.exchange.webservices.data.credential.ExchangeCredentials;
import microsoft.exchange.webservices.data.search.CalendarView;
import microsoft.exchange.webservices.data.search.FindItemsResults;
import microsoft.exchange.webservices.data.search.ItemView;

class JREExchangeConnection implements ExchangeConnection {
    
    private final ExchangeService service;
    
    /**
     * A malformed URI makes createService throw IllegalArgumentException, so no connection is
     * built.
     */
    public JREExchangeConnection(URI uri, EMailAddress name, Password password, URIHost host) {
        service = createService(uri, name, password, host);
    }

    @Override
    public EMailMessage createMailMessage() throws ExchangeException {
        return new JREEmailMessage(service);
    }
    
    @Override
    public RList<EMailMessage> findMailMessages(EMailAddress emailAddress, WellKnownFolderName name, ExchangeItemFilter<EMailMessage> filter, int maxRows) throws ExchangeException {
        try {
            // maxRows is the EWS page size and non-message items count against it. With maxRows
            // 10, 3 other items and 2 messages rejected by the filter, at most 5 messages come
            // back.
            FindItemsResults<Item> rows = service.findItems(JREExchangeService.convertFolderName(name), new ItemView(maxRows));
            if (!rows.getItems().isEmpty()) {
                // Fetches the first-class properties of all found rows in one batch before
                // wrapping reads them; this is skipped for an empty result so no extra request is
                // sent.
                service.loadPropertiesForItems(rows, PropertySet.FirstClassProperties);
            }
            return collectMessages(filter, rows);
        } catch (Exception e) {
            throw new ExchangeException(e);
        }
    }
        
    private RList<EMailMessage> collectMessages(ExchangeItemFilter<EMailMessage> filter,
            FindItemsResults<Item> rows)
            throws ExchangeException {
        IListBuilder<EMailMessage> messages = IListBuilder.of();
        for (Item e : rows) {
            // Rows of other item types are skipped.
            if (e instanceof EmailMessage) {
                EMailMessage message = wrapMessage((EmailMessage)e);
                // The filter runs after updateFromDelegate, so it can test the loaded subject,
                // body and addresses.
                if (filter.test(message)) {
                    messages.inject(message);
                }
            }
        }
        return messages.build();
    }
    
    @Override
    public Appointment createAppointment() throws ExchangeException {
        return new JREAppointment(service);
    }

    /**
     * Searches the calendar from the start of alphaUTC to the end of omegaUTC, both days taken in UTC.
     * Declares no ExchangeException, so a failure surfaces as IllegalStateException.
     */
    @Override
    public RList<Appointment> findAppointments(Date alphaUTC, Date omegaUTC,
            ExchangeItemFilter<Appointment> itemFilter) {
        IListBuilder<Appointment> appointments = IListBuilder.of();
        try {
            // The view runs from alphaUTC at 00:00 UTC up to omegaUTC.next() at 00:00 UTC; alpha
            // and omega on the same day give a one-day window.
            for (microsoft.exchange.webservices.data.core.service.item.Appointment e : service.findAppointments(
                    JREExchangeService.convertFolderName(WellKnownFolderName.CALENDAR),
                    new CalendarView(toJavaDate(alphaUTC), toJavaDate(omegaUTC.next())))) {
                Appointment appointment = wrapAppointment(e);
                if (itemFilter.test(appointment)) {
                    appointments.inject(appointment);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return appointments.build();
    }

    private static java.util.Date toJavaDate(Date date) {
        // Midnight in UTC rather than in the JVM's default zone, so the window does not shift with
        // the host's time zone.
        return java.util.Date.from(date.toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant());
    }

    @Override
    public Contact createContact() throws ExchangeException {
        return new JREContact(service);
    }

    /**
     * Searches the connection's contacts folder. Declares no ExchangeException, so a failure
     * surfaces as IllegalStateException.
     */
    @Override
    public RList<Contact> findContacts(ExchangeItemFilter<Contact> filter) {
        IListBuilder<Contact> contacts = IListBuilder.of();
        try {
            // Integer.MAX_VALUE as page size asks for the whole contacts folder in one page.
            for (Item e : service.findItems(JREExchangeService.convertFolderName(WellKnownFolderName.CONTACTS), new ItemView(Integer.MAX_VALUE))) {
                if (e instanceof microsoft.exchange.webservices.data.core.service.item.Contact) {
                    JREContact contact = new JREContact(new ItemDelegate<microsoft.exchange.webservices.data.core.service.item.Contact>(
                            (microsoft.exchange.webservices.data.core.service.item.Contact) e));
                    // Same wrap-then-load order as wrapMessage, so the filter sees the contact's
                    // loaded values.
                    contact.updateFromDelegate((microsoft.exchange.webservices.data.core.service.item.Contact) e);
                    if (filter.test(contact)) {
                        contacts.inject(contact);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return contacts.build();
    }

    @Override
    public Task createTask() throws ExchangeException {
        return new JRETask(service);
    }
    
    /**
     * Wraps the EWS message and copies its fields into the local copy; the wrapper keeps the same
     * EWS instance for later save, update and delete.
     */
    private static EMailMessage wrapMessage(EmailMessage message)
            throws ExchangeException {
        JREEmailMessage peerMessage = new JREEmailMessage(
                new ItemDelegate<EmailMessage>(message));
        peerMessage.updateFromDelegate(message);
        return peerMessage;
    }
    
    /**
     * Appointment counterpart of wrapMessage.
     */
    private static JREAppointment wrapAppointment(
            microsoft.exchange.webservices.data.core.service.item.Appointment appointment)
            throws ExchangeException {
        JREAppointment peerAppointment = new JREAppointment(
                new ItemDelegate<microsoft.exchange.webservices.data.core.service.item.Appointment>(appointment));
        peerAppointment.updateFromDelegate(appointment);
        return peerAppointment;
    }
    
    private ExchangeService createService(
            URI uri,
            EMailAddress loginName,
            Password password,
            URIHost host) {
        // Every request uses the Exchange 2010 SP1 schema.
        ExchangeService exchangeService = new ExchangeService(
                ExchangeVersion.Exchange2010_SP1);
        
        // Login name, password and host become the user, password and domain of a network
        // credential.
        ExchangeCredentials credentials = ExchangeCredentials.getExchangeCredentialsFromNetworkCredential(
                loginName.stringValue(),
                password.stringValue(),
                host.stringValue());

        exchangeService.setCredentials(credentials);
        
        try {
            // Uses the authority form without query: scheme, authority, path and fragment, each
            // part taken as its string value.
            exchangeService.setUrl(new java.net.URI(
                    uri.getScheme().stringValue(),
                    uri.getAuthority().stringValue(),
                    uri.getPath().stringValue(), 
                    null,
                    uri.getFragment().stringValue()));
        } catch (URISyntaxException e) {
            // A bad URI is a caller error, so it surfaces from the constructor as
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        return exchangeService;
    }
    
    private static ExchangeException identityExchangeException(ExchangeException exception) {
        return exception;
    }


}
