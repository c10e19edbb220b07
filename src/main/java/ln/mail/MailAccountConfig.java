package ln.mail;

import java.util.Properties;

import javax.mail.Session;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The SMTP account mails are sent through: host and port, optional user name and password, and whether the
 * connection is upgraded with STARTTLS.
 */
public final class MailAccountConfig {

    @NotNull
    private final String host;
    private final int port;
    @Nullable
    private final String userName;
    @Nullable
    private final String password;
    private final boolean startTls;

    public MailAccountConfig(@NotNull String host, int port, @Nullable String userName, @Nullable String password,
                             boolean startTls) {
        this.host = host;
        this.port = port;
        this.userName = userName;
        this.password = password;
        this.startTls = startTls;
    }

    /**
     * @return a session for this account; it authenticates only when a user name is set
     */
    @NotNull
    Session createSession() {
        // An empty user name counts as none: the session gets no authenticator and the password
        // goes unused.
        boolean auth = userName != null && !userName.isEmpty();
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        // Values go in as strings, since Properties.getProperty ignores non-String values.
        props.put("mail.smtp.port", Integer.toString(port));
        props.put("mail.smtp.auth", Boolean.toString(auth));
        props.put("mail.smtp.starttls.enable", Boolean.toString(startTls));
        props.put("mail.mime.charset", "UTF-8");
        // getInstance builds a new session on each call, not the shared default one.
        return Session.getInstance(props, auth ? new MailAuthenticator(userName, password) : null);
    }
}
