/*
 * Handles SAML POST responses that reach the service provider's assertion consumer endpoint, then
 * posts the request parameters on to the application URL as an auto-submitted HTML form. doPost
 * checks the account and tenant alias from the request path and loads the configuration. If no
 * configuration is found, it hands the request to ACSWrapper. Otherwise it may first bounce the
 * request between platform domains, carrying the application URL encrypted, Base64-encoded and
 * URL-encoded. Before the form body is written it updates the multi-domain cookie through
 * handleMultiDomains. Failures are turned into SAML2EndpointException and reported as an HTTP
 * error, with an audit-log entry.
 */
package com.sap.core.jpaas.security.saml2.sp.endpoints;

import com.sap.core.jpaas.security.saml2.service.cfg.SAML2ConfigurationJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2LocalSPJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.exp.ConfigurationRetrievingException;
import com.sap.core.jpaas.security.saml2.sp.util.CookiePartitioningService;
import com.sap.core.jpaas.security.saml2.sp.util.EncryptionServiceFactory;
import com.sap.core.jpaas.security.saml2.sp.util.EndpointsUtil;
import com.sap.core.jpaas.security.saml2.sp.util.MultiDomainServiceUtil;
import com.sap.core.jpaas.security.utils.AuditLogUtil;
import com.sap.core.jpaas.security.utils.encryption.EncryptionService;
import com.sap.core.jpaas.security.utils.javax.JavaxHttpServletRequest;
import com.sap.core.jpaas.security.utils.javax.JavaxHttpServletResponse;
import com.sap.security.saml2.commons.CommonSAML2Utils;
import com.sap.security.saml2.commons.exceptions.SAML2EndpointException;
import com.sap.security.saml2.lib.bindings.HTTPPostBinding;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2Utils;
import com.sap.security.saml2.sp.endpoints.SSOWithMultiplePlatformDomainsFeature;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Implementation of the SAML Single Sign-On Service (POST Binding) -
 * "AssertionConsumerService".
 * </p>
 * 
 */
public class JPaaSAssertionConsumerService extends HttpServlet {

	private static final long serialVersionUID = 803252741410654130L;

	private static final Logger logger = LoggerFactory
			.getLogger(JPaaSAssertionConsumerService.class);

	private static final String RELAY_STATE_QUERY_PARAM_RAW_KEY = "RelayState=";

	private static final String RELAY_STATE_QUERY_PARAM_ENCODED_KEY = "RelayState___";

	/**
	 * Format for one hidden form field: the first %s takes the parameter name and the second takes
	 * its value, and both are HTML-encoded before formatting.
	 */
	private static final String PARAMETER_TAG = "<input type=\"hidden\" name=\"%s\" value=\"%s\" />";

	/**
	 * {@inheritDoc}
	 * 
	 * @see HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
	 */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
	    // intentionally empty
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see HttpServlet#doPost(HttpServletRequest, HttpServletResponse)
	 */
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Both values come from this provider path, which is later passed to handleMultiDomains as
		// well.
		String providerPath = CommonSAML2Utils.getProviderName(request);
		String[] accountAndTenantAlias = EndpointsUtil.getAccountAndTenantAliasFromPath(providerPath);
		String account = accountAndTenantAlias[0];
		String tenantAlias = accountAndTenantAlias[1];
		
		// A space in either part is rejected with 400 before any configuration lookup, while null
		// parts pass this check.
		if (isInvalidPathParam(account) || isInvalidPathParam(tenantAlias)) {
			logger.error("Error occured while trying to retrieve saml configuration for account [{}] and tenantAlias [{}]. Account or (and) tenant alias is incorrect.", account, tenantAlias);
			CommonSAML2Utils.endpointSendError(response, 400, "Error occured while trying to retrieve saml configuration for account.");
			return;
		}
		
		try {
			// A ConfigurationRetrievingException here is mapped to 400 or 500 by the last catch
			// block.
			SAML2ConfigurationJPaaSImpl cfg = getConfigurationFromPath(providerPath);
			if (cfg == null) {
				ACSWrapper oldACS = new ACSWrapper();
				oldACS.callDoPost(new JavaxHttpServletRequest(request), new JavaxHttpServletResponse(response));
				return;
			}

			EndpointsUtil.setResponseContentType(response);
			EndpointsUtil.checkHTTPSRequirements(request, response, cfg.getLocalSP());

			String relayState = null;
			try {
				// The relay state is read before any redirect so that handleMultiDomains can later
				// clear the matching cookie; any failure becomes a SAML2EndpointException.
				relayState = HTTPPostBinding.extractSAMLRelayState(request);
			} catch (Exception e) {
				logger.error("Could not extract application URL cookie.", e);
				AuditLogUtil.auditLogMessage("Service Provider ACS endpoint could not extract application URL from request.", JPaaSAssertionConsumerService.class);
				throw new SAML2EndpointException(
						"Service Provider ACS endpoint could not extract application URL from request.");
			}

			SSOWithMultiplePlatformDomainsFeature multiplePlatformDomainsFeature = new SSOWithMultiplePlatformDomainsFeature();
			// The redirect to the next platform domain must come before the URL is resolved,
			// because this endpoint will handle the response again on the next domain.
			if (multiplePlatformDomainsFeature.isApplicableFor(new JavaxHttpServletRequest(request))) {
				logger.debug(
						"Service has multiple platform domains, and the request might be issued for one of them, so a redirect to the next domain will be made.");
				multiplePlatformDomainsFeature.redirectToNextPlatformDomain(new JavaxHttpServletRequest(request), new JavaxHttpServletResponse(response));
				return;
			}
		
			String originalUrl = multiplePlatformDomainsFeature.getOriginalApplicationURLFrom(new JavaxHttpServletRequest(request));
			if (originalUrl == null) {
				logger.debug("Original application URL is not provided in the request, so it will be extracted from Relay State cookie.");
				originalUrl = EndpointsUtil.getOriginalApplicationUrl(request, cfg.getLocalSP(), relayState,
						"saml2/sp/acs");
			} else {
				// A URL carried in the request is the reverse of the encoding done at the redirect
				// below: Base64-decode, then decrypt with an encryption service built from the
				// local SP configuration.
				originalUrl = decrypt(cfg, base64Decode(originalUrl));
				logger.debug("Original application URL was found in the request with value: [{}].", originalUrl);
			}
			
			originalUrl = encodeRelayStateParameterIfPresentIn(originalUrl);

			if (multiplePlatformDomainsFeature.isInitialSAMLResponseGeneratedForOtherPlatformDomain(new JavaxHttpServletRequest(request))) {
				logger.debug(
						"It was identified that this is not the initial request, so the request will be redirected to the initial platform domain.");
				// Encrypt, then Base64-encode, then URL-encode, so the value survives as a URL
				// parameter and can be decoded by the branch above on the original domain.
				originalUrl = urlEncode(base64Encode(encrypt(cfg, originalUrl)));
				multiplePlatformDomainsFeature.redirectToOriginalPlatformDomainWithResolvedApplicationURL(new JavaxHttpServletRequest(request),
						new JavaxHttpServletResponse(response), originalUrl);
				return;
			}

			CookiePartitioningService cookiePartitioningService = new CookiePartitioningService();
			// Partitioning is decided on the final URL, after the relay-state key rewrite.
			if (cookiePartitioningService.shouldEnableCookiePartitioningForURL(originalUrl)) {
				logger.debug("Cookie partitioning is enabled for application with URL: [{}].", originalUrl);
				cookiePartitioningService.enableCookiePartitioningFor(request);
			}
			
			Locale locale = request.getLocale();

			// The form targets originalUrl, and the locale is passed to both the form beginning
			// and the form ending.
			String postRequest = HTTPPostBinding.getFormBeginning(originalUrl, locale);

			Map<String, String[]> postParameters = request.getParameterMap();

			if (!postParameters.isEmpty()) {
				for (Map.Entry<String, String[]> pair : postParameters.entrySet()) {
					String name = pair.getKey();

					Object valueObject = pair.getValue();

					String paramValue = null;
					// Only the first value of a multi-valued parameter is copied into the form,
					// and a parameter with an empty array adds no field.
					if (valueObject instanceof String[]) {
						String[] values = (String[]) valueObject;
						if (values.length != 0) {
							paramValue = values[0];
						}
					} else if (valueObject instanceof String) {
						paramValue = (String) valueObject;
					} else {
						logger.error("Invalid request parameter value object: {}", valueObject);
						AuditLogUtil.auditLogMessage("Invalid request parameter value object: " + valueObject, JPaaSAssertionConsumerService.class);
						continue;
					}

					/*
					 * grep for CWE-150 - Improper Neutralization of Escape,
					 * Meta-, or Control Sequences. Payload from user is
					 * accepted without proper encoding or validation.
					 */
					if (paramValue != null) {

						// Remove \r\n from parameter value to prevent the http
						// response to be split after parameter insertion
						paramValue = paramValue.replaceAll("[\n\r]", "");

						// Normalize request payload
						String tag = String.format(PARAMETER_TAG,
								HTTPPostBinding.encodeHTML(name),
								HTTPPostBinding.encodeHTML(paramValue));
						// Fields are appended in the map's iteration order, between the form
						// beginning and ending.
						postRequest += tag;
					}
				}
			}

			postRequest += HTTPPostBinding.getFormEnding(locale);
			
			// Cookies are added to the response here, before sendHTMLForm writes the body, because
			// cookies added after the response is committed are not sent.
			if (cfg.getLocalSP().isMultiDomainServiceEnabled()) {
				if (logger.isDebugEnabled()) {
					logger.debug("multi domains are enabled");
				}
				handleMultiDomains(originalUrl, cfg.getLocalSP(), providerPath, request, response, relayState);
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("multi domains are not enabled");
				}
			}
				
			try {
				HTTPPostBinding.sendHTMLForm(response, postRequest);
				if (logger.isInfoEnabled()) {
					logger.info("Service Provider ACS endpoint posts to application URL [{}].", originalUrl);
				}
			} catch (IOException e) {
				logger.error("Could not post to application URL.", e);
				AuditLogUtil.auditLogMessage("Error while Service Provider ACS endpoint process the request. Could not post to application URL. Reason: " + e.getMessage(), JPaaSAssertionConsumerService.class);
				throw new SAML2EndpointException(
						"Service Provider ACS endpoint could not post to application URL. Reason: " + e.getMessage());
			}

		} catch (SAML2EndpointException e) {
			// Every SAML2EndpointException from the steps above ends here, and the error response
			// uses its response code and message.
			AuditLogUtil.auditLogMessage("Service Provider ACS endpoint could not post to application URL. Reason: " + e.getMessage(), JPaaSAssertionConsumerService.class);
			CommonSAML2Utils.endpointSendError(response, e.getResponseCode(), e.getMessage());
		} catch (ConfigurationRetrievingException e) {
			// A missing configuration file is treated as a bad account or tenant (400), and any
			// other retrieval failure as an internal error (500).
			if (e.getCause() instanceof FileNotFoundException) {
				logger.error("Error occured while trying to retrieve saml configuration for account [{}] and tenantAlias [{}]. Account or (and) tenant alias is incorrect.", account, tenantAlias, e);
				CommonSAML2Utils.endpointSendError(response, 400, "Error occured while trying to retrieve saml configuration for account.");
			} else {
				logger.error("Internal error occured while trying to retrieve saml configuration for account [{}] and tenantAlias [{}]. ", account, tenantAlias, e);
				CommonSAML2Utils.endpointSendError(response, 500, "Internal error occured while trying to retrieve saml configuration for account.");
			}
		}
	}

	/**
	 * Returns true only for a non-null value that contains a space, so null and the empty string
	 * are accepted.
	 */
	private boolean isInvalidPathParam(String parameter) {
		if (parameter != null && parameter.contains(" ")) {
			return true;
		}
		
		return false;
	}

	/**
	 * Expects a non-null URL; every occurrence of the key is replaced, not just the first.
	 */
	private String encodeRelayStateParameterIfPresentIn(String url) {
		url = url.replaceAll(RELAY_STATE_QUERY_PARAM_RAW_KEY,
				RELAY_STATE_QUERY_PARAM_ENCODED_KEY);

		logger.debug("Encoded URL: [{}]", url);

		return url;
	}

	/**
	 * Package-private and non-final, so a subclass in the same package can replace how the
	 * configuration is looked up.
	 */
	SAML2ConfigurationJPaaSImpl getConfigurationFromPath(String providerPath) {
		return EndpointsUtil.getConfiguration(providerPath);
	}
	
	/**
	 * Wraps decode failures in SAML2EndpointException so doPost reports them through its endpoint
	 * error path.
	 */
	private byte[] base64Decode(String value) throws SAML2EndpointException {
		try {
			return SAML2Utils.decodeBase64(value);
		} catch (SAML2Exception exception) {
			throw new SAML2EndpointException("Failed to base 64 decode value.", exception);
		}
	}
	
	private String decrypt(SAML2ConfigurationJPaaSImpl configuration, byte[] value)
			throws SAML2EndpointException {

		// A new encryption service is created from the local SP configuration on each call.
		EncryptionService encryptionService = createEncryptionService(configuration);

		return encryptionService.decrypt(value);
	}
	
	private EncryptionService createEncryptionService(SAML2ConfigurationJPaaSImpl configuration) throws SAML2EndpointException {
		EncryptionServiceFactory encryptionServiceFactory = new EncryptionServiceFactory();
		
		try {
			// Any exception from the factory is wrapped, so callers see only
			// SAML2EndpointException.
			return encryptionServiceFactory.createFrom(configuration.getLocalSP());
		} catch (Exception exception) {
			throw new SAML2EndpointException("Failed to create encryption service.", exception);
		}
	}
	
	private byte[] encrypt(SAML2ConfigurationJPaaSImpl configuration, String value)
			throws SAML2EndpointException {

		EncryptionService encryptionService = createEncryptionService(configuration);

		return encryptionService.encrypt(value);
	}
	
	private String base64Encode(byte[] value) throws SAML2EndpointException {
		try {
			return SAML2Utils.encodeBase64(value);
		} catch (SAML2Exception exception) {
			throw new SAML2EndpointException("Failed to base 64 encode value.", exception);
		}
	}

	private String urlEncode(String value) throws SAML2EndpointException {
		// The name of UTF_8 is passed as a string, which is why the checked
		// UnsupportedEncodingException still has to be handled.
		String encoding = StandardCharsets.UTF_8.name();
		try {
			return URLEncoder.encode(value, encoding);
		} catch (UnsupportedEncodingException exception) {
			throw new SAML2EndpointException(
					new StringBuilder("Unsupported encoding: [").append(encoding).append("]").toString(), exception);
		}
	}
	
	/**
	 * Records the application's configured domain in a per-account, per-tenant cookie that holds a
	 * colon-separated list of domains. It returns early, without touching any cookie, when the
	 * domain has no mapping, the path cannot be split, or decoding fails.
	 */
	private void handleMultiDomains(String originalUrl, SAML2LocalSPJPaaSImpl localSP, String path,
			HttpServletRequest request, HttpServletResponse response, String relayState) {
		String appDomain = MultiDomainServiceUtil.getDomain(originalUrl);
		String appDomainCfg = MultiDomainServiceUtil.getMappedDomain(localSP.getApplicationDomains(), appDomain);
		if (appDomainCfg == null) {
			logger.warn("Wrong domain configuratrion for sp [{}], appDomain [{}], path [{}]", localSP.getName(),
					appDomain, path);
			return;
		}

		// splitted[0] and splitted[1] form the cookie name, so each account and tenant pair has
		// its own cookie.
		String[] splitted = MultiDomainServiceUtil.splitPath(path);
		if (splitted == null) {
			logger.warn("Missing account or tenant parameter");
			return;
		}

		String cookieName = MultiDomainServiceUtil.createMultiDomainCookieName(splitted[0], splitted[1]);
		String cookieValue = null;
		Cookie foundCookie = MultiDomainServiceUtil.getCookie(cookieName, request);
		if (foundCookie != null) {
			cookieValue = foundCookie.getValue();
		}
		Set<String> cookieValueSet = new HashSet<String>();
		if (cookieValue != null) {
			try {
				// The stored value is URL-decoded before splitting; for example "a.com%3Ab.com"
				// decodes to "a.com:b.com", giving the set {a.com, b.com}.
				cookieValue = URLDecoder.decode(cookieValue, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				logger.error("unsupported encoding while decode a domain cookie value");
				AuditLogUtil.auditLogMessage("Error while Service Provider ACS endpoint process the request in multidomain configuration. Unsupported encoding while decode a domain cookie value", JPaaSAssertionConsumerService.class);
				return;
			}
			for (String domain : cookieValue.split(":")) {
				cookieValueSet.add(domain);
			}
		}

		// The domain is only appended when it is missing, so repeated logins do not duplicate it.
		// With cookie "a.com:b.com" and mapped domain "c.com", the new value is
		// "a.com:b.com:c.com"; with no cookie, it is just "c.com".
		if (cookieValueSet.contains(appDomainCfg) == false) {
			if (cookieValue == null) {
				cookieValue = appDomainCfg;
			} else {
				cookieValue += ":" + appDomainCfg;
			}

			MultiDomainServiceUtil.updateCookie(cookieName, cookieValue, response);
		}

		// The relay-state cookie is cleared whether or not the domain cookie changed, but not
		// after any of the early returns above.
		MultiDomainServiceUtil.clearCookieInRawFormat(relayState, request, response);
	}
}
