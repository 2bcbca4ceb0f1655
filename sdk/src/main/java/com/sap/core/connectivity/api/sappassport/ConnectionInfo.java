package com.sap.core.connectivity.api.sappassport;

/**
 * Identifies an outgoing connection and the request's number on it, for the SAP-PASSPORT header.
 */
public interface ConnectionInfo {

	byte[] getId();

	int getCounter();
}
