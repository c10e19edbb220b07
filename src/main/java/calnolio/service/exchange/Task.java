/*
 * Holds a task's subject, body and interval pattern in mutable fields; concrete subclasses
 * implement the ExchangeItem operations.
 */
package calnolio.service.exchange;

import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;

public abstract class Task extends AbstractExchangeItem{
	
	private Text subject;
    private TextBlock body;
    private TaskIntervalPattern intervalPattern;
    
    /**
     * Writes the same field as setIntervalPattern, so whichever of the two is called last decides
     * the stored pattern.
     */
    public void setRecurrence(TaskIntervalPattern intervalPattern) {
    	this.intervalPattern = intervalPattern;
    }

    public Text getSubject() {
        return subject;
    }

    public void setSubject(Text subject) {
        this.subject = subject;
    }

    public TextBlock getBody() {
        return body;
    }

    public void setBody(TextBlock body) {
        this.body = body;
    }

	/**
	 * Returns null until either setRecurrence or setIntervalPattern has been called.
	 */
	public TaskIntervalPattern getIntervalPattern() {
		return intervalPattern;
	}

	public void setIntervalPattern(TaskIntervalPattern intervalPattern) {
		this.intervalPattern = intervalPattern;
	}
}
