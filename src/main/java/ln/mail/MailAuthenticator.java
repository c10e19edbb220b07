package ln.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

import ln.base_data.text.Password;

/**
 * Answers the mail session's request for credentials with a fixed user name and password.
 */
public final class MailAuthenticator extends Authenticator {

    /**
     * Built once; every credential request of the session gets the same user name and password.
     */
    private final PasswordAuthentication authentication;

    public MailAuthenticator(String userName, String password) {
        authentication = new PasswordAuthentication(userName, password);
    }

    public MailAuthenticator(String userName, Password password) {
        // The password is read as text once, here.
        this(userName, password.stringValue());
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return authentication;
    }
}
