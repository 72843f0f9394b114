/*
 * Lazily creates and caches one consolidated manager and one individual manager, each built on
 * first request. Double-checked locking on the class object means concurrent first callers still
 * get the same instance.
 */
package com.oracle.ics.abstraction.api.persistence.metrics;

public class ICSDTMetricsManagerFactory {
	/**
	 * The volatile fields let the unlocked null check see a fully constructed instance.
	 */
	private static volatile ICSDTMetricsConsolidatedManager CONSOLIDATEMANAGERINSTANCE = null;
	private static volatile ICSDTMetricsIndividualManager INDIVIDUALMANAGERINSTANCE = null;

	private ICSDTMetricsManagerFactory() {
		// Preventing user to create instance of factory
	}

	public static ICSDTMetricsConsolidatedManager getConsolidatedMetricsManager() {
		if (CONSOLIDATEMANAGERINSTANCE == null) {
			synchronized (ICSDTMetricsManagerFactory.class) {
				// The second check stops a thread that waited on the lock from building another
				// instance.
				if (CONSOLIDATEMANAGERINSTANCE == null) {
					CONSOLIDATEMANAGERINSTANCE = new ICSDTMetricsConsolidatedManagerImpl();
				}
			}
		}
		return CONSOLIDATEMANAGERINSTANCE;
	}
	
	public static ICSDTMetricsIndividualManager getIndividualMetricsManager() {
		if (INDIVIDUALMANAGERINSTANCE == null) {
			synchronized (ICSDTMetricsManagerFactory.class) {
				if (INDIVIDUALMANAGERINSTANCE == null) {
					INDIVIDUALMANAGERINSTANCE = new ICSDTMetricsIndividualManagerImpl();
				}
			}
		}
		return INDIVIDUALMANAGERINSTANCE;
	}
}
