package ln.base_binding.float32;

import ln.base_binding.ValueHolder;

/**
 * A float property holding its value itself.
 */
public class SimpleFloatProperty extends ValueHolder<Float> implements FloatProperty {

	/**
	 * The float is boxed to a Float for the holder.
	 */
	public SimpleFloatProperty(float initialValue) {
		super(initialValue);
	}
}
