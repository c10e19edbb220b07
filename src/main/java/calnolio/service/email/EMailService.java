/*
 * VM service for sending one EMail; failures surface as IOException.
 */
package calnolio.service.email;

import java.io.IOException;

import ln.base_lang.VMService;

public interface EMailService extends VMService {
    
    void sendEMail(EMail eMail) throws IOException;

}
