/*
 * Holds an appointment's subject, body and UTC start and end in mutable fields, while update, save
 * and delete stay abstract for concrete subclasses.
 */
package calnolio.service.exchange;

import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.time.point.UTC;

public abstract class Appointment extends AbstractExchangeItem {

	private Text subject;
	private TextBlock body;
	private UTC startUTC;
	private UTC endUTC;

	public void setSubject(Text subject) {
		this.subject = subject;
	}

	public void setBody(TextBlock body) {
		this.body = body;
	}

	public void setStartUTC(UTC startUTC) {
		this.startUTC = startUTC;
	}

	public void setEndUTC(UTC endUTC) {
		this.endUTC = endUTC;
	}

	/**
	 * Getters are final while setters are not, so subclasses can change how values are stored but
	 * not how they are read.
	 */
	public final Text getSubject() {
		return subject;
	}

	public final TextBlock getBody() {
		return body;
	}

	public final UTC getStartUTC() {
		return startUTC;
	}

	public final UTC getEndUTC() {
		return endUTC;
	}
}
