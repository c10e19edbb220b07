/*
 * Turns a MailMessage into a MIME message and hands it to the mail transport. The subject and each
 * recipient are encoded in the given charset, and each body part adds itself to one mixed
 * multipart. The sender is set only after the message is built, just before sending.
 */
package ln.mail;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.jetbrains.annotations.NotNull;

/**
 * Sends {@link MailMessage}s through a mail session.
 */
public class MailMessageService {

    @NotNull
    private final Session session;

    public MailMessageService(@NotNull MailAccountConfig config) {
        this(config.createSession());
    }

    public MailMessageService(@NotNull Session session) {
        this.session = session;
    }

    /**
     * Sends the message from the given sender address to its recipients.
     */
    public void sendMail(@NotNull MailMessage message, @NotNull String sender) throws MessagingException {
        // UTF-8 is fixed here, matching the mail.mime.charset that MailAccountConfig puts into its
        // session.
        Message mime = createMimeMessage(message, "UTF-8", session);
        mime.setFrom(new InternetAddress(sender));
        Transport.send(mime);
    }

    /**
     * Builds the MIME message: the subject, the recipients as "To" and a mixed multipart filled by the message's parts.
     */
    @NotNull
    public static Message createMimeMessage(@NotNull MailMessage message, @NotNull String charSet,
                                            @NotNull Session session) throws MessagingException {
        MimeMessage mime = new MimeMessage(session);
        mime.setSubject(message.getSubject(), charSet);
        for (MailRecipient recipient : message.getRecipients()) {
            try {
                mime.addRecipient(Message.RecipientType.TO,
                        new InternetAddress(recipient.getEmail(), recipient.getPersonalName(), charSet));
            } catch (UnsupportedEncodingException e) {
                // InternetAddress reports an unknown charset name as UnsupportedEncodingException;
                // wrapping it keeps MessagingException as the method's only checked exception.
                throw new MessagingException(e.getMessage(), e);
            }
        }
        MimeMultipart mixed = new MimeMultipart("mixed");
        for (MailPart part : message.getMailParts()) {
            part.fill(mixed);
        }
        mime.setContent(mixed);
        mime.setSentDate(new Date());
        // saveChanges updates the headers from the content set above, so it must come after
        // setContent.
        mime.saveChanges();
        return mime;
    }
}
