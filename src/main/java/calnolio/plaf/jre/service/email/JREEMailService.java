package calnolio.plaf.jre.service.email;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import calnolio.service.email.EMail;
import calnolio.service.email.EMailService;

/**
 * Sends each e-mail as plain text over SMTP. The server and the sender come from the JavaMail system
 * properties: {@code mail.smtp.host}, {@code mail.smtp.port} and {@code mail.from}.
 */
public class JREEMailService implements EMailService {

    @Override
    public void sendEMail(EMail eMail) throws IOException {
        try {
            // A new session is built from the system properties for each e-mail, so a change of
            // the SMTP properties applies to the next send.
            MimeMessage message = new MimeMessage(Session.getInstance(System.getProperties()));
            message.setFrom();
            // The strict flag parses the address strictly. A malformed one fails as a
            // MessagingException and is reported as an IOException.
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(eMail.getAddress().stringValue(), true));
            message.setSubject(eMail.getSubject().stringValue(), StandardCharsets.UTF_8.name());
            message.setText(eMail.getBody().stringValue(), StandardCharsets.UTF_8.name());
            Transport.send(message);
        } catch (MessagingException e) {
            throw new IOException("sending the e-mail to " + eMail.getAddress().stringValue() + " failed", e);
        }
    }
}
