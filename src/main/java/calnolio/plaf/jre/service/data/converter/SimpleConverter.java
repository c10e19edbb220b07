/*
 * Contract shared by the converters: takes an untyped value and returns a Data value.
 */
package calnolio.plaf.jre.service.data.converter;

import ln.base_data.Data;

public interface SimpleConverter<T extends Data> {
	T convert(Object data);
}
