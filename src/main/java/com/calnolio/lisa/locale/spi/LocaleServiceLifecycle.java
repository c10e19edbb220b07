package com.calnolio.lisa.locale.spi;

/**
 * Interface providing life cycle methods for the locale service.
 */
interface LocaleServiceLifecycle {

	/**
	 * Initialize the UILocaleManagerService (set properties, initialize static UITranslationService, ...) Should be
	 * called when the service is put in use (usually once per LISA session).
	 */
	void initService();

	/**
	 * Called when the system signaled a shutdown. Service might want to prepare for it (stop some sub services first /
	 * decode whatnot) but must NOT call System.exit.
	 */
	void prepareShutdown();

	/**
	 * Clean up before shutdown (free memory, release resources).
	 */
	void shutdownService();

	/**
	 * Startup the service. Should be called once when the locale manager gets used (not necessarily at the same time
	 * the
	 * session is started).
	 */
	void startup();

	/**
	 * Get the status of the locale service.
	 *
	 * @return the status string
	 */
	String getStatus();
}
