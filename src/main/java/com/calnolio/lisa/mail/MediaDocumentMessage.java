package com.calnolio.lisa.mail;

import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.htmlmail.MediaDocumentMailPart;
import com.calnolio.lisa.doc.htmlmail.ModelFileProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ln.base_data.i18n.UIUnicodeData;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.mail.MailMessage;
import ln.mail.MailRecipient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wrapper class for creating a {@link MailMessage} from a {@link MediaDocument}
 */
public class MediaDocumentMessage {
    private String subject;
    private MediaDocument document;
    private List<MailRecipient> recipients;
    private boolean displayFooter;
    private String footerText;
    private ModelFileProvider modelFileProvider;

    /**
     * @param subject   UI data, message subject
     * @param document  document, body of the message
     */
    public MediaDocumentMessage(@NotNull UIUnicodeData subject, @NotNull DataFormatContext formatContext, @NotNull MediaDocument document, @Nullable MailRecipient recipient) {
        this(DisplayDataFormatContextManager.toDisplayString(subject, formatContext),
                document,
                recipient);
    }

    /**
     * @param subject   message subject
     * @param document  document, body of the message
     */
    private MediaDocumentMessage(String subject, @NotNull MediaDocument document, @Nullable MailRecipient recipient) {
        // Starts with no footer and no model file provider; a null recipient leaves the list
        // empty.
        recipients = new ArrayList<>();
        displayFooter = false;
        modelFileProvider = null;
        this.subject = subject;
        this.document = document;
        if (recipient != null)
            recipients.add(recipient);
    }

    /**
     * @param subject  message subject
     * @param document document, body of the message
     */
    public MediaDocumentMessage(String subject, @NotNull MediaDocument document) {
        this(subject, document, null);
    }

    /**
     * Sets the {@link ModelFileProvider} passed to the {@link MediaDocumentMailPart}.
     * @param modelFileProvider the provider
     */
    public void setModelFileProvider(ModelFileProvider modelFileProvider) {
        this.modelFileProvider = modelFileProvider;
    }

    /**
     * The second argument is the hostname shown in the footer, stored in footerText.
     */
    public void setDisplayFooter(boolean displayFooter, String hostname) {
        this.displayFooter = displayFooter;
        this.footerText = hostname;
    }


    /**
     * Creates an actual {@link MailMessage} object with the document as body, adding the footer if enabled.
     *
     * @param formatContext format context, used in footer of message
     * @return  the new MailMessage, or null if there is no document
     */
    public MailMessage createMailMessage(DataFormatContext formatContext) {
        // Only reachable when the document is null, which the constructors' non-null contract
        // rules out.
        if (document == null) {
            return null;
        }
        MailMessage msg = new MailMessage(subject);
        // The subject always gets the fixed prefix, whether or not a footer is shown.
        CalnoLioMetaDataMailHelper.addSubjectWithCalnoLioMetaData(msg);
        for (MailRecipient recipient : recipients)
            msg.addRecipient(recipient);
        // The footer is added to the shared document, so calling this twice with the footer
        // enabled appends it twice.
        if (displayFooter)
            CalnoLioMetaDataMailHelper.addFooterWithCalnoLioMetaData(document, formatContext, footerText);
        msg.addMailPart(new MediaDocumentMailPart(document, modelFileProvider));
        return msg;
    }

    public List<MailRecipient> getMailRecipients() {
        // Read-only view; changes to the internal list still show through it.
        return Collections.unmodifiableList(recipients);
    }
}
