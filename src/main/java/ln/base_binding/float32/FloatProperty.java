/*
 * Reads the property as a primitive; a null Float makes get throw NullPointerException.
 */
package ln.base_binding.float32;

import ln.base_binding.Property;

/**
 * A float property.
 */
public interface FloatProperty extends Property<Float> {

	default float get() {
		return getValueAsObject();
	}
}
