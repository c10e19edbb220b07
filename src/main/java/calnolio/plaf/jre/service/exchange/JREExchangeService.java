/*
 * Entry point that opens JREExchangeConnection instances. It also holds the mapping from this
 * program's folder names to EWS ones, which every folder search uses.
 */
package calnolio.plaf.jre.service.exchange;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

import ln.base_data.text.EMailAddress;
import ln.base_data.text.Password;
import ln.base_data.text.URIHost;
import ln.base_data.uri.URI;

import calnolio.service.exchange.ExchangeConnection;
import calnolio.service.exchange.ExchangeException;
import calnolio.service.exchange.ExchangeService;

import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName;

public class JREExchangeService implements ExchangeService {
    
    @Override
    public ExchangeConnection create(URI uri, EMailAddress name, Password password, URIHost host) {
        // Each call builds a new connection with its own EWS client; nothing is cached.
        return new JREExchangeConnection(uri, name, password, host);
    }
    
    /**
     * Maps by constant name, written the EWS way: SENT_ITEMS gives SentItems; an unmatched name
     * surfaces as ExchangeException instead of IllegalArgumentException.
     */
    static WellKnownFolderName convertFolderName(calnolio.service.exchange.WellKnownFolderName name) throws ExchangeException {
        try {
            // Keeps each part's first character and lowercases the rest with Locale.ROOT, so the
            // default locale cannot change letters; CALENDAR gives Calendar for valueOf.
            return WellKnownFolderName.valueOf(Arrays.stream(name.toString().split("_"))
                    .map(part -> part.charAt(0) + part.substring(1).toLowerCase(Locale.ROOT)).collect(Collectors.joining()));
        } catch (IllegalArgumentException e) {
            throw new ExchangeException(e);
        }
    }

}
