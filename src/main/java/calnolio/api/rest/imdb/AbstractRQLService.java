/*
 * Base class for services that sit under a static namespace. It keeps one persistent field, the
 * parent namespace, and returns it from getParentResource. The index-based accessors let the
 * persistence layer read, write, name and classify that field. Index 0 is the only index they
 * accept, and any other index throws IllegalStateException. The namespace constructor sets the
 * parent, while the two element constructors pass rebuilding to the superclass.
 */
package calnolio.api.rest.imdb;

import ln.base_data.Data;
import ln.imdb.persistent.LogConstructorElement;
import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.snapshot.api.InstanceConstructorElement;
import ln.imdb.txn.Transaction;

import calnolio.api.rest.DefaultPersistentResource;

public abstract class AbstractRQLService extends DefaultPersistentResource implements RQLService, DefaultObjectGraphMember {

	/**
	 * Stores the given namespace as it is, without a null check.
	 */
	protected AbstractRQLService(StaticRQLNamespace parent) {
		this.parent = parent;
	}
	
	/**
	 * The parent namespace of this service.
	 */
	private StaticRQLNamespace parent;

	@Override
	public final StaticRQLNamespace getParentResource() {
		return parent;
	}

	/**
	 * Index 0 maps to parent, which matches the count of 1 reported by _ln_getFieldCount. Any
	 * other index throws, and the catch rethrows that same exception.
	 */
	public Object _ln_getFieldValue(int index) {
		try {
			switch (index) {
			case 0: return parent;
			default: throw new IllegalStateException("wrong index: " + index);
			}
		} catch (IllegalStateException e) {
			throw passThrough(e);
		}	}

	public void _ln_setFieldValue(int index, Object value) {
		try {
			switch (index) {
			// A value that is not a StaticRQLNamespace fails the cast with ClassCastException,
			// while null is accepted.
			case 0: parent = (StaticRQLNamespace) value; break;
			default: throw new IllegalStateException("wrong index: " + index);
			}
		} catch (IllegalStateException e) {
			throw passThrough(e);
		}
	}

	/**
	 * Get the number of persistent fields declared by this class.
	 */
	@Override
	public int _ln_getFieldCount() {
		// Must stay in step with the switch cases, which accept only index 0.
		return 1;
	}

	/**
	 * Get the name of field no. index. 
	 * 
	 * @param index The field's index.
	 * @return The name of the field.
	 */
	public String _ln_getFieldName(int index) {
		try {
			switch (index) {
			// The returned name is the same as the field's name.
			case 0: return "parent";
			default: throw new IllegalStateException("wrong index: " + index);
			}
		} catch (IllegalStateException e) {
			throw passThrough(e);
		}
	}

	public boolean _ln_isSwappedField(int index) {
		try {
			switch (index) {
			// parent is held directly on the object and is not treated as swap data.
			case 0: return false;
			default: throw new IllegalStateException("wrong index: " + index);
			}
		} catch (IllegalStateException e) {
			throw passThrough(e);
		}
	}

	private Object readParent(int fieldIndex, Transaction trans) {
		return _ln_getChangeManager(trans).getFieldValue(this, 0 + fieldIndex, trans);
	}
	
	private void writeParent(Object value, int fieldIndex, Transaction trans) {
		_ln_getChangeManager(trans).setFieldValue(this, 0 + fieldIndex, value, trans);
	}
	
	private Object readSwapParent(int fieldIndex, Transaction trans) {
		return trans.readSwapData(this, fieldIndex + super._ln_getFieldCount());
	}
	
	private void writeSwapParent(Object value, int fieldIndex, Transaction trans) {
		trans.writeSwapData(this, fieldIndex + super._ln_getFieldCount(), (Data) value);
	}
	
	/**
	 * Rebuilds the object from a log element through the superclass and does not assign parent
	 * here.
	 */
	public AbstractRQLService(LogConstructorElement el) { super(el); }
	
	public AbstractRQLService(InstanceConstructorElement el) { super(el); }

	private static IllegalStateException passThrough(IllegalStateException e) {
		return e;
	}

}
