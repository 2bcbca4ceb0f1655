/*
 * Plugs a JAAS-style login into the Tomcat authenticator valve chain. invoke keeps the current
 * Catalina request and response in two inheritable thread-locals for the length of the request,
 * prepares authImplAccessor, then hands off to the base valve. Login code running on that thread
 * reaches the exchange through getRequest, getResponse and the session-attribute helpers.
 * getCallbackHandler picks a handler service by authentication method and wraps its handler, so
 * that a LOGIN_OK callback registers the principal with the container before the delegate sees the
 * callbacks. Subclasses must set authImplAccessor in initializeAuthImplAccessor, because the
 * constructor reads the realm from it straight away.
 */
package com.sap.core.jpaas.security.auth.service.lib;

import com.sap.core.jpaas.security.auth.lib.callback.AuthnStateCallback;
import com.sap.core.jpaas.security.auth.lib.callbackhandler.WebCallbackHandler;
import com.sap.core.jpaas.security.utils.javax.JavaxHttpServletRequest;
import com.sap.core.jpaas.security.utils.javax.JavaxHttpServletResponse;
import com.sap.security.auth.login.LoginContextFactory;

import java.io.IOException;
import java.security.Principal;
import java.util.Enumeration;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.catalina.LifecycleException;
import org.apache.catalina.authenticator.AuthenticatorBase;
import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.deploy.LoginConfig;
import org.apache.catalina.realm.RealmBase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAuthenticator extends AuthenticatorBase implements ResourceContainer {
	private static final String EMPTY_STRING = "";
	protected static final String info = "com.sap.core.jpaas.security.auth.service/1.0";

	/**
	 * Session attribute key whose String value overrides the login-config method in getAuthMethod.
	 */
	private static final String LOGIN_AUTHN_METHOD_NAME = "com.sap.cloud.security.login.authn.method.name";
	static final Logger LOG = LoggerFactory.getLogger(AbstractAuthenticator.class);

	/**
	 * FORM is used when the context has no login config or declares NONE.
	 */
	private static final String DEFAULT_AUTHENTICATION_METHOD = "FORM";
	private static final String NONE_AUTHENTICATION_METHOD = "NONE";

	protected AuthImplAccessor authImplAccessor;

	/**
	 * Taken once from the accessor at construction, set on the context at each start, and used to
	 * resolve the principal after LOGIN_OK.
	 */
	private RealmBase REALM;
	/**
	 * Static and inheritable, so they are shared by all instances per thread and seen by threads
	 * started during a request. getAuthMethod, getCallbackHandler and getRequestedResource
	 * dereference them without null checks, so they must run inside invoke or authenticate.
	 */
	private static ThreadLocal<Request> REQUEST = new InheritableThreadLocal<Request>();
	private static ThreadLocal<HttpServletResponse> RESPONSE = new InheritableThreadLocal<HttpServletResponse>();
	/**
	 * Keeps the base lifecycle from being started or stopped twice.
	 */
	private boolean isStarted = false;
	public static final String CONFIGURATION_PID = "com.sap.core.jpaas.security.auth.service";
	/**
	 * Read once at class load; the session consistency check in invoke runs unless the system
	 * property jpaas_no_saml is true.
	 */
	private static final boolean useSAML = !Boolean.getBoolean("jpaas_no_saml");

	protected abstract void initializeAuthImplAccessor();

	public AbstractAuthenticator() {
		// Runs before any subclass field initializers, so the hook cannot rely on them;
		// authImplAccessor must be non-null afterwards or the next line throws.
		initializeAuthImplAccessor();
		this.REALM = authImplAccessor.getUserRealm();
	}

	public void login(String username, String password, Request request) throws ServletException {
		throw new ServletException("This method is not implemented");
	}

	/**
	 * Logs out through a fresh login context only when the container reports a remote user; only
	 * the LoginException message is carried into the ServletException.
	 */
	public void logout(Request request) throws ServletException {
		if (request.getRemoteUser() != null) {
			try {
				LoginContext loginContext = LoginContextFactory.createLoginContext();
				loginContext.logout();
			} catch (LoginException e) {
				throw new ServletException(e.getMessage());
			}
		}
	}

	/**
	 * A request already carrying a remote user counts as authenticated. Otherwise the
	 * thread-locals point at this exchange while the login runs and are then restored to their
	 * prior values, so a call nested inside invoke leaves the outer exchange in place. Any
	 * LoginException yields false.
	 */
	public boolean authenticate(Request request, HttpServletResponse response) throws IOException {
		if (request.getRemoteUser() != null) {
			return true;
		}
		Request originalRequest = REQUEST.get();
		HttpServletResponse originalResponse = RESPONSE.get();

		try {
			REQUEST.set(request);
			RESPONSE.set(response);

			LoginContext loginContext = LoginContextFactory.createLoginContext();
			loginContext.login();
		} catch (LoginException e) {
			return false;
		} finally {
			REQUEST.set(originalRequest);
			RESPONSE.set(originalResponse);
		}

		return true;
	}

	/**
	 * True for URIs inside the context that end in /j_security_check, e.g. context /app with URI
	 * /app/j_security_check.
	 */
	protected boolean isContinuationRequired(Request request) {
		String contextPath = context.getPath();
		String uri = request.getDecodedRequestURI();
		if (uri.startsWith(contextPath) && uri.endsWith("/j_security_check")) {
			return true;
		}
		return false;
	}

	@Override
	public void startInternal() throws LifecycleException {
		// Only the first start reaches the base class, but the realm is reapplied to the context
		// on every call.
		if (!isStarted) {
			super.startInternal();
			isStarted = true;
		}
		context.setRealm(REALM);
	}

	@Override
	public void stopInternal() throws LifecycleException {
		if (isStarted) {
			super.stopInternal();
			isStarted = false;
		}
	}

	public String getInfo() {
		return info;
	}

	@Override
	public void invoke(Request request, Response response) throws IOException, ServletException {

		// Logs the request line and each header at debug level, with authorization and cookie
		// values masked.
		logDebugMessage(messageFrom(request));
		if (useSAML) {
			// Runs before the thread-locals are set for this request.
			authImplAccessor.checkSessionConsistency(new JavaxHttpServletRequest(request));
		}
		
		// Binds the valve to the request's context, which the context field used by
		// isContinuationRequired and getCallbackHandler then refers to.
		setContainer(request.getContext());
		try {
			REQUEST.set(request);
			RESPONSE.set(response);
			authImplAccessor.initialize(new JavaxHttpServletRequest(request), this);
			authImplAccessor.validateClientCertHeader(new JavaxHttpServletRequest(request));

			invokeSuper(request, response);
		} catch (final Exception e) {
			LOG.error("Authenticator.invoke() failed", e);
			throw new ServletException("Authenticator.invoke() failed", e);
		} finally {
			// Removes rather than restores, so after invoke this thread holds no exchange.
			authImplAccessor.cleanup(this);
			RESPONSE.remove();
			REQUEST.remove();
		}
	}

	private String messageFrom(Request request) {
		StringBuilder headers = new StringBuilder();
		headers.append(request.getMethod()).append(" ");
		headers.append(request.getRequestURI()).append(" ");
		headers.append(request.getProtocol()).append("\n");
		Enumeration<String> headerNames = request.getHeaderNames();
		while (headerNames.hasMoreElements()) {
			String name = headerNames.nextElement();
			Enumeration<String> values = request.getHeaders(name);
			// A null enumeration is written once as the text null.
			if (values == null) {
				headers.append(name).append(": ").append(values).append("\n");
				continue;
			}
			while (values.hasMoreElements()) {
				String value = values.nextElement();
				// Header names match case-insensitively; an empty cookie value is kept as empty.
				if ("authorization".equalsIgnoreCase(name)) {
					value = obfuscateAuthorizationHeaderValue(value);
				} else if ("cookie".equalsIgnoreCase(name) && value.length() > 0) {
					// cookies carry session ids, never log their values
					value = "***";
				}
				headers.append(name).append(": ").append(value).append("\n");
			}
		}
		return headers.toString();
	}

	void logDebugMessage(final String message) {
		if (LOG.isDebugEnabled()) {
			LOG.debug(message);
		}
	}

	/**
	 * Keeps only the scheme word: "Basic abc" becomes "Basic ***", a single token "abc" becomes
	 * "***", and an empty value stays empty.
	 */
	private String obfuscateAuthorizationHeaderValue(String value) {
		if (value.length() == 0) {
			return EMPTY_STRING;
		}
		// Splits on each single whitespace character, so "Bearer  x" still yields more than one
		// piece and keeps "Bearer".
		String[] values = value.split("\\s");
		if (values.length > 1) {
			return new StringBuilder(values[0]).append(" ***").toString();
		}
		return "***";
	}

	/**
	 * Wrapper around the base class invoke().
	 */
	void invokeSuper(Request request, Response response) throws IOException, ServletException {
		super.invoke(request, response);
	}

	/**
	 * The LoginConfig argument is not used; the check is delegated to the accessor with the
	 * request and response adapted to its wrapper types.
	 */
	public boolean authenticate(Request request, HttpServletResponse response, LoginConfig config) throws IOException {
		return authImplAccessor.authenticate(new JavaxHttpServletRequest(request), new JavaxHttpServletResponse(response));
	}

	@Override
	public AuthenticationStack getAuthenticationConfiguration() {
		// Resolved per request, so the stack can differ by session.
		String authMethod = getAuthMethod();
		return authImplAccessor.getAuthenticationStack(authMethod);
	}

	protected String getAuthMethod() {

		// get auth method from context
		LoginConfig login = REQUEST.get().getContext().getLoginConfig();

		// override config one with the session attribute if exists
		final HttpSession session = REQUEST.get().getSession(false);
		// Never creates a session. A String session attribute wins over the login config, e.g.
		// config BASIC with attribute CERT gives CERT; no session with config NONE gives FORM. A
		// non-String attribute is ignored.
		if (session != null) {
			Object attribute = session.getAttribute(LOGIN_AUTHN_METHOD_NAME);
			if (attribute instanceof String) {
				return (String) attribute;
			}
		}

		// finally fall to the default one
		return (login == null || NONE_AUTHENTICATION_METHOD.equals(login.getAuthMethod())) ? DEFAULT_AUTHENTICATION_METHOD
				: login.getAuthMethod();
	}

	@Override
	public CallbackHandler getCallbackHandler() throws LoginException {
		return getCallbackHandler(null);
	}

	@Override
	public CallbackHandler getCallbackHandler(String authMethod) throws LoginException {

		// Null means resolve the method from the current request.
		if (authMethod == null) {
			authMethod = getAuthMethod();
		}

		final CallbackHandlerService service = authImplAccessor.getCallbackHandlerService(authMethod);
		// Both failure paths send a 500 to the current response and then throw LoginException so
		// the login aborts; a failed send is only logged.
		if (service != null) {
			final CallbackHandler delegate = service.constructCallbackHandler();
			if (delegate == null) {
				LOG.error("Cannot get callback handler from callback handler service.");
				try {
					RESPONSE.get().sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Internal Server Error");
				} catch (IOException e) {
					LOG.error("Cannot send error response ");
				}
				throw new LoginException("Cannot get callback handler from callback handler service.");
			}

			// Only WebCallbackHandler instances receive the exchange, method and login and error
			// pages; other handlers are used as they are.
			if (delegate instanceof WebCallbackHandler) {
				final WebCallbackHandler webCallbackHandler = (WebCallbackHandler) delegate;

				webCallbackHandler.setRequest(new JavaxHttpServletRequest(REQUEST.get()));
				webCallbackHandler.setResponse(new JavaxHttpServletResponse(RESPONSE.get()));
				webCallbackHandler.setAuthMethod(authMethod);
				final LoginConfig loginConfig = context.getLoginConfig();
				if (loginConfig != null) {
					webCallbackHandler.setLoginPage(loginConfig.getLoginPage());
					webCallbackHandler.setErrorPage(loginConfig.getErrorPage());
				}
				LOG.info("[{}] is instance of WebCallbackHandler and request [{}], response [{}] and authentication method"
						+ " [{}] are set. loginConfig = {}", new Object[] { webCallbackHandler.getClass().getName(), REQUEST.get(),
						RESPONSE.get(), authMethod, loginConfig });

			}

			// LOGIN_OK is matched by identity. Registration happens before the delegate handles
			// the same callbacks, and repeats for each LOGIN_OK entry in the array.
			return new CallbackHandler() {

				@Override
				public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
					for (Callback callback : callbacks) {
						if (callback == AuthnStateCallback.LOGIN_OK) {
							// the user has been authenticated successfully
							completeAuthentication();
						}
					}
					delegate.handle(callbacks);
				}

				private void completeAuthentication() {
					// The name from the accessor is resolved against REALM, registered with the
					// container under the accessor's auth method name without a password, and then
					// the tenant cookie is added to the response.
					final String principalName = authImplAccessor.getAuthenticatedPrincipal();

					if (LOG.isInfoEnabled()) {
						LOG.info("User is now authenticated with account [{}]", principalName);
					}

					final Principal principal = authImplAccessor.getPrincipal(REALM, principalName);
					final String authMethodName = authImplAccessor.getAuthMethodName();
					register(REQUEST.get(), RESPONSE.get(), principal, authMethodName, principal.getName(), null);
					authImplAccessor.addTenantCookie(new JavaxHttpServletRequest(REQUEST.get()),
							new JavaxHttpServletResponse(RESPONSE.get()));
				}

			};
		} else {
			LOG.error("No CallbackHandlerService is registered for authentication method [{}] "
					+ "and there is no default CallbackHandlerService.", authMethod);
			try {
				RESPONSE.get().sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Internal Server Error");
			} catch (IOException e) {
				LOG.error("Cannot send error response ");
			}
			throw new LoginException("Cannot get callback handler service.");
		}
	}

	@Override
	public String getRequestedResource() {
		// Returns the context path, not the full request URI.
		return REQUEST.get().getContext().getPath();
	}

	/**
	 * A no-op when this thread has no exchange or no session; it never creates a session.
	 */
	public static void setSessionAttribute(final String key, final Object value) {
		if (REQUEST.get() != null) {
			final HttpSession session = REQUEST.get().getSession(false);
			if (session != null) {
				session.setAttribute(key, value);
			}
		}
	}

	public static Object getSessionAttribute(final String key) {
		if (REQUEST.get() != null) {
			final HttpSession session = REQUEST.get().getSession(false);
			if (session != null) {
				return session.getAttribute(key);
			}
		}
		return null;
	}

	/**
	 * Null outside invoke or authenticate on this thread or on threads that inherited its values.
	 */
	public static Request getRequest() {
		return REQUEST.get();
	}

	public static HttpServletResponse getResponse() {
		return RESPONSE.get();
	}
}
