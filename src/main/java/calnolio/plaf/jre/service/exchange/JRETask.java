package calnolio.plaf.jre.service.exchange;

import calnolio.service.exchange.DeleteMode;
import calnolio.service.exchange.ExchangeException;
import calnolio.service.exchange.Task;

import microsoft.exchange.webservices.data.core.ExchangeService;

/**
 * Task wrapper for the EWS Task item; every operation throws UnsupportedOperationException, so a
 * task from createTask cannot be saved or loaded.
 */
public class JRETask extends Task implements DelegateItem<microsoft.exchange.webservices.data.core.service.item.Task> {

    /**
     * The service argument is ignored, so no EWS item is created here.
     */
    JRETask(ExchangeService service) {

    }
    
    @Override
    public void updateFromDelegate(
            microsoft.exchange.webservices.data.core.service.item.Task task) throws ExchangeException {
        throw new UnsupportedOperationException("snh - not implemented yet: updateFromDelegate");        
    }

    @Override
    public void update(boolean force) throws ExchangeException {
        throw new UnsupportedOperationException("snh - not implemented yet: update");
    }

    @Override
    public void save() throws ExchangeException {
        throw new UnsupportedOperationException("snh - not implemented yet: save");
    }

    @Override
    public void delete(DeleteMode mode) throws ExchangeException {
        throw new UnsupportedOperationException("snh - not implemented yet: delete");
    }

}
