/*
 * Coordinates authentication of a servlet request by combining an AuthImplAccessor, which supplies
 * realm, stacks, callback handler services and principals, with a ContainerAuthenticator that runs
 * the container's own authentication. invoke binds request and response to thread-local slots and
 * runs setup and checks. It then either logs in directly (reused authentication context or user
 * impersonation) or delegates to the container authenticator, and clears the slots afterwards.
 * getAuthMethod, getCallbackHandler and the static accessors read those slots, so they only work
 * on a thread inside invoke or authenticateLegacy. Callback handlers returned here wrap a delegate
 * and register the principal with the container when login succeeds.
 */
package com.sap.core.jpaas.security.auth.service.lib;

import com.sap.core.jpaas.security.auth.lib.callback.AuthnStateCallback;
import com.sap.core.jpaas.security.auth.lib.callbackhandler.WebCallbackHandler;
import com.sap.core.jpaas.security.utils.servlet.ServletException;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;
import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;
import com.sap.engine.lib.security.login.AuthenticationContext;
import com.sap.engine.lib.security.login.SubjectWrapper;
import com.sap.security.auth.login.LoginContextFactory;

import java.io.IOException;
import java.security.Principal;
import java.util.Enumeration;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.catalina.realm.RealmBase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultAuthenticator implements ResourceContainer {

	private static final String EMPTY_STRING = "";

	protected static final String info = "com.sap.core.jpaas.security.auth.service/1.0";

	private static final String LOGIN_AUTHN_METHOD_NAME = "com.sap.cloud.security.login.authn.method.name";

	private static final String PARAMETER_IMPERSONATION_SCENARIO = "hcp.user.proxy";

	static final Logger LOG = LoggerFactory.getLogger(DefaultAuthenticator.class);

	private static final String DEFAULT_AUTHENTICATION_METHOD = "FORM";
	private static final String NONE_AUTHENTICATION_METHOD = "NONE";

	/**
	 * Compared with String.equals against the request method, so only an exact, case-sensitive
	 * POST matches.
	 */
	private static final Object METHOD_POST = "POST";

	/**
	 * Matched against the runtime class name of the session principal; principals of other classes
	 * never trigger impersonation.
	 */
	private static final Object SAML2_JPAAS_PRINCIPAL_CLASS_NAME = "com.sap.core.jpaas.security.saml2.sp.loginmodule.SAML2JPaaSPrincipal";

	private static final String ATTRIBUTE_USER_IMPERSIONATION = "user.impersonation";

	protected AuthImplAccessor authImplAccessor;

	/**
	 * Captured once at construction, pushed into the container authenticator on every start call,
	 * and used to resolve principals after login.
	 */
	private RealmBase REALM;

	private boolean isStarted = false;

	/**
	 * Inheritable per-thread slots: threads started while a request is bound see it too. invoke
	 * and authenticateLegacy set them; getAuthMethod, the handler wrapper and the static accessors
	 * read them.
	 */
	private static ThreadLocal<HttpServletRequest> REQUEST = new InheritableThreadLocal<HttpServletRequest>();
	private static ThreadLocal<HttpServletResponse> RESPONSE = new InheritableThreadLocal<HttpServletResponse>();

	/**
	 * True unless the system property jpaas_no_saml is set to true; when false, invoke skips the
	 * session consistency check.
	 */
	private static final boolean useSAML = !Boolean.getBoolean("jpaas_no_saml");

	public final static String CONFIGURATION_PID = "com.sap.core.jpaas.security.auth.service";

	private ContainerAuthenticator containerAuthenticator;

	public DefaultAuthenticator(AuthImplAccessor authImpl, ContainerAuthenticator authenticator) {
		authImplAccessor = authImpl;
		containerAuthenticator = authenticator;
		REALM = authImplAccessor.getUserRealm();
	}

	public void login(String username, String password, HttpServletRequest request) throws ServletException {
		throw new ServletException("This method is not implemented");
	}

	public void logout(HttpServletRequest request) throws ServletException {
		// Logout happens only when the request has a remote user; a LoginException becomes a
		// ServletException carrying just its message.
		if (request.getRemoteUser() != null) {
			try {
				LoginContext lc = LoginContextFactory.createLoginContext();
				lc.logout();
			} catch (LoginException e) {
				throw new ServletException(e.getMessage());
			}
		}
	}

	public boolean authenticateLegacy(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Already authenticated requests return true without touching the thread-local slots.
		if (request.getRemoteUser() != null) {
			return true;
		}
		// Previous bindings are saved and restored in finally rather than removed, so a call
		// nested inside invoke leaves the outer request and response bound.
		HttpServletRequest oldRequest = REQUEST.get();
		HttpServletResponse oldResponse = RESPONSE.get();
		try {
			REQUEST.set(request);
			RESPONSE.set(response);
			// Login code can reach this request and response via getRequest, getResponse or a
			// handler from getCallbackHandler; any LoginException yields false.
			LoginContext lc = LoginContextFactory.createLoginContext();
			lc.login();
		} catch (LoginException e) {
			return false;
		} finally {
			REQUEST.set(oldRequest);
			RESPONSE.set(oldResponse);
		}
		return true;
	}

	public boolean isContinuationRequired(HttpServletRequest request) {
		return containerAuthenticator.isContinuationRequired(request);
	}

	public void start() throws ServletException {
		// The container starts only on the first call after construction or stop, but the realm is
		// set again on every call.
		if (!isStarted) {
			containerAuthenticator.start();
			isStarted = true;
		}
		containerAuthenticator.setRealm(REALM);		
	}

	public void stop() throws ServletException {
		if (isStarted) {
			containerAuthenticator.stop();
			isStarted = false;
		}
	}

	public String getInfo() {
		return info;
	}

	public void invoke(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// The header dump is built even when debug is off; logDebugMessage only decides whether it
		// is written.
		logDebugMessage(messageFrom(request));
		if (useSAML) {
			// This runs before the try block, as does setContainer, so an exception from either
			// propagates unwrapped and skips the cleanup in finally.
			authImplAccessor.checkSessionConsistency(request);
		}
		containerAuthenticator.setContainer(request);
		try {
			// Binding must precede initialize, because initialize receives this object, whose
			// ResourceContainer methods read these slots.
			REQUEST.set(request);
			RESPONSE.set(response);
			authImplAccessor.initialize(request, this);
			authImplAccessor.validateClientCertHeader(request);
			// getSession(false) never creates a session; without one the request goes straight to
			// the container authenticator.
			final HttpSession session = request.getSession(false);
			if (session != null) {
				final AuthenticationContext authenticationContext = (AuthenticationContext) session
						.getAttribute("com.sap.cloud.security.authentication.context");
				// Reuse needs all of these: a stored context flagged for 3PC authentication, a
				// session identifier request parameter, and a Sec-Fetch-Dest header that is not
				// iframe.
				if (authenticationContext != null
						&& authenticationContext.authenticationIn3PCWasEnabledDuringPrincipalAuthentication()
						&& isForAuthenticationIn3PContext(request) && isNotIFrameLoading(request)) {
					LOG.info(
							"Trying to reuse session of principal that has been authenticated in given authentication context: [{}].",
							authenticationContext);

					try {
						// Success returns without running the container authenticator; on failure
						// the code sets 401 unless the response is committed and still returns, so
						// this LoginException never reaches the generic catch.
						loginWithAuthenticationContext(authenticationContext);
						return;
					} catch (LoginException e) {
						LOG.debug(
								"LoginException was thrown, thus will return 401 Unauthorized as response if the response is not already commited.");
						if (!response.isCommitted()) {
							response.setStatus(401);
							LOG.debug("Authentication with authentication context failed and response is not committed.");
						}
						return;
					}
				}

				final SubjectWrapper subjectWrapper = (SubjectWrapper) session
						.getAttribute("com.sap.security.auth.login.Subject");

				if (subjectWrapper != null) {
					final Principal principal = subjectWrapper.getPrincipal();
					// Impersonation login needs a POST, a session principal of the SAML2 class and
					// hcp.user.proxy=true in the query string. A LoginException here falls into
					// the generic catch and becomes a ServletException.
					if (request.getMethod().equals(METHOD_POST)
							&& principal.getClass().getName().equals(SAML2_JPAAS_PRINCIPAL_CLASS_NAME)
							&& isImpersonationParameterPresent(request.getQueryString())) {
						LOG.info("Triggering login with user impersonation. Impersonating principal is [{}]",
								new Object[] { principal });
						request.setAttribute(ATTRIBUTE_USER_IMPERSIONATION, Boolean.TRUE);
						final LoginContext lc = LoginContextFactory.createLoginContext();
						lc.login();
						return;
					}
				}
			}
			// Every request not handled by the two session branches above is authenticated by the
			// container.
			containerAuthenticator.invoke(request, response);
		} catch (Exception e) {
			LOG.error("Authenticator.invoke() failed", e);
			throw new ServletException("Authenticator.invoke() failed", e);
		} finally {
			// Once the try is entered the slots are removed, not restored as in
			// authenticateLegacy, so a pooled thread keeps no request afterwards.
			authImplAccessor.cleanup(this);
			RESPONSE.remove();
			REQUEST.remove();
		}
	}

	/**
	 * Replays the authentication stack recorded when the principal was first authenticated.
	 */
	void loginWithAuthenticationContext(AuthenticationContext authenticationContext) throws LoginException {
		final LoginContext lc = LoginContextFactory
				.createLoginContext(authenticationContext.authenticationStackUsedDuringPrincipalAuthentication());
		lc.login();
	}

	private boolean isForAuthenticationIn3PContext(HttpServletRequest request) {
		// Only the presence of the parameter matters, not its value.
		final String sessionIdentifier = request.getParameter("com.sap.cloud.security.session.identifier");
		if (sessionIdentifier != null) {
			return true;
		}
		return false;
	}

	private boolean isNotIFrameLoading(HttpServletRequest request) {
		// A missing header counts as a standard request; the comparison ignores case.
		String headerValue = request.getHeader("Sec-Fetch-Dest");
		if ("iframe".equalsIgnoreCase(headerValue)) {
			LOG.trace("A request to load a resource in an iframe was detected.");
			return false;
		} else {
			LOG.trace("A standard request was identified.");
			return true;
		}
	}

	/**
	 * Emits method, URI and protocol on the first line, then one name: value line per header
	 * value. A header with two values therefore gives two lines, and authorization headers of any
	 * letter case are masked.
	 */
	String messageFrom(HttpServletRequest request) {
		StringBuilder headers = new StringBuilder();
		headers.append(request.getMethod()).append(" ");
		headers.append(request.getRequestURI()).append(" ");
		headers.append(request.getProtocol()).append("\n");

		Enumeration<String> names = request.getHeaderNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			Enumeration<String> values = request.getHeaders(name);
			if (values == null) {
				// A null enumeration still prints the header name, followed by the text null.
				headers.append(name).append(": ").append(values).append("\n");
			} else {
				while (values.hasMoreElements()) {
					String value = values.nextElement();
					if ("authorization".equalsIgnoreCase(name)) {
						value = obfuscateAuthorizationHeaderValue(value);
					}
					headers.append(name).append(": ").append(value).append("\n");
				}
			}
		}
		return headers.toString();
	}

	/**
	 * Returns the parsed value of the first hcp.user.proxy pair that has a value; values are not
	 * URL-decoded.
	 */
	private boolean isImpersonationParameterPresent(String queryString) {
		if (queryString == null) {
			return false;
		}
		String[] queryParts = queryString.split("&");
		for (String queryPart : queryParts) {
			// Examples: a=1&hcp.user.proxy=TRUE gives true, hcp.user.proxy=yes gives false, and a
			// bare hcp.user.proxy without = is skipped.
			String[] queryParameterPair = queryPart.split("=");
			if (queryParameterPair.length > 1
					&& PARAMETER_IMPERSONATION_SCENARIO.equals(queryParameterPair[0])) {
				return Boolean.parseBoolean(queryParameterPair[1]);
			}
		}
		return false;
	}

	void logDebugMessage(String message) {
		if (LOG.isDebugEnabled()) {
			LOG.debug(message);
		}
	}

	/**
	 * Keeps only the scheme word: Bearer abc becomes Bearer ***, a single token becomes ***, and
	 * an empty value stays empty.
	 */
	private String obfuscateAuthorizationHeaderValue(String headerValue) {
		if (headerValue.length() == 0) {
			return EMPTY_STRING;
		}
		String[] values = headerValue.split("\\s");
		if (values.length > 1) {
			return values[0] + " ***";
		}
		return "***";
	}

	public boolean authenticate(HttpServletRequest request, HttpServletResponse response) throws IOException {
		return authImplAccessor.authenticate(request, response);
	}

	/**
	 * Resolves the stack for the method getAuthMethod picks, so it also needs a bound request.
	 */
	public AuthenticationStack getAuthenticationConfiguration() {
		final String authMethod = getAuthMethod();
		return authImplAccessor.getAuthenticationStack(authMethod);
	}

	/**
	 * A String session attribute wins; otherwise the login config decides, with null or NONE
	 * mapped to FORM. For example, no session with BASIC configured gives BASIC. Without a bound
	 * request REQUEST.get() is null and this throws NullPointerException.
	 */
	public String getAuthMethod() {
		final HttpSession session = REQUEST.get().getSession(false);
		Object attribute = null;
		if (session != null) {
			attribute = session.getAttribute(LOGIN_AUTHN_METHOD_NAME);
			// A non-String attribute is ignored and falls through to the login config.
			if (attribute instanceof String) {
				return (String) attribute;
			}
		}

		final String authenticationMethod = containerAuthenticator.getLoginConfigAuthenticationMethod(REQUEST.get());

		// FORM is default authentication method
		if (authenticationMethod == null || NONE_AUTHENTICATION_METHOD.equals(authenticationMethod)) {
			return DEFAULT_AUTHENTICATION_METHOD;
		}
		return authenticationMethod;
	}

	public CallbackHandler getCallbackHandler() throws LoginException {
		return getCallbackHandler(null);
	}

	public CallbackHandler getCallbackHandler(String authMethod) throws LoginException {
		// A null argument means the method comes from getAuthMethod.
		if (authMethod == null) {
			authMethod = getAuthMethod();
		}
		final CallbackHandlerService service = authImplAccessor.getCallbackHandlerService(authMethod);
		if (service != null) {
			final CallbackHandler delegate = service.constructCallbackHandler();
			// A service that yields no handler is handled like a missing service: 500 is sent on
			// the bound response and login fails.
			if (delegate == null) {
				LOG.error("Cannot get callback handler from callback handler service.");
				try {
					RESPONSE.get().sendError(500, "Internal Server Error");
				} catch (IOException e) {
					LOG.error("Cannot send error response ");
				}
				throw new LoginException("Cannot get callback handler from callback handler service.");
			}

			if (delegate instanceof WebCallbackHandler) {
				// for WebCallbackHandler explicitly set the request, response
				// and authentication method
				final WebCallbackHandler webCallbackHandler = (WebCallbackHandler) delegate;
				webCallbackHandler.setRequest(REQUEST.get());
				webCallbackHandler.setResponse(RESPONSE.get());
				webCallbackHandler.setAuthMethod(authMethod);

				// Login and error pages are applied only as a pair; if either is null the handler
				// keeps its own.
				String loginPage = containerAuthenticator.getLoginConfigLoginPage();
				String errorPage = containerAuthenticator.getLoginConfigErrorPage();

				if (loginPage != null && errorPage != null) {
					webCallbackHandler.setLoginPage(loginPage);
					webCallbackHandler.setErrorPage(errorPage);
				}
				LOG.info(
						"[{}] is instance of WebCallbackHandler and request [{}], response [{}] and authentication method [{}] are set.",
						new Object[] { webCallbackHandler.getClass().getName(), REQUEST.get(), RESPONSE.get(),
								authMethod });
			}

			// The wrapper reads REQUEST and RESPONSE when handle runs, not when it is built, so it
			// must be used while the request is still bound to the thread.
			return new CallbackHandler() {
				@Override
				public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
					for (Callback callback : callbacks) {
						// Identity comparison means only the shared LOGIN_OK instance triggers
						// completion, and it runs before the delegate sees the callbacks.
						if (callback == AuthnStateCallback.LOGIN_OK) {
							completeAuthentication();
						}
					}
					delegate.handle(callbacks);
				}

				// Resolves the principal in the realm captured at construction, registers it with
				// the container under the accessor's auth method name, then adds the tenant
				// cookie; a null principal makes getName throw.
				private void completeAuthentication() {
					final String principalName = authImplAccessor.getAuthenticatedPrincipal();
					if (LOG.isInfoEnabled()) {
						LOG.info("User is now authenticated with account [{}]", principalName);
					}

					final Principal principal = authImplAccessor.getPrincipal(REALM, principalName);

					/*
					 * Register user implicitly
					 */
					final String authMethodName = authImplAccessor.getAuthMethodName();
					containerAuthenticator.register(REQUEST.get(), RESPONSE.get(), principal, authMethodName,
							principal.getName(), null);
					authImplAccessor.addTenantCookie(REQUEST.get(), RESPONSE.get());
				}

			};
		} else {
			// No service for the method is a server error: a 500 is attempted on the bound
			// response before login is failed.
			LOG.error(
					"No CallbackHandlerService is registered for authentication method [{}] and there is no default CallbackHandlerService.",
					authMethod);
			try {
				RESPONSE.get().sendError(500, "Internal Server Error");
			} catch (IOException e) {
				LOG.error("Cannot send error response ");
			}
			throw new LoginException("Cannot get callback handler service.");
		}
	}

	@Override
	public String getRequestedResource() {
		// Returns the path of the context the container authenticator currently holds.
		return containerAuthenticator.getContext().getPath();
	}

	/**
	 * Never creates a session; a no-op when no request is bound or the request has no session.
	 */
	public static void setSessionAttribute(final String name, final Object o) {
		if (REQUEST.get() != null) {
			HttpSession session = REQUEST.get().getSession(false);
			if (session != null) {
				session.setAttribute(name, o);
			}
		}
	}


	/**
	 * Returns null when nothing is bound, no session exists or the attribute is absent.
	 */
	public static Object getSessionAttribute(final String name) {
		if (REQUEST.get() != null) {
			HttpSession session = REQUEST.get().getSession(false);
			if (session != null) {
				return session.getAttribute(name);
			}
		}
		return null;
	}

	/**
	 * Null outside invoke or authenticateLegacy, unless inherited by a thread started while a
	 * request was bound.
	 */
	public static HttpServletRequest getRequest() {
		return REQUEST.get();
	}

	public static HttpServletResponse getResponse() {
		return RESPONSE.get();
	}
}
