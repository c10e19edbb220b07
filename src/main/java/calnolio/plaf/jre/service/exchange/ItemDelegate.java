/*
 * Wraps one EWS item and maps the exchange item operations onto it. update, save and delete call
 * the EWS item directly, and any exception they raise comes back as ExchangeException. The
 * appointment, message and task wrappers each hold one of these and pass those calls through it.
 * Their setters push values in through write, and their loading code turns EWS bodies into
 * TextBlocks through toTextBlock.
 */
package calnolio.plaf.jre.service.exchange;

import ln.base_data.text.TextBlock;
import ln.base_encode.DecodingException;

import calnolio.service.exchange.DeleteMode;
import calnolio.service.exchange.ExchangeException;

import microsoft.exchange.webservices.data.core.enumeration.service.ConflictResolutionMode;
import microsoft.exchange.webservices.data.core.service.item.Item;
import microsoft.exchange.webservices.data.property.complex.MessageBody;

final class ItemDelegate<T extends Item> implements DelegateItem<T> {

    /**
     * The single EWS item every call acts on; it is assigned only in the constructor.
     */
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
            // force selects AlwaysOverwrite, under which local changes overwrite the server copy;
            // false selects NeverOverwrite.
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
        try {
            // Only MOVE_TO_DELETED_ITEMS maps to a soft delete; any other DeleteMode, null
            // included, becomes HardDelete.
            delegate.delete(mode == DeleteMode.MOVE_TO_DELETED_ITEMS ? 
                    microsoft.exchange.webservices.data.core.enumeration.service.DeleteMode.MoveToDeletedItems :
                        microsoft.exchange.webservices.data.core.enumeration.service.DeleteMode.HardDelete);
        } catch (Exception e) {
            throw new ExchangeException(e);
        } 
    }

    /**
     * Writes to the EWS item for a setter that declares no ExchangeException, so an EWS failure
     * surfaces as IllegalStateException.
     */
    void write(Writer<T> writer) {
        try {
            writer.write(delegate);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lambda target for write; unlike Consumer it may throw checked exceptions, so EWS setters
     * that declare them fit in one.
     */
    interface Writer<T> {
        void write(T item) throws Exception;
    }

    /**
     * A body that fails to decode becomes NIL instead of failing the whole load.
     */
    static TextBlock toTextBlock(MessageBody body) {
        try {
            return TextBlock.TYPE.decode(body.toString());
        } catch (DecodingException e) {
            return TextBlock.NIL;
        }
    }

    @Override
    public void updateFromDelegate(T item) throws ExchangeException {
        // Loading is done by the wrapper classes' own updateFromDelegate; this one always throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("do not call");
    }
 
    private static Exception identityException(Exception exception) {
        return exception;
    }

}
