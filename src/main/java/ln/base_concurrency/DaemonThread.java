package ln.base_concurrency;

import ln.base_log.Logger;

/**
 * A daemon thread that does its {@link #work()}; a throwable escaping it is logged.
 */
public abstract class DaemonThread extends Thread {

	protected DaemonThread(String name) {
		super(name);
		// Set before start; daemon threads never keep the JVM running at exit.
		setDaemon(true);
	}

	/**
	 * What the thread does.
	 */
	public abstract void work();

	@Override
	public final void run() {
		try {
			work();
		} catch (RuntimeException | Error e) {
			Logger.fatal(e);
		}
	}
}
