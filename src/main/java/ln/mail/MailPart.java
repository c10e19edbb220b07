package ln.mail;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMultipart;

/**
 * A part of the body of a {@link MailMessage}.
 */
public interface MailPart {

    /**
     * Adds this part to the mixed multipart that is the message's content.
     */
    void fill(MimeMultipart mixed) throws MessagingException;
}
