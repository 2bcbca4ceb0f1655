/*
 * Copies the current passport from the statistics PassportProvider, found through an OSGi
 * ServiceTracker, into a new passport that carries this application's component name and the
 * connection's id and counter. The new passport is then sent hex-encoded as the SAP-PASSPORT
 * header. A missing tracker service, provider or passport only skips the header, with a debug
 * message, and nothing is thrown.
 */
package com.sap.core.connectivity.httpdestination.impl.headerproviders;

import com.sap.core.connectivity.httpdestination.common.HeaderProvider;
import com.sap.core.connectivity.httpdestination.common.HttpConnectionInfo;
import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.util.ConvertHelper;
import com.sap.jdsr.writer.DsrIPassport;
import com.sap.js.statistics.api.providers.PassportProvider;

import org.apache.http.HttpRequest;
import org.apache.log4j.Logger;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

public class SAPPassportHeaderProvider implements HeaderProvider {
	public static final String HEADER_KEY = "SAP-PASSPORT";
	private final Logger log = Logger.getLogger(SAPPassportHeaderProvider.class);
	private final ServiceTracker passportTracker;
	/**
	 * This is built once at class load from three environment variables joined with colons. An
	 * unset variable appears as the text "null", e.g. "null:acc:app".
	 */
	private final static String currentComponent = System.getenv("HC_REGION") + ":" + System.getenv("HC_ACCOUNT") + ":" + System.getenv("HC_APPLICATION");
	
	/**
	 * The tracker is stored as given, and every request resolves the provider through it again.
	 */
	public SAPPassportHeaderProvider(ServiceTracker passportProvider) {
		passportTracker = passportProvider;
		
	}
	
	@Override
	public void injectHeaders(HttpConnectionInfo connectionInfo, HttpRequest request) {
		PassportProvider passProvider = getPassportProvider();
		if (passProvider != null) {
			final DsrIPassport passport = passProvider.getPassport();
			if (passport != null) {
				// Most fields are copied unchanged from the incoming passport. The eighth argument
				// is replaced by currentComponent, and the last two come from connectionInfo,
				// which ties the outgoing call to this connection's id and counter.
				DSRPassport newPassport = new DSRPassport(3, passport.getTraceFlag(), passport.getCompName(), passport.getService(), passport.getUserId(), passport.getAction(), passport.getActionType(), currentComponent, passport.getTransId(), passport.getClientNumber(), passport.getSystemType(), passport.getRootContextIdBytes(), connectionInfo.getId(), connectionInfo.getCounter());
				byte[] netPass = newPassport.getNetPassport();
				// The binary net passport is turned into a hex string so it can be used as a
				// header value.
				String hexPass = ConvertHelper.byteArrayToHex(netPass);
				if (log.isDebugEnabled()) {
					log.debug("SAP Passport was generated and will be attached to the HTTP request" + hexPass);
				}
				request.addHeader(HEADER_KEY, hexPass);
			} else {
				if (log.isDebugEnabled()) {
					log.debug("No SAP-PASSPORT was available from statitstics API. It will be not transferred with HTTP request");
				}
			}
		} else {
			if (log.isDebugEnabled()) {
				log.debug("PassportProvider service is not initialized, no SAP-PASSPORT will be transferred with HTTP request");
			}
		}
	}
	
	/**
	 * Returns null when there is no service reference, no service, or any exception. The exception
	 * is swallowed and noted only at debug level.
	 */
	private PassportProvider getPassportProvider() {				
		PassportProvider passportProviderService = null;

		try {
			ServiceReference serviceReference = this.passportTracker
					.getServiceReference();
			if (serviceReference != null) {
				// A registered service that is not a PassportProvider makes this cast throw
				// ClassCastException, which the catch below turns into a null result.
				passportProviderService = (PassportProvider) this.passportTracker
						.getService(serviceReference);
			} else {
				if (log.isDebugEnabled())
					log.debug("There is no registered  service reference for tracker passportProvider");
			}
			// This check also runs after the else branch, so a missing reference logs two debug
			// messages.
			if ((passportProviderService == null) && (log.isDebugEnabled()))
				log.debug("There is no registered service for service tracker  passportProvider");
		} catch (Exception e) {
			if (log.isDebugEnabled())
				log.debug("There is no registered PassportProvider");
		}

		return passportProviderService;
	}
}
