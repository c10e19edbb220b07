/*
 * Keeps a task's subject, body and recurrence in both the inherited local copy and a wrapped EWS
 * task, with update, save and delete passed through the ItemDelegate. A recurrence goes to EWS as
 * a weekly regeneration pattern built from the TaskIntervalPattern's start and interval. It comes
 * back only when the EWS recurrence is an interval pattern. The one constructor creates a new EWS
 * task on a service.
 */
package calnolio.plaf.jre.service.exchange;

import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.time.point.UTC;

import calnolio.service.exchange.DeleteMode;
import calnolio.service.exchange.ExchangeException;
import calnolio.service.exchange.Task;
import calnolio.service.exchange.TaskIntervalPattern;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException;
import microsoft.exchange.webservices.data.property.complex.MessageBody;
import microsoft.exchange.webservices.data.property.complex.recurrence.pattern.Recurrence;

/**
 * Task backed by an EWS task; setters write both the local copy and the EWS item. The setters
 * declare no ExchangeException, so an EWS failure there surfaces as IllegalStateException.
 */
public class JRETask extends Task implements DelegateItem<microsoft.exchange.webservices.data.core.service.item.Task> {

    private final ItemDelegate<microsoft.exchange.webservices.data.core.service.item.Task> delegate;

    JRETask(ExchangeService service) throws ExchangeException {
        try {
            // Creating the EWS task can throw, so the failure becomes ExchangeException.
            this.delegate = new ItemDelegate<microsoft.exchange.webservices.data.core.service.item.Task>(new microsoft.exchange.webservices.data.core.service.item.Task(service));
        } catch (Exception e) {
            throw new ExchangeException(e);
        }
    }

    @Override
    public void setSubject(Text subject) {
        super.setSubject(subject);
        delegate.write(item -> item.setSubject(subject.stringValue()));
    }

    @Override
    public void setBody(TextBlock body) {
        super.setBody(body);
        delegate.write(item -> item.setBody(MessageBody.getMessageBodyFromText(body.stringValue())));
    }

    /**
     * The pattern becomes a weekly regeneration: the task recurs interval weeks after each completion.
     */
    @Override
    public void setRecurrence(TaskIntervalPattern intervalPattern) {
        super.setRecurrence(intervalPattern);
        // Start goes over as a Date from epoch milliseconds and interval as a week count, so
        // interval 2 regenerates the task two weeks after each completion.
        delegate.write(item -> item.setRecurrence(new Recurrence.WeeklyRegenerationPattern(
                new java.util.Date(intervalPattern.getStartUTC().toEpochMillis()), intervalPattern.getInterval())));
    }

    @Override
    public void setIntervalPattern(TaskIntervalPattern intervalPattern) {
        // Both names write the same local and EWS state through setRecurrence.
        setRecurrence(intervalPattern);
    }

    @Override
    public void updateFromDelegate(
            microsoft.exchange.webservices.data.core.service.item.Task task) throws ExchangeException {
        try {
            // Super setters fill only the local copy, so loading pushes nothing back to the EWS
            // task.
            super.setBody(ItemDelegate.toTextBlock(task.getBody()));
            super.setSubject(Text.valueOf(task.getSubject()));
            // Any other recurrence, or none, leaves the local recurrence as it was rather than
            // clearing it.
            if (task.getRecurrence() instanceof Recurrence.IntervalPattern) {
                TaskIntervalPattern pattern = new TaskIntervalPattern() { };
                // getTime() yields epoch milliseconds, the reverse of the conversion in
                // setRecurrence.
                pattern.setStartUTC(UTC.valueOf(task.getRecurrence().getStartDate().getTime()));
                pattern.setInterval(((Recurrence.IntervalPattern) task.getRecurrence()).getInterval());
                super.setRecurrence(pattern);
            }
        } catch (ServiceLocalException e) {
            throw new ExchangeException(e);
        }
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

}
