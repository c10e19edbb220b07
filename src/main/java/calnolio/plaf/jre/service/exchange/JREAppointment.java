/*
 * Holds an appointment's subject, body, start and end twice: in the inherited local copy and in
 * the wrapped EWS appointment that save, update and delete act on. A new appointment starts from
 * an empty EWS appointment on the given service. A found one is built around an existing EWS
 * appointment and then filled by updateFromDelegate, which sets only the local copy. Times cross
 * between the two as epoch milliseconds.
 */
package calnolio.plaf.jre.service.exchange;

import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.time.point.UTC;

import calnolio.service.exchange.Appointment;
import calnolio.service.exchange.DeleteMode;
import calnolio.service.exchange.ExchangeException;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException;
import microsoft.exchange.webservices.data.property.complex.MessageBody;

/**
 * Appointment backed by an EWS appointment; setters write both the local copy and the EWS item, so
 * getters match what save stores. The setters declare no ExchangeException, so an EWS failure there
 * surfaces as IllegalStateException.
 */
class JREAppointment extends Appointment implements DelegateItem<microsoft.exchange.webservices.data.core.service.item.Appointment> {
    
    private final ItemDelegate<microsoft.exchange.webservices.data.core.service.item.Appointment> delegate;

    JREAppointment(ExchangeService service) throws ExchangeException {
        try {
            // Creating the EWS appointment can throw, so the failure becomes ExchangeException.
            this.delegate = new ItemDelegate<microsoft.exchange.webservices.data.core.service.item.Appointment>(new microsoft.exchange.webservices.data.core.service.item.Appointment(service));
        } catch (Exception e) {
            throw new ExchangeException(e);
        }
    }
    
    /**
     * Loading path: the caller must call updateFromDelegate next, as wrapAppointment does, or the
     * local copy does not reflect the EWS item.
     */
    JREAppointment(ItemDelegate<microsoft.exchange.webservices.data.core.service.item.Appointment> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void update(boolean force) throws ExchangeException {
        delegate.update(force);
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

    
    @Override
    public void setStartUTC(UTC startUTC) {
        super.setStartUTC(startUTC);
        // Both copies hold the same instant: a UTC value of 0 ms becomes the Date at the epoch
        // start, whatever the JVM's time zone.
        delegate.write(item -> item.setStart(new java.util.Date(startUTC.toEpochMillis())));
    }

    
    @Override
    public void setEndUTC(UTC endUTC) {
        super.setEndUTC(endUTC);
        delegate.write(item -> item.setEnd(new java.util.Date(endUTC.toEpochMillis())));
    }

    @Override
    public final void save() throws ExchangeException {
        delegate.save();
    }
    
    @Override
    public final void delete(DeleteMode mode) throws ExchangeException {
        delegate.delete(mode);
    }

    @Override
    public void updateFromDelegate(microsoft.exchange.webservices.data.core.service.item.Appointment appointment) throws ExchangeException {
        try {
            // Super setters fill only the local copy, so loading does not write the same values
            // back to the EWS item.
            super.setBody(ItemDelegate.toTextBlock(appointment.getBody()));
            super.setSubject(Text.valueOf(appointment.getSubject()));
            // getTime() yields epoch milliseconds, the reverse of the conversion in setStartUTC
            // and setEndUTC.
            super.setStartUTC(UTC.valueOf(appointment.getStart().getTime()));
            super.setEndUTC(UTC.valueOf(appointment.getEnd().getTime()));
        } catch (ServiceLocalException e) {
            throw new ExchangeException(e);
        }
    }
}
