/*
 * Names an event type and parses a response body into events.
 */
package com.sap.core.jpaas.security.utils.event;

import java.util.List;

public interface Event<T> {
	String type();
	List<T> deserialize(String string);
}
