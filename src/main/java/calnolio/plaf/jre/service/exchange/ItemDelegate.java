package calnolio.plaf.jre.service.exchange;

import calnolio.service.exchange.DeleteMode;
import calnolio.service.exchange.ExchangeException;

import microsoft.exchange.webservices.data.core.enumeration.service.ConflictResolutionMode;
import microsoft.exchange.webservices.data.core.service.item.Item;

/**
 * Forwards save, update and delete to one EWS item, turning every library exception into
 * ExchangeException.
 */
final class ItemDelegate<T extends Item> implements DelegateItem<T> {

    private T delegate;
    
    protected ItemDelegate(T delegate) {
        this.delegate = delegate;
    }
    
    public T getDelegate() {
        return delegate;
    }
    
    @Override
    public void update(boolean force) throws ExchangeException {
        try {
            // force true overwrites server-side changes; false keeps them if they conflict.
            delegate.update(force ? ConflictResolutionMode.AlwaysOverwrite : ConflictResolutionMode.NeverOverwrite);
        } catch (Exception e) {
            throw new ExchangeException(e);
        }
    }

    @Override
    public void save() throws ExchangeException {
        try {
            delegate.save();
        } catch (Exception e) {
            throw new ExchangeException(e);
        }
    }

    @Override
    public void delete(DeleteMode mode) throws ExchangeException {
        // Any mode other than MOVE_TO_DELETED_ITEMS, including null, becomes a hard delete that
        // cannot be undone from Deleted Items.
        try {
            delegate.delete(mode == DeleteMode.MOVE_TO_DELETED_ITEMS ? 
                    microsoft.exchange.webservices.data.core.enumeration.service.DeleteMode.MoveToDeletedItems :
                        microsoft.exchange.webservices.data.core.enumeration.service.DeleteMode.HardDelete);
        } catch (Exception e) {
            throw new ExchangeException(e);
        } 
    }

    /**
     * The delegate is the source itself, so refreshing it from an item makes no sense.
     */
    @Override
    public void updateFromDelegate(T item) throws ExchangeException {
        throw new UnsupportedOperationException("do not call");
    }
 
    private static Exception identityException(Exception exception) {
        return exception;
    }

}
