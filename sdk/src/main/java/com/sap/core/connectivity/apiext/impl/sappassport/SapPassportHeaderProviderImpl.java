package com.sap.core.connectivity.apiext.impl.sappassport;

import com.sap.core.connectivity.api.sappassport.ConnectionInfo;
import com.sap.core.connectivity.api.sappassport.SapPassportHeader;
import com.sap.core.connectivity.api.sappassport.SapPassportHeaderProvider;
import com.sap.core.connectivity.apiext.impl.util.Environment;
import com.sap.core.connectivity.apiext.internal.utils.JavaServiceLoader;
import com.sap.jdsr.util.ConvertHelper;
import com.sap.jdsr.writer.DsrIPassport;
import com.sap.js.statistics.api.providers.PassportProvider;

import org.apache.log4j.Logger;

/**
 * Implementation of {@link SapPassportHeaderProvider}.
 */
public class SapPassportHeaderProviderImpl implements SapPassportHeaderProvider {

	private static final Logger log = Logger.getLogger(SapPassportHeaderProviderImpl.class);
	
	private static final String SAP_PASSPORT_HEADER_KEY = "SAP-PASSPORT";

	/**
	 * Under OSGi this is filled only through setPassportProvider and unsetPassportProvider.
	 * Elsewhere it is loaded lazily.
	 */
	private PassportProvider passportProvider;

	/**
	 * @param connectionInfo
	 *            - connection specific information used for building SAP-PASSPORT counter and connection IDs
	 * @return SAP-PASSPORT header
	 */
	public SapPassportHeader getSapPassportHeader(ConnectionInfo connectionInfo) {
		// Returns null when no provider or no current passport exists, so callers must handle a
		// missing header.
		PassportProvider passportProvider = getPassportProvider();
		if (passportProvider == null) {
			return null;
		}

		SapPassportProvider sapPassportProvider = new SapPassportProvider(passportProvider);
		DsrIPassport dsrPassport = sapPassportProvider.getSapPassport(connectionInfo);
		// connectionInfo is used only when a current passport exists.
		return (dsrPassport != null) ? new SapPassportHeaderImpl(SAP_PASSPORT_HEADER_KEY, convertDSRPassportToString(dsrPassport))
				: null;
	}

	/**
	 * Builds SapPassport header value
	 * 
	 * @param dsrPassport
	 *            passport to be converted to string
	 * @return string representation of SapPassport
	 */
	private String convertDSRPassportToString(DsrIPassport dsrPassport) {
		// The header value is the hex text of the passport's net bytes.
		return ConvertHelper.byteArrayToHex(dsrPassport.getNetPassport());
	}

	/**
	 * Retrieves the passport provider used for building the SAP-PASSPORT header
	 * 
	 * @return passport provider to build the SAP-PASSPORT header value
	 */
	private PassportProvider getPassportProvider() {
		// Outside OSGi the service loader is tried again on each call until it finds a provider.
		if (passportProvider == null && !Environment.isOSGi()) {
			passportProvider = JavaServiceLoader.load(PassportProvider.class, this.getClass().getClassLoader());
		}

		if ((passportProvider == null) && log.isDebugEnabled()) {
			log.debug("PassportProvider service is not available");
		}

		return passportProvider;
	}

	protected void setPassportProvider(PassportProvider passportProvider) {
		this.passportProvider = passportProvider;
	}

	protected void unsetPassportProvider(PassportProvider passportProvider) {
		// The argument is ignored, so any unset call clears the provider.
		this.passportProvider = null;
	}

}
