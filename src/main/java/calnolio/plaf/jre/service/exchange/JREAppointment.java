package calnolio.plaf.jre.service.exchange;

import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.time.point.UTC;

import calnolio.service.exchange.Appointment;
import calnolio.service.exchange.DeleteMode;
import calnolio.service.exchange.ExchangeException;

import microsoft.exchange.webservices.data.core.ExchangeService;

/**
 * Appointment backed by an EWS appointment. The setters only change the local copy and never reach
 * the EWS item, so save stores none of those values.
 */
class JREAppointment extends Appointment implements DelegateItem<microsoft.exchange.webservices.data.core.service.item.Appointment> {
    
    private final ItemDelegate<microsoft.exchange.webservices.data.core.service.item.Appointment> delegate;

    /**
     * Wraps the EWS constructor's checked exception as ExchangeException.
     */
    JREAppointment(ExchangeService service) throws ExchangeException {
        try {
            this.delegate = new ItemDelegate<microsoft.exchange.webservices.data.core.service.item.Appointment>(new microsoft.exchange.webservices.data.core.service.item.Appointment(service));
        } catch (Exception e) {
            throw new ExchangeException(e);
        }
    }
    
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
    }

    
    @Override
    public void setBody(TextBlock body) {
        super.setBody(body);
    }

    
    @Override
    public void setStartUTC(UTC startUTC) {
        super.setStartUTC(startUTC);
    }

    
    @Override
    public void setEndUTC(UTC endUTC) {
        super.setEndUTC(endUTC);
    }

    /**
     * final so subclasses cannot bypass the delegate when storing.
     */
    @Override
    public final void save() throws ExchangeException {
        delegate.save();
    }
    
    @Override
    public final void delete(DeleteMode mode) throws ExchangeException {
        delegate.delete(mode);
    }

    /**
     * Not implemented; the connection wrapper calls this, so wrapping a found appointment throws.
     */
    @Override
    public void updateFromDelegate(microsoft.exchange.webservices.data.core.service.item.Appointment appointment) throws ExchangeException {
        throw new UnsupportedOperationException("snh - not implemented yet: updateFromDelegate");
    }
}
