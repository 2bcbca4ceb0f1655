package com.sap.core.service.auditlog.impl;

import com.sap.core.tenant.api.Tenant;
import com.sap.core.tenant.common.TenantData;
import com.sap.security.auth.service.UserSession;
import com.sap.security.um.user.User;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FieldsProviderUtility {
	public final static String ATTRIBUTE_CLIENT_PROPERTIES = "com.sap.core.communication.server.clientProperties";
	public final static String PERMISSON_SET_USER = "setUser";

	public final static String PROPERTY_PERMISSIONS = "permissions";
	public final static String PROPERTY_USER = "user";

	private static Logger logger = LoggerFactory.getLogger(FieldsProviderUtility.class);

	private final static String messageIdPrefix;
	private static long auditlogMessageCounter = 0L;

	// the message id prefix is prepared once during the class initialization
	static {
		// The prefix is "<host>-<hex millis at class load>-". getMessageId appends a hex counter,
		// e.g. "a-<hex>-1".
		String myTimestamp = Long.toHexString(System.currentTimeMillis());
		String myApplicationName = new File(System.getProperty("user.dir")).getName();

		String myHostName = "host";
		try {
			// Any failure, including a non-numeric suffix after "vsa", falls back to "noHost"; the
			// prefix is still built.
			myHostName = getHostName(InetAddress.getLocalHost().getHostName());
		} catch( Exception e ) {
			logger.warn("The MessageID initialization failed and will not contain propper value.", e);
			myHostName = "noHost";
		}

		StringBuilder sb = new StringBuilder();
		// this will be the host name
		sb.append(myHostName);
		sb.append("-");
		// this is the actual timestamp
		sb.append(myTimestamp);
		sb.append("-");

		messageIdPrefix = sb.toString();
	}

	/**
	 * This method will exract the hostname as Hex from VSAG name as SYS_HOST
	 * returns as same name from SYS_NehostName if FQDN - it will chop the name
	 * VSAG as the VSAG is having FQDN.
	 * 
	 * @param localHostName
	 *            -- the name got from the local host
	 * @return chopped name or same name if chopped is not possible or not at
	 *         all intended
	 */
	static String getHostName(String localHostName) throws UnknownHostException {
		int firstIndexOfDot = localHostName.indexOf(".");
		// Keeps the text before the first dot, e.g. "vsa10.x" becomes "vsa10" and then "a".
		String myHostName = (firstIndexOfDot != -1) ? localHostName.substring(0, firstIndexOfDot) : localHostName;
		logger.info("The hostname is " + myHostName);

		// the VSA hostnames are transformed to Hexadecimal
		// E.g. for VSA=10 the Host will be 'a'

		if (myHostName.startsWith("vsa") || myHostName.startsWith("VSA")) {
			// A suffix after "vsa" that is not a number throws NumberFormatException.
			myHostName = Long.toHexString(new Long(myHostName.substring(3)));
			logger.debug("The hostname as hexa is: " + myHostName);
		}
		return myHostName;
	}

	public static String getTime() {
		Date today = new Date(System.currentTimeMillis());
		// Formatted in UTC, so the offset is always "+0000". Hour, minute and second are separated
		// by dots.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH.mm.ss.SSSZ");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df.format(today);
	}

	public static String getCorrelationId() {
		// TODO define method for correlationid retrieval
		return "";
	}

	public static String getIPAddress() {
		InetAddress addr;
		try {
			addr = InetAddress.getLocalHost();
		} catch( UnknownHostException e ) {
			logger.warn("Local host addres could not be determined. Auditlog message will have blank IP.");
			// An empty IP is returned instead of failing the message.
			return "";
		}

		return addr.getHostAddress();
	}

	public static String getCurrentUser() {
		// tries the authenticated user first, then the user propagated by a
		// calling service and finally the user injected into the thread

		String username = getAuthenticatedUsername();

		if (username != null) {
			return username;
		}

		username = getServicePropagatedUsername();

		if (username != null) {
			return username;
		}

		username = getInjectedIntoThreadUsername();

		return username;
	}

	private static String getAuthenticatedUsername() {
		String user = UserSession.getInstance().getAuthenticatedPrincipalName();

		if (user == null) {
			return null;
		}

		String authProvider = UserSession.getInstance().getPrincipalUssuerName();

		// With an issuer, the name becomes "user@issuer", e.g. "u@p"; otherwise the bare name is
		// returned.
		if (authProvider != null && !authProvider.isEmpty()) {
			return user + "@" + authProvider;
		}

		return user;
	}

	private static String getServicePropagatedUsername() {
		Properties props = (Properties) UserSession.getInstance().getAttribute(
				ATTRIBUTE_CLIENT_PROPERTIES);

		return getS2SUser(props);
	}

	private static String getInjectedIntoThreadUsername() {
		User user = UserSession.getInstance().getCurrentUser();

		if (user == null) {
			return null;
		}

		return user.getName();
	}

	static String getS2SUser(Properties clientProperties) {
		if (clientProperties == null) {
			return null;
		}

		if (!clientProperties.containsKey(PROPERTY_USER)) {
			return null;
		}

		// A propagated user is accepted only with the setUser permission; without it, null is
		// returned and the next source is tried.
		if (!hasPermission(clientProperties, PERMISSON_SET_USER)) {
			logger.error(
					"Service does not have 'setUser' permission in order to propagate user. Properties: {}",
					clientProperties);
			return null;
		}

		return clientProperties.getProperty(PROPERTY_USER);
	}

	private static boolean hasPermission(Properties clientProperties, String permission) {
		if (clientProperties == null) {
			return false;
		}

		if (!clientProperties.containsKey(PROPERTY_PERMISSIONS)) {
			return false;
		}

		String permissions = clientProperties.getProperty(PROPERTY_PERMISSIONS);
		// A substring match: any permissions text containing "setUser" passes.
		if (!permissions.contains(permission)) {
			return false;
		}
		return true;
	}

	public static String getTenantId() {
		// Either system property set to true yields an empty tenant id without calling the Tenant
		// API.
		if (Boolean.getBoolean("com.sap.cloud.auditlog.skipTenantAPI")) {
			return "";
		}
		if (Boolean.getBoolean("com.sap.cloud.domaindb")) {
			return "";
		}
		TenantData tenantData = Tenant.getData();
		if (tenantData != null) {
			return tenantData.getId();
		} else {
			return "";
		}
	}

	public static String getMessageId() {
		long counterValue;
		// the increment is done in a synchronized block so that every caller
		// gets the next value in the sequence
		synchronized (messageIdPrefix) {
			counterValue = ++auditlogMessageCounter;
		}

		return messageIdPrefix + Long.toHexString(counterValue);
	}
}
