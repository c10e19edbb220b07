/*
 * Base for persistent objects that live inside a parent RQLClass and are numbered by it. The
 * ordinary constructor registers the object with its parent, which hands back the ID. The
 * element-based constructors only pass the element to the superclass and do not register. The _ln_
 * methods expose the two persistent fields by position, id at index 0 and the parent at index 1,
 * and the private helpers route reads and writes through the transaction's change manager.
 */
package calnolio.api.rest.imdb;

import ln.base_data.Data;
import ln.imdb.persistent.LogConstructorElement;
import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.snapshot.api.InstanceConstructorElement;
import ln.imdb.txn.Transaction;

import calnolio.api.rest.DefaultPersistentResource;

public abstract class AbstractEmbeddedRQLObject<T extends RQLClass> extends DefaultPersistentResource
  implements RQLObject, DefaultObjectGraphMember {

    private int id;
    private T parentRQLClass;

    // indexes of the persistent fields
    private static int idFieldIndex = 0;
    private static int parentFieldIndex = 1;
    private static int fieldCount = 2;
    
    protected AbstractEmbeddedRQLObject(T parentRQLClass) {
        this.parentRQLClass = parentRQLClass;
        // The parent's add assigns the ID while subclass fields are still unset, because this runs
        // before any subclass constructor body. With AbstractLinkedMapRQLClass the ID is the
        // parent's previous last ID plus one.
        id = parentRQLClass.add(this);
    }

    @Override
    public final int getID() {
        return id;
    }

    @Override
    public final T getParentResource() {
        return parentRQLClass;
    }

    /**
     * Indexes here must match _ln_getFieldName, _ln_setFieldValue and the field count of 2: 0 is
     * id and 1 is the parent. Any other index throws IllegalStateException.
     */
    public Object _ln_getFieldValue(int i) {
        switch (i) {
            case 0:
                return id;
            case 1:
                return parentRQLClass;
            default:
                throw new IllegalStateException("wrong index: " + i);
        }
    }

    @SuppressWarnings("unchecked")
    public void _ln_setFieldValue(int i, Object o) {
        switch (i) {
            case 0:
                // The value is unboxed, so it must be a non-null Integer.
                id = (Integer) o;
                return;
            case 1:
                parentRQLClass = (T) o;
                return;
            default:
                throw new IllegalStateException("wrong index: " + i);
        }
    }

    @Override
    public int _ln_getFieldCount() {
        return 2;
    }

    public String _ln_getFieldName(int i) {
        switch (i) {
            case 0:
                return "id";
            case 1:
                return "parentRQLClass";
            default:
                throw new IllegalStateException("wrong index: " + i);
        }
    }

    public boolean _ln_isSwappedField(int i) {
        switch (i) {
            case 0:
                return false;
            case 1:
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

    public AbstractEmbeddedRQLObject(LogConstructorElement element) {
        super(element);
    }

    public AbstractEmbeddedRQLObject(InstanceConstructorElement element) {
        super(element);
    }

}
