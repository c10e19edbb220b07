/*
 * Abstract base for task recurrence, holding a UTC start and an int interval.
 */
package calnolio.service.exchange;

import ln.base_data.time.point.UTC;

public abstract class TaskIntervalPattern {
	
	private UTC startUTC;
	/**
	 * Stays 0 until setInterval is called; no range is checked.
	 */
	private int interval;
	
	public void setStartUTC(UTC startUTC) {
		this.startUTC = startUTC;
	}
	
	public UTC getStartUTC() {
		return this.startUTC;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

}
