/*
 * Supplies tickets through a static factory: each call returns a new TicketSAPImpl typed as its
 * AbstractTicket base.
 */
package com.sap.core.jpaas.security.lib.sso2.internal;

import com.sap.core.jpaas.security.lib.sso2.impl.AbstractTicket;
import com.sap.core.jpaas.security.lib.sso2.impl.TicketSAPImpl;

/**
 * Chooses the ticket implementation.
 */
public class Implementation {

	private Implementation() {
	}

	public static AbstractTicket createTicket() {
		return new TicketSAPImpl();
	}
}
