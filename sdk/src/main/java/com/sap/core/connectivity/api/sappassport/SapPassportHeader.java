package com.sap.core.connectivity.api.sappassport;

/**
 * The SAP-PASSPORT header of an outgoing request.
 */
public interface SapPassportHeader {

	String getName();

	String getValue();
}
