package com.sap.core.connectivity.api.sappassport;

/**
 * Builds the SAP-PASSPORT header from the current passport.
 */
public interface SapPassportHeaderProvider {

	/**
	 * @return the header, or null when there is no current passport
	 */
	SapPassportHeader getSapPassportHeader(ConnectionInfo connectionInfo);
}
