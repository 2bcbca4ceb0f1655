/*
 * Wraps a list of events, returned as is by events().
 */
package com.sap.core.jpaas.security.utils.event;

import java.util.List;

public class Events<T> {
	private List<T> events;	
	public List<T> events() {
		return this.events;
	}
}
