package calnolio.service.exchange;

import ln.base_data.text.EMailAddress;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;

/**
 * A mail message of a mailbox. Implementations override the setters to write through to the server
 * item and call them here to keep the local copy that the getters read.
 */
public abstract class EMailMessage extends AbstractExchangeItem {

	/**
	 * The subject and body are null until they are set.
	 */
	private Text subject;
	private TextBlock body;
	/**
	 * The address arrays start empty rather than null. The setters store the given array as it is,
	 * so later changes to that array show in the getters.
	 */
	private EMailAddress[] recipients = new EMailAddress[0];
	private EMailAddress[] cc = new EMailAddress[0];
	private EMailAddress[] bcc = new EMailAddress[0];

	public void setSubject(Text subject) throws ExchangeException {
		this.subject = subject;
	}

	public void setBody(TextBlock body) throws ExchangeException {
		this.body = body;
	}

	public void setRecipients(EMailAddress[] addresses) throws ExchangeException {
		this.recipients = addresses;
	}

	public void setCc(EMailAddress[] addresses) throws ExchangeException {
		this.cc = addresses;
	}

	public void setBcc(EMailAddress[] addresses) throws ExchangeException {
		this.bcc = addresses;
	}

	/**
	 * @param copyInSentFolder whether a copy is kept in the sent items.
	 */
	public abstract void sendEMail(boolean copyInSentFolder) throws ExchangeException;

	/**
	 * The getters are final, so they always read the local copy that the setters keep.
	 */
	public final Text getSubject() {
		return subject;
	}

	public final TextBlock getBody() {
		return body;
	}

	public final EMailAddress[] getRecipients() {
		return recipients;
	}

	public final EMailAddress[] getCc() {
		return cc;
	}

	public final EMailAddress[] getBcc() {
		return bcc;
	}
}
