package com.calnolio.lisa.mail;

import com.calnolio.lisa.connections.mail.SMTPConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionService;
import java.util.concurrent.Future;

import javax.mail.MessagingException;

import ln.base_concurrency.ThreadPool;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.mail.MailAccountConfig;
import ln.mail.MailMessage;
import ln.mail.MailMessageService;
import ln.mail.MailRecipient;

/**
 * Service class specialized for sending bulks of messages.
 */
public final class MassMailService extends MailMessageService {

    /**
     * Fixes which createMassMailCompletionService overload is allowed and which future list
     * exists; the other list stays null.
     */
    private final boolean singleSender;

    private List<Future<Void>> futures;
    private List<Future<MailRecipient>> sendFutures;

    public MassMailService(MailAccountConfig config, boolean singleSender) {
        super(config);
        this.singleSender = singleSender;
        initFutureLists();
    }

    public MassMailService(SMTPConnection smtpConnection, boolean singleSender) {
        super(smtpConnection.getSession());
        this.singleSender = singleSender;
        initFutureLists();
    }

    /**
     * Creates a {@link CompletionService} for sending messages from one sender to specific recipients. Throws an
     * {@link java.lang.IllegalStateException} if the service has been initialized with <code>singleSender</code>
     * set to <code>false</code>.
     * <p>
     * The {@link CompletionService#poll()} and {@link CompletionService#take()} methods of the {@link CompletionService}
     * return an object of type {@link MailRecipient} which has been sent if no exception occurs; otherwise the exception
     * is a {@link javax.mail.MessagingException} with message in format {recipient name} ({DE: E-Mail:} '{recipient Email}')\t\t: {exception message}
     *
     * @param mails  the list with the messages to send
     * @param sender sender of all messages
     * @return completion service for sending the messages
     */
    public CompletionService<MailRecipient> createMassMailCompletionService(List<MailMessage> mails, String sender) {
        // Only allowed when singleSender is true.
        if (singleSender) {
            CompletionService<MailRecipient> cs = ThreadPool.getInstance().createCompletionService();
            for (final MailMessage msg : mails) {
                Future<MailRecipient> f = cs.submit(() -> {
                    String errMsg;
                    try {
                        sendMail(msg, sender);
                    } catch (MessagingException e) {
                        // Assumes every message has at least one recipient; only the first is
                        // reported or returned, and an empty list makes the task fail with an
                        // index error instead.
                        MailRecipient recipient = msg.getRecipients().get(0);
                        String email = DisplayDataFormatContextManager.toDisplayString(UIText.DE("E-Mail:"));
                        errMsg = recipient.getPersonalName() + " (" + email + " '" + recipient.getEmail() + "')" + "\t\t: " + e.getMessage() + "\n";
                        // throws MessagingException exception with message in format "personal name ('E-Mail:' 'email')    : exception message"
                        throw new MessagingException(errMsg);
                    }
                    return msg.getRecipients().get(0);
                });
                // Futures accumulate across calls until finishMassMailSending clears them.
                sendFutures.add(f);
            }
            return cs;
        } else
            throw new IllegalStateException("MailMessageService initialized for use with multiple senders, but call to method for one sender only");
    }

    /**
     * Returns a {@link CompletionService} for sending messages from multiple senders. Throws an
     * {@link java.lang.IllegalStateException} if the service has been initialized with <code>singleSender</code>
     * set to <code>true</code>.
     * <p>
     * The collection of {@link Future}s for the {@link CompletionService} methods to work is saved in the
     * {@link MassMailService#futures} field and can be manually emptied once all tasks have ended.
     *
     * @param mails collection of messages to send grouped into a map by their senders
     * @return collection of Future to be used with {@link CompletionService#poll()} or {@link CompletionService#take()}
     */
    public List<Future<Void>> createMassMailCompletionService(final Map<String, List<MailMessage>> mails) {
        // Only allowed when singleSender is false; each map key is the sender for all messages
        // in its list.
        if (!singleSender) {
            CompletionService<Void> cs = ThreadPool.getInstance().createCompletionService();
            List<Future<Void>> mailFutures = new ArrayList<>();
            for (Map.Entry<String, List<MailMessage>> entry : mails.entrySet())
                for (final MailMessage msg : entry.getValue()) {
                    Future<Void> f = cs.submit(() -> {
                        sendMail(msg, entry.getKey());
                        return null;
                    });
                    // Stored both in the shared field, which accumulates until cleared, and in a
                    // per-call list returned to the caller.
                    futures.add(f);
                    mailFutures.add(f);
                }
            return mailFutures;
        } else
            throw new IllegalStateException("MailMessageService initialized for use with one sender only, but call to method for multiple senders");
    }

    /**
     * Clears the stored {@link Future}s; to be called once all {@link Future}s have finished.
     */
    public void finishMassMailSending() {
        // Clears only the list that exists for this mode; the other one is null.
        if (singleSender)
            sendFutures.clear();
        else
            futures.clear();
    }

    private void initFutureLists() {
        if (singleSender) {
            sendFutures = new ArrayList<>();
            futures = null;
        } else {
            futures = new ArrayList<>();
            sendFutures = null;
        }
    }
}
