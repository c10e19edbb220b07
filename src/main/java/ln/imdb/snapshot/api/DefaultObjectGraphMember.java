package ln.imdb.snapshot.api;

/**
 * An object of the database's object graph whose persistent fields are reached by index, from 0 to
 * {@link #_ln_getFieldCount()} - 1.
 */
public interface DefaultObjectGraphMember {

	/**
	 * Indexes run from 0 to _ln_getFieldCount() - 1 and mean the same field in every accessor.
	 */
	Object _ln_getFieldValue(int index);

	void _ln_setFieldValue(int index, Object value);

	int _ln_getFieldCount();

	String _ln_getFieldName(int index);

	/**
	 * @return whether the field's value is kept as swap data outside the object.
	 */
	boolean _ln_isSwappedField(int index);
}
