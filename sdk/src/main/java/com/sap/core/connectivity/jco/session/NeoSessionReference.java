/*
 * Reference whose ID is a processing unit id plus a bracketed scope suffix; the alive flag follows
 * context start and finish.
 */
package com.sap.core.connectivity.jco.session;

import com.sap.conn.jco.ext.JCoSessionReference;

/**
 * The session reference for the SAP platform.
 * 
 */
public class NeoSessionReference implements JCoSessionReference {

	private static final int ID_LENGHT = 28;
	private boolean alive;
	private String id;

	public NeoSessionReference(String sessionId, String scopeType) {
		id = sessionId + "[" + scopeType + "]";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.conn.jco.ext.JCoSessionReference#contextFinished()
	 */
	@Override
	public void contextFinished() {
		this.alive = false;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.conn.jco.ext.JCoSessionReference#contextStarted()
	 */
	@Override
	public void contextStarted() {
		this.alive = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.conn.jco.ext.JCoSessionReference#getID()
	 */
	@Override
	public String getID() {
		return id;
	}

	boolean isAlive() {
		return alive;
	}

	static String createNewUniqueId() {
		// The mask keeps the low 32 bits of the time, so the ID has 3 + 8 + 1 + 16 = 28
		// characters, which equals ID_LENGHT.
		return String.format("ID-%08x-%016x", 0xFFFFFFFFL & System.currentTimeMillis(), Thread.currentThread().getId());
	}

	static String extractUnitId(String sessionId) {
		// Strips the scope suffix; for example "ID-…[SESSION_SCOPE]" longer than 28 characters
		// yields its first 28.
		if (sessionId.length() > ID_LENGHT) {
			return sessionId.substring(0, ID_LENGHT);
		}
		return sessionId;
	}

}
