/*
 * Copies the PassportProvider's current passport into a new DSRPassport. It keeps the trace flag,
 * the component, user, action, transaction and root context data. It sets COMPONENT_NAME in the
 * position after the action type, and takes the connection ID and counter from ConnectionInfo.
 */
package com.sap.core.connectivity.apiext.impl.sappassport;

import com.sap.core.connectivity.api.sappassport.ConnectionInfo;
import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.writer.DsrIPassport;
import com.sap.js.statistics.api.providers.PassportProvider;

import org.apache.log4j.Logger;

/**
 * Facade class over PassportProvider, providing APIs to build SAP-PASSPORT
 * header.
 */
public class SapPassportProvider {

	private static final Logger log = Logger.getLogger(SapPassportProvider.class);
	
	/**
	 * Computed once at class load. An unset variable is concatenated as the text "null"; for
	 * example, with HC_REGION unset the value starts with "null:".
	 */
	private static final String COMPONENT_NAME = System.getenv("HC_REGION") + ":" + System.getenv("HC_ACCOUNT") + ":"
			+ System.getenv("HC_APPLICATION");

	private final PassportProvider passportProvider;

	public SapPassportProvider(PassportProvider passportProvider) {
		this.passportProvider = passportProvider;
	}

	/**
	 * Builds SAP-PASSPORT header value
	 * 
	 * @param connectionInfo
	 *            - connection specific information used for building SAP-PASSPORT counter and connection IDs
	 * @return instance of DsrIPassport
	 */
	public DsrIPassport getSapPassport(ConnectionInfo connectionInfo) {
		DsrIPassport oldPassport = passportProvider.getPassport();
		if ((oldPassport == null) && log.isDebugEnabled()) {
			log.debug("No SAP-PASSPORT was available from statitstics API.");
		}
		// Returns null when the provider holds no passport. connectionInfo is only dereferenced
		// when a passport exists, so a null connectionInfo fails only in that case.
		return (oldPassport != null) ? new DSRPassport(3, oldPassport.getTraceFlag(), oldPassport.getCompName(),
				oldPassport.getService(), oldPassport.getUserId(), oldPassport.getAction(), oldPassport.getActionType(),
				COMPONENT_NAME, oldPassport.getTransId(), oldPassport.getClientNumber(), oldPassport.getSystemType(),
				oldPassport.getRootContextIdBytes(), connectionInfo.getId(), connectionInfo.getCounter())
				: null;
	}
		
}
