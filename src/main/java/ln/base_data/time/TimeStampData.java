package ln.base_data.time;

import ln.base_data.Data;

/**
 * Time data that lies on a calendar day; not to be asked of NIL.
 *
 * @param <T> the class of the value itself
 */
public interface TimeStampData<T extends Data> extends TimeData<T> {

    /**
     * The calendar year of the day; none of these getters is for NIL.
     */
    int getYear();

    /**
     * 1 to 12.
     */
    int getMonth();

    /**
     * The day of the month, 1 to 31.
     */
    int getDay();
}
