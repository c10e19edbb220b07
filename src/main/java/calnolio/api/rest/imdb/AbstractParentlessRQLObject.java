/*
 * Base for persistent objects with no parent field of their own. The subclass names the parent
 * RQLClass through getParentResource, and the ordinary constructor registers the object there to
 * get its ID. The _ln_ methods expose only one persistent field, id at index 0, and the private
 * helpers route reads and writes through the transaction's change manager.
 */
package calnolio.api.rest.imdb;

import ln.base_data.Data;
import ln.imdb.persistent.LogConstructorElement;
import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.snapshot.api.InstanceConstructorElement;
import ln.imdb.txn.Transaction;

import calnolio.api.rest.DefaultPersistentResource;

public abstract class AbstractParentlessRQLObject<T extends RQLClass> extends DefaultPersistentResource
        implements RQLObject, DefaultObjectGraphMember {

    // indexes of the persistent fields
    private static int idFieldIndex = 0;
    private static int fieldCount = 1;
    
    private int id;

    @SuppressWarnings("unchecked")
    protected AbstractParentlessRQLObject() {
        // getParentResource is called before the subclass constructor body runs, so it must not
        // rely on fields that subclass sets. The add method of the returned class assigns the ID.
        this.id = getParentResource().add(this);
    }

    @Override
    public final int getID() {
        return id;
    }

    @Override
    public abstract T getParentResource();

    /**
     * Only index 0 is valid here and in the other _ln_ methods, in line with a field count of 1.
     * Any other index throws IllegalStateException.
     */
    public Object _ln_getFieldValue(int i) {
        switch (i) {
            case 0:
                return id;
            default:
                throw new IllegalStateException("wrong index: " + i);
        }
    }

    public void _ln_setFieldValue(int i, Object o) {
        switch (i) {
            case 0:
                id = (Integer) o;
                return;
            default:
                throw new IllegalStateException("wrong index: " + i);
        }
    }

    @Override
    public int _ln_getFieldCount() {
        return 1;
    }

    public String _ln_getFieldName(int i) {
        switch (i) {
            case 0:
                return "id";
            default:
                throw new IllegalStateException("wrong index: " + i);
        }
    }

    public boolean _ln_isSwappedField(int i) {
        switch (i) {
            case 0:
                return false;
            default:
                throw new IllegalStateException("wrong index: " + i);
        }
    }

    // transactional field access through the change manager
    private Object readFieldValue(int i, Transaction transaction) {
        return _ln_getChangeManager(transaction).getFieldValue(this, i + 0, transaction);
    }

    private void writeFieldValue(Object o, int i, Transaction transaction) {
        _ln_getChangeManager(transaction).setFieldValue(this, i + 0, o, transaction);
    }

    private Object readSwapData(int i, Transaction transaction) {
        return transaction.readSwapData(this, i + super._ln_getFieldCount());
    }

    private void writeSwapData(Object o, int i, Transaction transaction) {
        transaction.writeSwapData(this, i + super._ln_getFieldCount(), (Data) o);
    }

    public AbstractParentlessRQLObject(LogConstructorElement element) {
        // The element-based constructors skip registration with the parent and only pass the
        // element on.
        super(element);
    }

    public AbstractParentlessRQLObject(InstanceConstructorElement element) {
        super(element);
    }

}
