package com.sap.core.connectivity.httpdestination.common;

/**
 * Interface for provide factory objects
 * @param <T> type of the provided objects
 */
public interface Provider<T> {
	T provide();
}
