/*
 * Mirrors an email message between the inherited local copy and a wrapped EWS EmailMessage.
 * Subject, body and the To, Cc and Bcc lists are set on both, and an EWS failure in any of these
 * setters comes back as ExchangeException. A message to send starts empty on a service. A found
 * message is built around the loaded EWS message and copied into the local copy by
 * updateFromDelegate. sendEMail sends the EWS item, optionally keeping a copy in Sent Items, while
 * update, save and delete pass through the ItemDelegate.
 */
package calnolio.plaf.jre.service.exchange;

import java.util.Iterator;

import ln.base_data.text.EMailAddress;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_encode.DecodingException;

import calnolio.service.exchange.DeleteMode;
import calnolio.service.exchange.EMailMessage;
import calnolio.service.exchange.ExchangeException;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName;
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException;
import microsoft.exchange.webservices.data.core.service.item.EmailMessage;
import microsoft.exchange.webservices.data.property.complex.EmailAddress;
import microsoft.exchange.webservices.data.property.complex.EmailAddressCollection;
import microsoft.exchange.webservices.data.property.complex.MessageBody;

final class JREEmailMessage extends EMailMessage implements DelegateItem<EmailMessage> {

    private final ItemDelegate<EmailMessage> delegate;
    
    JREEmailMessage(ExchangeService exchangeService) throws ExchangeException  {
        try {
            // Creating the EWS message can throw, so the failure becomes ExchangeException.
            delegate = new ItemDelegate<EmailMessage>(new EmailMessage(exchangeService));
        } catch (Exception e) {
            throw new ExchangeException(e);
        }
    }
        
    /**
     * Loading path: updateFromDelegate must follow, as wrapMessage in the connection does, or the
     * local copy stays out of step with the EWS item.
     */
    JREEmailMessage(ItemDelegate<EmailMessage> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void update(boolean force) throws ExchangeException {
        delegate.update(force);
    }

    @Override
    public void save() throws ExchangeException {
        delegate.save();
    }
    
    @Override
    public void delete(DeleteMode mode) throws ExchangeException {
        delegate.delete(mode);
    }

    @Override
    public void setSubject(Text subject) throws ExchangeException {
        super.setSubject(subject);
        try {
            // This setter declares ExchangeException, so it calls the EWS item directly rather
            // than going through write as JREAppointment does.
            delegate.getDelegate().setSubject(subject.stringValue());
        } catch (Exception e) {
            throw new ExchangeException(e);
        }
    }

    
    @Override
    public void setBody(TextBlock body) throws ExchangeException {
        super.setBody(body);
        try {
            delegate.getDelegate().setBody(MessageBody.getMessageBodyFromText(body.stringValue()));
        } catch (Exception e) {
            throw new ExchangeException(e);
        }
    }

    
    /**
     * Addresses replace the EWS list, so the message is sent to the last set given, matching the
     * local copy.
     */
    @Override
    public void setRecipients(EMailAddress[] addresses) throws ExchangeException {
        super.setRecipients(addresses);
        try {
            // Clearing first makes the EWS list equal addresses; an empty array leaves no To
            // recipients.
            delegate.getDelegate().getToRecipients().clear();
        } catch (Exception e) {
            throw new ExchangeException(e);
        }
        for (EMailAddress address : addresses) {
            try {
                // A failing add stops the loop with the earlier addresses already in the EWS list.
                delegate.getDelegate().getToRecipients().add(address.stringValue());
            } catch (Exception e) {
                throw new ExchangeException(e);
            }
        }
    }

    @Override
    public void setCc(EMailAddress[] addresses) throws ExchangeException {
        super.setCc(addresses);
        try {
            // Same clear-then-add steps as setRecipients, applied to the Cc list.
            delegate.getDelegate().getCcRecipients().clear();
        } catch (Exception e) {
            throw new ExchangeException(e);
        }
        for (EMailAddress address : addresses) {
            try {
                delegate.getDelegate().getCcRecipients().add(address.stringValue());
            } catch (Exception e) {
                throw new ExchangeException(e);
            }
        }
    }
    
    @Override
    public void setBcc(EMailAddress[] addresses) throws ExchangeException {
        super.setBcc(addresses);
        try {
            // Same clear-then-add steps as setRecipients, applied to the Bcc list.
            delegate.getDelegate().getBccRecipients().clear();
        } catch (Exception e) {
            throw new ExchangeException(e);
        }
        for (EMailAddress address : addresses) {
            try {
                delegate.getDelegate().getBccRecipients().add(address.stringValue());
            } catch (Exception e) {
                throw new ExchangeException(e);
            }
        }
    }
    

    @Override
    public void sendEMail(boolean copyInSentFolder) throws ExchangeException {
        try {
            // sendAndSaveCopy sends and files the copy in Sent Items in one call; otherwise send()
            // is called with no folder for a copy.
            if (copyInSentFolder) {
                  delegate.getDelegate().sendAndSaveCopy(WellKnownFolderName.SentItems);   
            } else {
                  delegate.getDelegate().send();
            }
        } catch (Exception e) {
            throw new ExchangeException(e);
        }        
    }
    
    @Override
    public void updateFromDelegate(EmailMessage message) throws ExchangeException {
        try {
            // Super setters fill only the local copy, so loading writes nothing back to the EWS
            // message. Only ServiceLocalException from the getters is turned into
            // ExchangeException.
            super.setCc(toAddresses(message.getCcRecipients()));
            super.setBcc(toAddresses(message.getBccRecipients()));
            super.setRecipients(toAddresses(message.getToRecipients()));
            
            super.setBody(ItemDelegate.toTextBlock(message.getBody()));
            super.setSubject(Text.valueOf(message.getSubject()));
        } catch (ServiceLocalException e) {
            throw new ExchangeException(e);
        }
    }    

    /**
     * Fills the array in iteration order, so slot i holds the i-th address of the collection. An
     * address that fails to decode keeps its slot as EMailAddress.NIL instead of being dropped, so
     * three addresses with a bad second give first, NIL, third.
     */
    private EMailAddress[] toAddresses(EmailAddressCollection addresses) {
        EMailAddress[] result = new EMailAddress[addresses.getCount()];
        int index = 0;
        for (Iterator<EmailAddress> iterator = addresses.iterator(); iterator.hasNext();) {
            EmailAddress address = iterator.next();
            try {
                result[index] = EMailAddress.TYPE.decode(address.toString());
            } catch (DecodingException e) {
                result[index] = EMailAddress.NIL;
            }
            index++;
        }
        return result;
    }

}
