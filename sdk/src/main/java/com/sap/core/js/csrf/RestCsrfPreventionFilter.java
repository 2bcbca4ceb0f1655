package com.sap.core.js.csrf;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.catalina.filters.CsrfPreventionFilter;
import org.apache.catalina.util.RequestUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modified version of {@link CsrfPreventionFilter} which introduces possibility
 * to protect REST resources by CSRF.
 * 
 * To add REST CSRF protection just enable this filter for desired URLs.
 * 
 * A request sending "Fetch" in the X-CSRF-Token header gets the csrf token of
 * the session in the X-CSRF-Token response header. Any request other than
 * GET/OPTIONS/HEAD on the protected URL has to send this token in the same
 * request header. If the csrf token in the header is different from the csrf
 * token saved in the session or missing - the request will be rejected, else
 * processed.
 */
public class RestCsrfPreventionFilter extends CsrfPreventionFilter {

	private static final Logger LOGGER = LoggerFactory.getLogger(RestCsrfPreventionFilter.class);

	public static final String CSRF_REST_NONCE_HEADER_NAME = "X-CSRF-Token";

	public static final String CSRF_REST_NONCE_HEADER_FETCH_VALUE = "Fetch";

	public static final String CSRF_REST_NONCE_HEADER_REQUIRED_VALUE = "Required";

	/**
	 * The session attribute that stores the expected nonce value.
	 */
	public static final String CSRF_REST_NONCE_SESSION_ATTR_NAME = "org.apache.catalina.filters.CSRF_REST_NONCE";

	public static final String ERROR_MESSAGE = "CSRF token validation failed!";

	/**
	 * The match is case-sensitive and must cover the whole method name. "GET", "OPTIONS" and
	 * "HEAD" pass without a token; "get", "POST", "PUT", "DELETE" or "PATCH" all need one.
	 */
	private static final Pattern NON_MODIFYING_METHODS_PATTERN = Pattern.compile("GET|OPTIONS|HEAD");

	private Set<String> pathsAcceptingParams = new HashSet<>();

	private String pathsDelimiter = ",";

	/**
	 * Initialise the filter.
	 *
	 * @param filterConfig
	 *            The filter configuration
	 * 
	 * @throws ServletException
	 *             If a configuration error occurs
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {

		super.init(filterConfig);
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		if (request instanceof HttpServletRequest && response instanceof HttpServletResponse) {

			HttpServletRequest req = (HttpServletRequest) request;
			HttpServletResponse res = (HttpServletResponse) response;

			String reqCsrfToken = getCurrentRequestToken(req);
			String sessCsrfToken = getCurrentSessionToken(req);

			// Both tokens are read before branching. Only a modifying request is validated, and a
			// fetch is honoured only on a non-modifying one. A POST that sends "Fetch" is
			// therefore validated and rejected, since no stored token can be null or differ from
			// itself.
			if (isStateChangingRestRequest(req)) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(new StringBuilder("Validating modifying request with method [")
							.append(req.getMethod()).append("] and URI [")
							.append(RequestUtil.filter(req.getRequestURI())).append("].").toString());
				}
				if (!isValidCsrfRestRequest(reqCsrfToken, sessCsrfToken)) {
					// The "Required" header is set before sendError so that a rejected client can
					// tell it must fetch a token first. The return below keeps the chain from
					// running.
					res.setHeader(CSRF_REST_NONCE_HEADER_NAME, CSRF_REST_NONCE_HEADER_REQUIRED_VALUE);
					res.sendError(HttpServletResponse.SC_FORBIDDEN, ERROR_MESSAGE);
					if (LOGGER.isErrorEnabled()) {
						LOGGER.error(new StringBuilder(ERROR_MESSAGE)
								.append(" Request with method [").append(req.getMethod())
								.append("] and URI [").append(RequestUtil.filter(req.getRequestURI()))
								.append("] will be rejected.").append(" Details:")
								.append("\t request has sessionid [")
								.append((req.getRequestedSessionId() != null)).append("];")
								.append(" crft token in request exists [")
								.append((reqCsrfToken != null)).append("];")
								.append(" csrf token in session exists [")
								.append((sessCsrfToken != null)).append("].").append(" They")
								.append(" should have equal, non null values.").toString());
					}
					return;
				}
			} else if (isFetchRestRequest(reqCsrfToken)) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(new StringBuilder("Processing fetch request with method [")
							.append(req.getMethod()).append("] and URI [")
							.append(RequestUtil.filter(req.getRequestURI())).append("].").toString());
				}
				// An existing token is reused, so repeated fetches within one session return the
				// same value. Only a missing token creates a session and a new nonce.
				if (null == sessCsrfToken) {
					sessCsrfToken = generateNonce();
					// Create a session if it doesn't exist
					req.getSession(true).setAttribute(CSRF_REST_NONCE_SESSION_ATTR_NAME, sessCsrfToken);
				}
				res.setHeader(CSRF_REST_NONCE_HEADER_NAME, sessCsrfToken);
			}

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(new StringBuilder("Request with method [").append(req.getMethod())
						.append("] and URI [").append(RequestUtil.filter(req.getRequestURI()))
						.append("] will be permitted.").toString());
			}
		}
		chain.doFilter(request, response);
	}

	/**
	 * The base filter copies init parameters onto setters such as setPathsAcceptingParams.
	 * Returning true makes a parameter that cannot be applied fail initialisation instead of only
	 * being logged.
	 */
	protected boolean isConfigProblemFatal() {
		return true;
	}

	private String getCurrentSessionToken(HttpServletRequest request) {
		HttpSession requestedSession = request.getSession(false);
		if (null != requestedSession
				&& requestedSession.getAttribute(CSRF_REST_NONCE_SESSION_ATTR_NAME) != null) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Requested session is found and csrf token is stored in it.");
			}
			return (String) requestedSession.getAttribute(CSRF_REST_NONCE_SESSION_ATTR_NAME);
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(new StringBuilder("No csrf token stored in session for request with method [")
					.append(request.getMethod()).append("] and URI [")
					.append(RequestUtil.filter(request.getRequestURI())).append("] ")
					.append("or requested session is null [").append((null == requestedSession))
					.append("].").toString());
		}

		return null;
	}

	private String getCurrentRequestToken(HttpServletRequest request) {
		// First try to get the token from the header and then from the param
		String crsfHeaderValue = request.getHeader(CSRF_REST_NONCE_HEADER_NAME);
		// The parameter is used only when the header is null or empty and the exact servlet path
		// plus path info is listed. For example, "/api" + "/items" must appear as "/api/items".
		// Otherwise the header value, possibly "", is returned.
		if ((crsfHeaderValue == null || "".equals(crsfHeaderValue)) && !pathsAcceptingParams.isEmpty()) {
			String path = request.getServletPath();
			if (request.getPathInfo() != null) {
				path += request.getPathInfo();
			}
			if (pathsAcceptingParams.contains(path)) {
				return getCSRFTokenAsRequestParam(request);
			}
		}
		return crsfHeaderValue;
	}

	private String getCSRFTokenAsRequestParam(HttpServletRequest request) {

		String[] paramTokens = request.getParameterValues(CSRF_REST_NONCE_HEADER_NAME);

		if (paramTokens == null) {
			return null;
		}
		// one attribute is ok
		if (paramTokens.length == 1) {
			// A parameter equal to "Fetch" (exact case) is never used as a token, so a fetch can
			// only be requested through the header.
			return CSRF_REST_NONCE_HEADER_FETCH_VALUE.equals(paramTokens[0]) ? null : paramTokens[0];
		}
		// multiple attributes are ok if each is the same
		for (String token : paramTokens) {
			// Repeated parameters count only if all are identical. For example, "a","a" gives "a",
			// while "a","b" gives null and the request is rejected.
			if (!token.equals(paramTokens[0])) {
				if (LOGGER.isErrorEnabled()) {
					LOGGER.error("Different CSRF prevention token values are sent as request paramaters, hence none of them will be used.");
				}
				return null;
			}
		}
		return CSRF_REST_NONCE_HEADER_FETCH_VALUE.equals(paramTokens[0]) ? null : paramTokens[0];
	}

	private boolean isFetchRestRequest(String reqXsrfToken) {
		return CSRF_REST_NONCE_HEADER_FETCH_VALUE.equalsIgnoreCase(reqXsrfToken);
	}

	/**
	 * Two nulls do not count as a match. A modifying request with no session token is always
	 * rejected, even if it sends no token either.
	 */
	private boolean isValidCsrfRestRequest(String reqCsrfToken, String sessCsrfToken) {
		if (reqCsrfToken != null && sessCsrfToken != null && reqCsrfToken.equals(sessCsrfToken)) {
			return true;
		}
		return false;
	}

	private boolean isStateChangingRestRequest(HttpServletRequest request) {
		return !NON_MODIFYING_METHODS_PATTERN.matcher(request.getMethod()).matches();
	}

	public void setPathsAcceptingParams(String pathsAcceptingParams) {

		if (pathsAcceptingParams != null) {
			// The delimiter is a regex used by split. Each entry is trimmed, so " /a , /b" adds
			// "/a" and "/b". Calls accumulate into the set rather than replacing it.
			for (String path : pathsAcceptingParams.split(pathsDelimiter)) {
				this.pathsAcceptingParams.add(path.trim());
			}
		}
	}
}
