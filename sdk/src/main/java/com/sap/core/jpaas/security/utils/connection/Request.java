/*
 * Prepares a connection object of type T for a request and returns it.
 */
package com.sap.core.jpaas.security.utils.connection;

import java.io.IOException;

public interface Request<T> {

	T configure(T connection) throws IOException;

}
