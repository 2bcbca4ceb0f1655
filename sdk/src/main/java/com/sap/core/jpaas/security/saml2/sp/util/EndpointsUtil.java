/*
 * Resolves the SAML2 configuration for a service provider endpoint from its request path, and
 * offers shared request and response checks for the endpoints. getConfiguration splits the path
 * into account and tenant alias. It reads through the admin configuration accessor when the path
 * ends in an admin segment, and through a logging wrapper around the application accessor
 * otherwise. Each lookup builds a fresh accessor from ConfigurationAccessorFactory, so no accessor
 * state is shared between calls. The other helpers default the response content type, reject plain
 * HTTP when the local SP forbids it, and turn a RelayState into the original application URL.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import com.sap.core.jpaas.security.saml2.service.SAML2ServiceConfiguration;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2ConfigurationJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.accessor.ConfigurationAccessor;
import com.sap.core.jpaas.security.saml2.service.cfg.accessor.ConfigurationAccessorFactory;
import com.sap.core.jpaas.security.saml2.service.cfg.accessor.LoggableConfigurationAccessor;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;
import com.sap.security.saml2.commons.exceptions.SAML2EndpointException;

import java.util.HashMap;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndpointsUtil {

	/**
	 * Used with matches(), so the whole path must end in "/admin" with at least one more "/"
	 * before it: "/acct/ten/admin" and "/acct/admin" match, "acct/admin" does not.
	 */
	private static final Pattern ADMIN_PATH_INFO_PATTERN = Pattern
			.compile(".*/.*/admin$");

	private static final Logger logger = LoggerFactory.getLogger(EndpointsUtil.class);

	public static SAML2ConfigurationJPaaSImpl getConfigurationByTenantAlias(
			String tenantAlias) {
		LoggableConfigurationAccessor configurationAccessor = createApplicationConfigurationAccessor();
		// No account is passed, so the lookup relies on the tenant alias alone.
		return configurationAccessor.getConfiguration(null, tenantAlias);
	}

	public static SAML2ConfigurationJPaaSImpl getConfigurationByTenantId(
			String tenantId) {
		LoggableConfigurationAccessor configurationAccessor = createApplicationConfigurationAccessor();
		return configurationAccessor.getConfiguration(tenantId);
	}

	public static SAML2ConfigurationJPaaSImpl getConfiguration(String path) {
		logger.debug("Get configration with path {}", path);
		String[] accountAndAlias = getAccountAndTenantAliasFromPath(path);
		String account = accountAndAlias[0];
		String tenantAlias = accountAndAlias[1];
		logger.debug("Account [{}], tenant alias[{}] taken from path [{}].",
				account, tenantAlias, path);

		// A null path is never admin, so it falls through to readSAML2Configuration and gets the
		// default configuration.
		if (isAdminEndpoint(path)) {
			return readSAML2AdminConfiguration(account, tenantAlias);
		} else {
			return readSAML2Configuration(path, account, tenantAlias);
		}
	}

	private static SAML2ConfigurationJPaaSImpl readSAML2Configuration(
			String path, String account, String tenantAlias) {
		if (path == null) {
			return getDefaultSAML2Configuration();
		}

		// The excluded list is compared against the full path, not the extracted account or alias.
		if (SAML2ServiceConfiguration.getInstance().getExcludedProviders()
				.contains(path)) {
			logger.debug(
					"Provider {} found in excluded provide list. Switch to old SLO implementation",
					path);
			// Returning null tells the caller that no configuration applies for this excluded
			// provider, as the log message above describes.
			return null;
		}

		return getSAML2Configuration(account, tenantAlias);
	}

	private static SAML2ConfigurationJPaaSImpl readSAML2AdminConfiguration(
			String account, String tenantAlias) {

		ConfigurationAccessor adminCfgAccessor = createAdminConfigurationAccessor();

		SAML2ConfigurationJPaaSImpl configuration = adminCfgAccessor
				.getConfiguration(account, tenantAlias);
		return configuration;
	}

	private static SAML2ConfigurationJPaaSImpl getDefaultSAML2Configuration() {
		// Null account and alias ask the application accessor for its default configuration.
		return getSAML2Configuration(null, null);
	}

	private static SAML2ConfigurationJPaaSImpl getSAML2Configuration(
			String account, String tenantAlias) {
		LoggableConfigurationAccessor configurationAccessor = createApplicationConfigurationAccessor();
		SAML2ConfigurationJPaaSImpl saml2Configuration = configurationAccessor
				.getConfiguration(account, tenantAlias);
		return saml2Configuration;
	}

	static ConfigurationAccessor createAdminConfigurationAccessor() {
		return ConfigurationAccessorFactory.createAdminConfigurationAccessor();
	}

	static LoggableConfigurationAccessor createApplicationConfigurationAccessor() {
		// Wraps the factory accessor in LoggableConfigurationAccessor so that lookups go through
		// the logging wrapper.
		return new LoggableConfigurationAccessor(
				ConfigurationAccessorFactory
						.createApplicationConfigurationAccessor());
	}

	public static boolean isAdminEndpoint(String path) {
		boolean isAdminRequired = false;
		if (path != null && ADMIN_PATH_INFO_PATTERN.matcher(path).matches()) {
			isAdminRequired = true;
		}
		return isAdminRequired;
	}

	// Splits a path of the form "/account/tenantAlias/..." into { account, tenantAlias }.
	public static String[] getAccountAndTenantAliasFromPath(String path) {
		// Both stay null for a null path, so the caller still receives a two-element array.
		String account = null;
		String tenantAlias = null;
		if (path != null) {
			// Only one leading and one trailing slash are stripped; "//a" leaves "/a", which
			// splits into "" and "a".
			if (path.startsWith("/")) {
				path = path.substring(1);
			}
			if (path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			String[] parts = path.split("/");
			if (parts != null) {
				// For example, "/acct/ten/sso/" gives {"acct", "ten"}, "/acct" gives {"acct",
				// null}, and "" or "/" gives an empty account.
				if (parts.length == 1) {
					account = parts[0];
				} else if (parts.length >= 2) {
					account = parts[0];
					tenantAlias = parts[1];
				}
			} else {
				logger.debug(
						"Could not retireve saml2 json configuration for path {}",
						path);
			}
		}
		return (new String[] { account, tenantAlias });
	}

	public static void setResponseContentType(HttpServletResponse httpResponse) {

		String initialContentType = httpResponse.getContentType();

		// An existing non-blank content type is kept; only a missing or whitespace-only one is
		// replaced.
		if (initialContentType == null
				|| initialContentType.trim().length() < 1) {
			logger.debug(
					"HTTP response does not have specified content type. Service Provider will specify \"{}\" as content type.",
					"text/html; charset=utf-8");

			// Sets the header directly, overwriting any earlier Content-Type header value.
			httpResponse.setHeader("Content-Type",
					"text/html; charset=utf-8");
		}
	}

	public static void checkHTTPSRequirements(HttpServletRequest request,
			HttpServletResponse response, SAML2LocalSP spConfig)
			throws SAML2EndpointException {

		// The request is refused only when both hold: plain HTTP is disabled in the SP
		// configuration and the container reports the connection as not secure.
		if (!spConfig.isPlainHTTPConnectionsEnabled() && !request.isSecure()) {
			String fullMessage = "Service Provider SLO endpoint received unsecured request over HTTP that is not allowed.";
			logger.warn(fullMessage);
			// Fails with 401 rather than 400.
			throw new SAML2EndpointException(HttpServletResponse.SC_UNAUTHORIZED, fullMessage);
		}
	}

	public static String getOriginalApplicationUrl(HttpServletRequest request,
			SAML2LocalSP localSP, String relayState, String endpointName)
			throws SAML2EndpointException {
		if (relayState == null) {
			String fullMessage = String
					.format("Service Provider endpoint %s could not redirect to original application URL because it has not received RelayState.",
							endpointName);
			logger.warn(fullMessage);
			throw new SAML2EndpointException(HttpServletResponse.SC_BAD_REQUEST, fullMessage);
		}

		// A RelayState without the "ouc" prefix is rejected before any attempt to decode it.
		if (!relayState
				.startsWith("ouc")) {
			throwBadRequestException(
					"Service Provider endpoint %s could not redirect to original application URL because it could not convert the received RelayState to original application URL.",
					endpointName);
		}

		String applicationUrl = null;
		HashMap<String, String> relayStateValue = null;
		try {
			// Any exception from decoding is logged with its cause and turned into a 400, so
			// callers see only SAML2EndpointException.
			relayStateValue = RelayStateUtil.retrieveRelayStateValue(request,
					localSP, relayState);
		} catch (Exception exception) {
			logger.error("Failed to extract relay state value.", exception);
			throwBadRequestException(
					"Service Provider endpoint %s could not redirect to original application URL because it could not convert the received RelayState to original application URL.",
					endpointName);
		}

		if (relayStateValue == null) {
			// throwBadRequestException always throws, so relayStateValue is non-null past this
			// point, and applicationUrl is non-null at the return.
			throwBadRequestException(
					"Service Provider endpoint %s could not redirect to original application URL because it could not get the RelayState value from the request.",
					endpointName);
		}

		applicationUrl = relayStateValue
				.get("appUrl");

		if (applicationUrl == null) {
			throwBadRequestException(
					"Service Provider endpoint %s could not redirect to original application URL because it could not convert the received RelayState to original application URL.",
					endpointName);
		}
		return applicationUrl;
	}

	private static void throwBadRequestException(String message,
			String endpointName) throws SAML2EndpointException {
		// The message is a format template whose single %s receives the endpoint name.
		String fullMessage = String.format(message, endpointName);
		logger.error(fullMessage);
		throw new SAML2EndpointException(HttpServletResponse.SC_BAD_REQUEST, fullMessage);
	}
}
