/*
 * Persistent container that hands out integer IDs to RQLObjects and keeps them in a persistent
 * hash map keyed by ID, under a parent StaticRQLNamespace. Objects call add when they are
 * constructed. They are found again as children by decoding a URI path segment to an ID, and they
 * are listed through iterator() or objects(). The _ln_ methods expose the parent, map and last ID
 * at positions 0 to 2, and add reads and writes the ID counter through the current transaction's
 * change manager.
 */
package calnolio.api.rest.imdb;

import com.calnolio.base.collection.JdkCollectionBridge;
import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.iterate.ObjectIterator;

import ln.base_data.Data;
import ln.base_data.text.ID;
import ln.base_data.text.URIPathSegment;
import ln.imdb.persistent.DefaultPersistentObject;
import ln.imdb.persistent.LogConstructorElement;
import ln.imdb.persistent.maps.PersistentHashMap;
import ln.imdb.persistent.maps.PersistentMap;
import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.snapshot.api.InstanceConstructorElement;
import ln.imdb.txn.Transaction;

import calnolio.api.rest.annotations.Child;
import calnolio.api.rest.exceptions.ResourceNotFoundException;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractLinkedMapRQLClass extends DefaultPersistentObject implements RQLClass, DefaultObjectGraphMember {

    private StaticRQLNamespace parentNamespace;
    private PersistentMap objectMap;
    private int lastID;

    // indexes of the persistent fields
    private static int parentFieldIndex = 0;
    private static int objectMapFieldIndex = 1;
    private static int lastIDFieldIndex = 2;
    private static int fieldCount = 3;
    
    
    public AbstractLinkedMapRQLClass( StaticRQLNamespace parentNamespace )
    {
        // Only this constructor creates a map; the element-based constructors at the end do not
        // set one themselves.
        this.objectMap = (PersistentMap) new PersistentHashMap();
        this.parentNamespace = parentNamespace;
    }

    @Override
    public final StaticRQLNamespace getParentResource() {
        return parentNamespace;
    }

    @Override
    public final int add(RQLObject object) {
        Transaction transaction = Transaction.current();
        // The next ID is the last ID plus one, read through the current transaction. For example,
        // a last ID of 4 gives 5, which is written back before the object is stored, so the next
        // add gets 6. At Integer.MAX_VALUE the sum wraps to a negative number.
        int newID = ((Integer) readFieldValue(lastIDFieldIndex, transaction)).intValue() + 1;
        writeFieldValue(Integer.valueOf(newID), lastIDFieldIndex, transaction);
        objectMap.put(newID, object);
        return newID;
    }

    @Override
    public final void remove(RQLObject object) {
        // Removal goes by the object's ID only. The counter is not lowered, so add never hands out
        // a removed ID again.
        objectMap.remove(object.getID());
    }

    public final void clear() {
        // Empties the map but leaves the counter, so later IDs keep counting up from where they
        // were.
        objectMap.clear();
    }

    @Child
    public final RQLObject getRQLObject(URIPathSegment segment) throws ResourceNotFoundException {
        // The segment is decoded to an ID. If no object is stored under that ID, the lookup throws
        // ResourceNotFoundException with the segment converted to an ID.
        int id = DynamicRQLResource.decodeSegment(segment);
        RQLObject object = (RQLObject) objectMap.get(id);
        if (object == null) {
            throw ResourceNotFoundException.invalidID(ID.TYPE.convert(segment));
        }
        return object;
    }

    @NotNull
    @Override
    public final ObjectIterator iterator() {
        // Adapts the map's values() through JdkCollectionBridge to the iterator type callers
        // expect, as objects() does for the iterable type.
        return JdkCollectionBridge.asYdkObjectIterator(objectMap.values().iterator());
    }
    
    protected final ObjectIterable objects() {
        return JdkCollectionBridge.asYdkObjectIterable(objectMap.values());
    }

    /**
     * Positions 0, 1 and 2 map to parent, objectMap and lastID, matching _ln_getFieldName,
     * _ln_setFieldValue and the count of 3. Any other index throws IllegalStateException.
     */
    public Object _ln_getFieldValue(int i) {
        switch (i) {
            case 0:
                return parentNamespace;
            case 1:
                return objectMap;
            case 2:
                return lastID;
            default:
                throw new IllegalStateException("wrong index: " + i);
        }
    }

    public void _ln_setFieldValue(int i, Object o) {
        switch (i) {
            case 0:
                parentNamespace = (StaticRQLNamespace) o;
                return;
            case 1:
                objectMap = (PersistentMap) o;
                return;
            case 2:
                lastID = (Integer) o;
                return;
            default:
                throw new IllegalStateException("wrong index: " + i);
        }
    }

    @Override
    public int _ln_getFieldCount() {
        return 3;
    }

    public String _ln_getFieldName(int i) {
        switch (i) {
            case 0:
                return "parent";
            case 1:
                return "objectMap";
            case 2:
                return "lastID";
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
            case 2:
                return false;
            default:
                throw new IllegalStateException("wrong index: " + i);
        }
    }

    // transactional field access through the change manager
    private Object readFieldValue(int i, Transaction transaction) {
        // The index goes unchanged to the change manager of the given transaction, and that
        // manager holds the last ID value that add works with.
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

    public AbstractLinkedMapRQLClass(LogConstructorElement element) {
        super(element);
    }

    public AbstractLinkedMapRQLClass(InstanceConstructorElement element) {
        super(element);
    }
}
