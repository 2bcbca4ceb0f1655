/*
 * Executes a configured request and returns its response, or throws ConnectionException.
 */
package com.sap.core.jpaas.security.utils.connection;

public interface Connection<T> {

	Response execute(Request<T> request) throws ConnectionException;

}
