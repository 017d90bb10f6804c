package com.ibm.rds.api;

// Interface to define callback object notify levels of Cache
public interface RDSCallback {
	/**
	 * Takes no arguments, so implementations must already hold whatever they need to stop using
	 * the cache.
	 */
	public void cacheShutdown(); // Cache has performed termination processing
}
