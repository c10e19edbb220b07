package com.calnolio.lisa.connections.jdbc.impl;

/**
 * A resource that can be aborted or closed.
 */
interface AbortableResource {
	/**
	 * Interrupts work in progress. It is kept apart from close, which releases the resource.
	 */
	void abort();
	
	void close();
}
