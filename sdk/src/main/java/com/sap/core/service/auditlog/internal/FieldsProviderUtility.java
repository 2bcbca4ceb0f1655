package com.sap.core.service.auditlog.internal;

import com.sap.core.tenant.api.Tenant;
import com.sap.core.tenant.common.TenantData;
import com.sap.security.auth.service.UserSession;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FieldsProviderUtility {

	private static Logger logger = LoggerFactory.getLogger(FieldsProviderUtility.class);
	private static final String messageIdPrefix;
	private static long auditlogMessageCounter = 0;

	static {
		String myTimestamp = Long.toHexString(System.currentTimeMillis());
		new File(System.getProperty("user.dir")).getName();
		String myHostName = "host";
		try {
			myHostName= InetAddress.getLocalHost().getHostName();
			logger.info("The hostname is"+myHostName);
			// A "vsa"/"VSA" host name with a numeric suffix is shortened to the hex of that
			// number, e.g. "vsa255" becomes "ff".
			if ( myHostName.startsWith("vsa") || myHostName.startsWith("VSA")) {
				myHostName = myHostName.substring(3);
				myHostName= Long.toHexString(new Long(myHostName));
				logger.debug("The hostname as hexa is:"+myHostName);
			}
		} catch (Exception e) {
			// Any failure here, including a non-numeric suffix after "vsa", leaves the prefix as
			// "noHost-<hex time>-".
			logger.warn("The MessageID initialization failed and will not contain propper value.", e );
			myHostName = "noHost";
		}
		// Creating the prefix for the MessageId 
		StringBuilder prefix = new StringBuilder();
		prefix.append(myHostName);
		prefix.append("-");
		prefix.append(myTimestamp);
		prefix.append("-");
		messageIdPrefix = prefix.toString();
	}

	/**
	 * Returns the current timestamp.
	 * 
	 * @return the current timestamp in UTC, formatted as yyyy-MM-dd'T'HH.mm.ss.SSSZ.
	 */

	public static String getTime() {

		Date today = new Date(System.currentTimeMillis());
		// A new formatter per call, because SimpleDateFormat is not thread-safe; in UTC the offset
		// part prints as "+0000".
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH.mm.ss.SSSZ");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(today);

	}


	/**
	 * Returns the correlation id for the audit message.
	 * 
	 * @return always an empty string.
	 */

	public static String getCorrelationId() {

		return "";

	}

	/**
	 * Returns the host system ip address.
	 * 
	 * @return the host system ip address, or an empty string if it cannot be determined.
	 */
	public static String getIPAddress() {
		InetAddress addr = null;
		String result = null;
		try {

			addr = InetAddress.getLocalHost();

			result = addr.getHostAddress();
		} catch (UnknownHostException e) {
			logger.warn("Local host addres could not be determined. Auditlog message will have blank IP.");

			result = "";
		}

		return result;

	}

	/**
	 * Returns the name of the authenticated principal of the current user session.
	 */
	public static String getCurrentUser() {
		UserSession userSession = UserSession.getInstance();
		return userSession.
			getAuthenticatedPrincipalName();
	}

	/**
	 * Returns the id of the current tenant, or an empty string if no tenant data is available.
	 */
	public static String getTenantId() {
		TenantData tenantData = Tenant.getData();
		if(tenantData != null){
			return tenantData.getId();
		}else{
			return "";
		}
	}

	/**
	 * Returns a new message id built from the host/startup prefix and an
	 * incrementing hexadecimal counter.
	 */
	public static String getMessageId() {
		long localAuditlogMessageCounter = 0;
		// The increment happens under the lock on the shared final prefix, and the local copy
		// ensures each caller returns its own value; the first id ends in "-1", the 255th in
		// "-ff".
		synchronized (messageIdPrefix) {
			localAuditlogMessageCounter = ++auditlogMessageCounter;
		}
		return messageIdPrefix+Long.toHexString(localAuditlogMessageCounter);
	}
	
}
