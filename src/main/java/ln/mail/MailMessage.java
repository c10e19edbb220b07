package ln.mail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A mail to send: subject, recipients and body parts. {@link MailMessageService} turns it into a MIME message.
 */
public final class MailMessage {

    /**
     * The only field that can change after construction.
     */
    @NotNull
    private String subject;
    private final List<MailRecipient> recipients = new ArrayList<>();
    private final List<MailPart> mailParts = new ArrayList<>();

    public MailMessage(@NotNull String subject) {
        this.subject = subject;
    }

    @NotNull
    public String getSubject() {
        return subject;
    }

    public void setSubject(@NotNull String subject) {
        this.subject = subject;
    }

    public void addRecipient(@NotNull MailRecipient recipient) {
        // There is no duplicate check: a recipient added twice is addressed twice.
        recipients.add(recipient);
    }

    /**
     * @return the recipients in the order they were added, read only
     */
    @NotNull
    public List<MailRecipient> getRecipients() {
        // A view, not a copy: it also shows recipients added later.
        return Collections.unmodifiableList(recipients);
    }

    public void addMailPart(@NotNull MailPart part) {
        // Parts are filled into the message in this order.
        mailParts.add(part);
    }

    /**
     * @return the body parts in the order they were added, read only
     */
    @NotNull
    public List<MailPart> getMailParts() {
        return Collections.unmodifiableList(mailParts);
    }
}
