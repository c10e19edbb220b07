package ln.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Answers the mail session's request for credentials with a fixed user name and password.
 */
public final class MailAuthenticator extends Authenticator {

    private final PasswordAuthentication authentication;

    public MailAuthenticator(String userName, String password) {
        authentication = new PasswordAuthentication(userName, password);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return authentication;
    }
}
