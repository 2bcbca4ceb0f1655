package com.sap.core.connectivity.httpdestination.impl;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;
import org.apache.log4j.Logger;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * This {@link BundleActivator} implementation is responsible for the management of the interceptors which should be applied.
 * 
 * @see BundleActivator
 */
public class Activator implements BundleActivator {

	private final static Logger CLASS_LOGGER = Logger.getLogger(Activator.class);

	/**
	 * Used to track the specified {@link HttpRequestInterceptor}.
	 * 
	 */
	private ServiceTracker<HttpRequestInterceptor, ?> requestInterceptorTracker;

	/**
	 * Used to track the specified {@link HttpResponseInterceptor}.
	 * 
	 */
	private ServiceTracker<HttpResponseInterceptor, ?> responseInterceptorTracker;

	/**
	 * Creates the {@link ServiceTracker} for each type of interceptor in order
	 * to keep track of them.
	 * 
	 */
	public void start(BundleContext context) throws Exception {
		// A null customizer makes the tracker hold the registered interceptor objects themselves.
		requestInterceptorTracker = new ServiceTracker<HttpRequestInterceptor, Object>(context, HttpRequestInterceptor.class, null);
		requestInterceptorTracker.open();

		responseInterceptorTracker = new ServiceTracker<HttpResponseInterceptor, Object>(context, HttpResponseInterceptor.class, null);
		responseInterceptorTracker.open();

		// The trackers are opened before they are handed over, so HttpDestinationImpl only ever
		// receives trackers that are already following interceptor services.
		HttpDestinationImpl.setInterceptorTrackers(requestInterceptorTracker, responseInterceptorTracker);

		CLASS_LOGGER.debug("added trackers for interceptors");
	}

	/**
	 * Closes the {@link ServiceTracker}'s.
	 * 
	 */
	public void stop(BundleContext context) throws Exception {

		// Static references are cleared before the trackers close, so HttpDestinationImpl stops
		// using trackers that are about to be closed.
		HttpDestinationImpl.clearInterceptorTrackers();

		requestInterceptorTracker.close();
		responseInterceptorTracker.close();

		CLASS_LOGGER.debug("removed trackers for interceptors");
	}
}
