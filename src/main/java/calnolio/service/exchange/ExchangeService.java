/*
 * VM service that opens an ExchangeConnection from a connection-type URI, the account's e-mail
 * address, its password and a host.
 */
package calnolio.service.exchange;

import ln.base_data.text.EMailAddress;
import ln.base_data.text.Password;
import ln.base_data.text.URIHost;
import ln.base_data.uri.URI;
import ln.base_lang.VMService;

public interface ExchangeService extends VMService{
		
	ExchangeConnection create(URI connectionType, EMailAddress effectiveId, Password password ,URIHost host);
}
