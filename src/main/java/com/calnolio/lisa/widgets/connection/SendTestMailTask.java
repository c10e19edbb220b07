package com.calnolio.lisa.widgets.connection;

import com.calnolio.lisa.connections.mail.SMTPConnection;

import javax.mail.internet.MimeBodyPart;

import ln.mail.MailMessage;
import ln.mail.MailMessageService;
import ln.mail.MailRecipient;

import org.jetbrains.annotations.NotNull;

/**
 * Sends a short test mail through the SMTP connection entered in a panel. A failure is handed back in the given
 * one-element array; it stays null on success.
 */
final class SendTestMailTask implements Runnable {
    private final SMTPConnection connection;
    private final String sender;
    private final String recipient;
    /**
     * Shared with the caller, which reads index 0 once the task has ended.
     */
    private final Exception[] exception;

    /**
     * Reads the connection from the panel at once, on the calling thread.
     */
    SendTestMailTask(@NotNull SMTPConnectionPanel panel, @NotNull String sender, @NotNull String recipient,
                     @NotNull Exception[] exception) {
        // The connection data is copied from the panel here, so edits made while the mail is sent
        // do not change it.
        this.connection = new SMTPConnection(panel.getConnectionData());
        this.sender = sender;
        this.recipient = recipient;
        this.exception = exception;
    }

    @Override
    public void run() {
        try {
            MailMessage message = new MailMessage("Test-E-Mail");
            // The recipient is given without a display name, only by address.
            message.addRecipient(new MailRecipient(null, recipient));
            message.addMailPart(mixed -> {
                MimeBodyPart part = new MimeBodyPart();
                part.setText("Dies ist eine Test-E-Mail.", "UTF-8");
                mixed.addBodyPart(part);
            });
            new MailMessageService(connection.getSession()).sendMail(message, sender);
        } catch (Exception e) {
            // Any exception, including one thrown while building the message, is stored instead of
            // leaving run.
            exception[0] = e;
        }
    }
}
