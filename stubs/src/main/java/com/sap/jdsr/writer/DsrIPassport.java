/*
 * Stand-in for the server's distributed-statistics passport library (com.sap.jdsr, not published):
 * only the members the kit calls.
 */
package com.sap.jdsr.writer;

/**
 * A request's passport: who started the request and where, carried along the calls it makes.
 */
public interface DsrIPassport {

	int getTraceFlag();

	String getCompName();

	int getService();

	String getUserId();

	String getAction();

	int getActionType();

	String getTransId();

	String getClientNumber();

	int getSystemType();

	byte[] getRootContextIdBytes();

	/**
	 * @return the passport in the byte form sent to other systems
	 */
	byte[] getNetPassport();
}
