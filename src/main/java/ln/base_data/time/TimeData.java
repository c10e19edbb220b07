package ln.base_data.time;

import ln.base_data.Data;

/**
 * Data that stands for a point or span of time.
 *
 * @param <T> the class of the value itself
 */
public interface TimeData<T extends Data> extends Data<T> {
}
