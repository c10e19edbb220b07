package calnolio.service.email;

import ln.base_data.text.EMailAddress;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;

/**
 * Holds an address, subject and body. The fields are set once by the constructor.
 */
public class EMail {
    
    private EMailAddress address;
    
    private Text subject;
    
    private TextBlock body;
    
    public EMail(EMailAddress address, Text subject, TextBlock body) {
        this.address = address;
        this.subject = subject;
        this.body = body;
    }

    public EMailAddress getAddress() {
        return address;
    }

    public Text getSubject() {
        return subject;
    }

    public TextBlock getBody() {
        return body;
    }
    
}
