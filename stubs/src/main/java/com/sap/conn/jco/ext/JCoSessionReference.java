/*
 * Stand-in for SAP Java Connector (JCo, com.sap.conn.jco, not published): only the members the kit
 * calls.
 */
package com.sap.conn.jco.ext;

/**
 * A session in which stateful calls to a back end run one after another.
 */
public interface JCoSessionReference {

	String getID();

	void contextStarted();

	void contextFinished();
}
