package ln.base_util;

/**
 * Sleeping and waiting that keep the interrupt flag instead of throwing.
 */
public final class ThreadUtil {

	private ThreadUtil() {
	}

	/**
	 * Sleeps; an interrupt ends the sleep early and stays set on the thread.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the flag that catching cleared, so callers still see the interrupt.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Waits on the monitor, which the caller holds, until notified or interrupted.
	 */
	public static void wait(Object monitor) {
		try {
			// May also return on a spurious wakeup; callers recheck their condition in a loop.
			monitor.wait();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Waits on the monitor, which the caller holds, until notified, interrupted or the time is up.
	 */
	public static void wait(Object monitor, long millis) {
		try {
			// wait(0) would wait without end and a negative time throws, so 0 and below wait one
			// millisecond.
			monitor.wait(Math.max(1, millis));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
