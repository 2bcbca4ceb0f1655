/*
 * Extends the standard JAAS login context so that a login first runs the configured login modules
 * and then applies extra checks before the result is published. login() switches the thread
 * context class loader, runs the superclass login and takes the principal from the resulting
 * subject. It then runs a geographic IP check through a decision service and a re-authentication
 * check, and stores the user in thread and user-session state. Every outcome is reported to the
 * callback handler as an AuthnStateCallback or an HttpSetterCallback, and failure notifications
 * are chosen from exception cause codes. logout() expires the tenant session cookie before running
 * the superclass logout and clearing the user session.
 */
package com.sap.core.jpaas.security.auth.service.internal;

import com.sap.core.jpaas.security.auth.gbaas.internal.GBaaSDecisionServiceFactory;
import com.sap.core.jpaas.security.auth.lib.callback.AuthnStateCallback;
import com.sap.core.jpaas.security.auth.service.TenantSessionCookieConfigration;
import com.sap.core.jpaas.security.auth.service.internal.osgi.Activator;
import com.sap.core.jpaas.security.auth.service.lib.AuthenticationStack;
import com.sap.core.jpaas.security.auth.service.session.reuse.ApplicationContext;
import com.sap.core.jpaas.security.auth.service.session.reuse.AuthenticationRequest;
import com.sap.core.jpaas.security.utils.AuditLogUtil;
import com.sap.core.jpaas.security.utils.RuntimeUtils;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionDetails;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionResult;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionService;
import com.sap.core.jpaas.security.utils.servlet.http.Cookie;
import com.sap.core.jpaas.security.utils.servlet.http.DefaultCookie;
import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;
import com.sap.engine.lib.security.http.HttpSetterCallback;
import com.sap.engine.lib.security.login.AuthenticationContext;
import com.sap.engine.lib.security.login.BaseLoginException;
import com.sap.engine.lib.security.login.LoginExceptionDetails;
import com.sap.engine.lib.security.login.SubjectWrapper;
import com.sap.engine.lib.security.login.UnsupportedPrincipalChangeException;
import com.sap.security.auth.service.ThreadAuthenticationContext;
import com.sap.security.auth.service.UserSession;
import com.sap.security.auth.util.Utils;
import com.sap.security.um.service.UserManagementAccessor;
import com.sap.security.um.service.api.exception.GBaaSUserSuspendedException;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.User;
import com.sap.security.um.user.UserProvider;

import java.security.Principal;
import java.util.Calendar;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginContext extends javax.security.auth.login.LoginContext {

	private static final Logger logger = LoggerFactory.getLogger(LoginContext.class);

	/**
	 * Event labels. Each one becomes the first line of the debug record built by loginInfoMessage,
	 * so the log shows which outcome occurred.
	 */
	private static final String LOGIN_OK = "LOGIN.OK";
	private static final String LOGIN_FAILED = "LOGIN.FAILED";
	private static final String LOGIN_FAILED_SECOND_FACTOR_EXPECTED = "LOGIN.FAILED.SECOND.FACTOR.EXPECTED";
	private static final String LOGIN_FAILED_PASS_DIABLED = "LOGIN.FAILED.PASSWORD.DISABLED";
	private static final String LOGIN_FAILED_PASS_LOCKED = "LOGIN.FAILED.PASSWORD.LOCKED";
	private static final String LOGIN_FAILED_USER_INACTIVE = "LOGIN.FAILED.USER.INACTIVE";
	private static final String LOGIN_FAILED_WRONG_USERNAME_PASSWORD_COMBINATION = "LOGIN.FAILED.WRONG.USERNAME.PASSWORD.COMBINATION";
	private static final String LOGIN_FAILED_PASSWORD_RESET_REQUIRED = "LOGIN.FAILED.PASSWORD.RESET.REQUIRED";
	private static final String LOGIN_FAILED_PASSWORD_CHANGE_REQUIRED = "LOGIN.FAILED.PASSWORD.CHANGE.REQUIRED";
	private static final String LOGIN_FAILED_INITIAL_PASSWORD_EXPIRED = "LOGIN.FAILED.INITIAL.PASSWORD.EXPIRED";
	private static final String RBA_RULE_ACTION_DENY = "RBA.RULE.ACTION.DENY";
	private static final String INVALID_AUTHORIZATION_HEADER_LENGTH = "INVALID.AUTHORIZATION.HEADER.LENGTH";
	private static final String INVALID_OTP_CODE = "INVALID.OTP.CODE";
	private static final String USED_OTP_CODE = "USED.OTP.CODE";

	private static final String LOGOUT_OK = "LOGOUT.OK";
	private static final String LOGOUT_FAILED = "LOGOUT.FAILED";

	/**
	 * System property name read through Boolean.getBoolean, so successful logins are audit-logged
	 * only when the JVM property is set to "true".
	 */
	private static final String AUTIDLOG_SUCCESSFUL_AUTHENTICATION_ENABLED = "autidlog.successful.authentication.enabled";

	/**
	 * Rejection body sent when the decision service or suspension exception supplies no message.
	 */
	private static final String DEFAULT_GBAAS_REJECTION_MESSAGE = "Access is denied";

	/**
	 * Handler shared with the superclass. Every notification and reject callback skips a null
	 * handler, but removeTenantCookie calls it directly, and any exception there is caught and
	 * logged.
	 */
	protected CallbackHandler callbackHandler = null;

	private String name = null;
	private AuthenticationStack authenticationStack = null;
	/**
	 * Set only after a principal is found and then reset at each login start, so failures before
	 * that point are logged without a user line.
	 */
	private String userName = null;
	/**
	 * Kept so the log records can list the login modules configured for the stack.
	 */
	private Configuration configuration;

	/**
	 * The superclass constructor can throw LoginException, for example when the configuration has
	 * no entry for the name and no default entry.
	 */
	public LoginContext(String name, AuthenticationStack authenticationStack, Subject subject,
			CallbackHandler callbackHandler, Configuration config) throws LoginException {

		super(name, subject, callbackHandler, config);

		this.name = name;
		this.authenticationStack = authenticationStack;
		this.callbackHandler = callbackHandler;
		configuration = config;
	}

	public void login() throws LoginException {
		logger.debug("Entering LoginContext.login() method. \nStack: {}\nAuthentication stack: {}", name,
				this.authenticationStack);
		// Cleared so that a value from an earlier login on this instance does not appear in this
		// attempt's failure logs.
		this.userName = null;
		SubjectWrapper subjectWrapper = null;

		// The saved loader is restored in the finally block on every path, including an early
		// return or an Error.
		ClassLoader saveLoader = Thread.currentThread().getContextClassLoader();

		try {

			// Login modules are loaded through the context class loader. Under OSGi this is the
			// bundle loader from Activator; otherwise it is the loader of this class.
			if (RuntimeUtils.isRunningInOsgi()) {
				Thread.currentThread().setContextClassLoader(Activator.getClassLoader());
			} else {
				Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
			}
			logger.debug("LOADER: {}", Thread.currentThread().getContextClassLoader());

			logger.debug("Entering javax.security.auth.login.LoginContext.login() method");

			// Runs the configured modules. A failure here skips every later step and goes straight
			// to the catch blocks.
			super.login();

			subjectWrapper = new SubjectWrapper(super.getSubject());
			logger.info("Created new {} from login subject and principal.", subjectWrapper);

			ApplicationContext applicationContext = this.createApplicationContext();
			AuthenticationRequest authenticationRequest = this.createAuthenticationRequest();
			Principal principal = this.principal(subjectWrapper);

			// With no principal, a session-reuse request returns early. It skips the IP check,
			// session state and the final LOGIN_OK log, though finally still runs. Any other null
			// case throws, and the LoginException catch sends LOGIN_FAILED.
			if (principal == null) {
				if (applicationContext.isAuthenticationIn3PContextFeatureEnabled()
						&& authenticationRequest.isForAuthenticationIn3PContext()) {
					logger.info("The login is part of session reuse request, so the processing won't go further.");
					this.notifyAuthnState(AuthnStateCallback.LOGIN_OK_SESSION_REUSED);
					return;
				}
				throw new LoginException(
						"There is no authenticated principal, so the processing of the login context will be terminated.");
			}
			// Runs before userName is assigned, so a geographic rejection is logged with no user
			// line.
			performIPCheck(principal);

			this.userName = principal.getName();

			// Must run before the thread principal is set below, because checkReAuthentication
			// compares against that thread value.
			this.centralChecks(userName);

			// A later login on the same thread with a different name then fails in
			// checkReAuthentication.
			ThreadAuthenticationContext.getInstance().setAuthenticatedPrincipal(this.userName);

			this.notifyAuthnState(AuthnStateCallback.LOGIN_OK);

			// Records whether the third-party-context feature is on and which stack authenticated,
			// for readers of the session attribute.
			AuthenticationContext authenticationContext = new AuthenticationContext.Builder()
					.withEnabledFeatureForAuthenticationIn3PC(
							applicationContext.isAuthenticationIn3PContextFeatureEnabled())
					.withUsedAuthenticationStack(this.name).build();

			UserSession userSession = UserSession.getInstance();
			userSession.setSubject(subjectWrapper);
			userSession.setAttribute("com.sap.cloud.security.authentication.context", authenticationContext);

			logger.info("Authentication for user {} is successful. ", this.userName);
			if (Boolean.getBoolean(AUTIDLOG_SUCCESSFUL_AUTHENTICATION_ENABLED)) {
				auditLogSuccessfulAuthenitcation();
			}

		} catch (BaseLoginException ble) {
			// Each known cause code maps to its own event label and AuthnStateCallback. For
			// example, WRONG_USERNAME_PASSWORD_COMBINATION logs that label and sends LOGIN_FAILED,
			// while UNKNOWN_REASON logs LOGIN_FAILED and sends LOGIN_FAILED_UNKNOWN_REASON.
			// Unlisted codes get no log or notification. The exception is rethrown unchanged in
			// every case.
			switch (ble.getExceptionCause()) {
			case LoginExceptionDetails.WRONG_USERNAME_PASSWORD_COMBINATION:
				logInfo(LoginContext.LOGIN_FAILED_WRONG_USERNAME_PASSWORD_COMBINATION, this.userName, this.name,
						this.configuration, ble);

				this.notifyAuthnState(AuthnStateCallback.LOGIN_FAILED);
				break;
			case LoginExceptionDetails.LOGIN_FAILED_SECOND_FACTOR_EXPECTED:
				logInfo(LoginContext.LOGIN_FAILED_SECOND_FACTOR_EXPECTED, this.userName, this.name, this.configuration,
						ble);

				this.notifyAuthnState(AuthnStateCallback.SECOND_FACTOR_EXPECTED);
				break;
			case LoginExceptionDetails.PASSWORD_LOCKED:
				logInfo(LoginContext.LOGIN_FAILED_PASS_LOCKED, this.userName, this.name, this.configuration, ble);

				this.notifyAuthnState(AuthnStateCallback.LOGIN_FAILED_PASSWORD_LOCKED);
				break;
			case LoginExceptionDetails.USER_INACTIVE:
				logInfo(LoginContext.LOGIN_FAILED_USER_INACTIVE, this.userName, this.name, this.configuration, ble);

				this.notifyAuthnState(AuthnStateCallback.LOGIN_FAILED_USER_INACTIVE);
				break;
			case LoginExceptionDetails.UNKNOWN_REASON:
				logInfo(LoginContext.LOGIN_FAILED, this.userName, this.name, this.configuration, ble);

				this.notifyAuthnState(AuthnStateCallback.LOGIN_FAILED_UNKNOWN_REASON);
				break;
			case LoginExceptionDetails.PASSWORD_DISABLED:
				logInfo(LoginContext.LOGIN_FAILED_PASS_DIABLED, this.userName, this.name, this.configuration, ble);

				this.notifyAuthnState(AuthnStateCallback.LOGIN_FAILED_PASSWORD_DISABLED);
				break;

			case LoginExceptionDetails.INITIAL_PASSWORD_EXPIRED:
				logInfo(LoginContext.LOGIN_FAILED_INITIAL_PASSWORD_EXPIRED, this.userName, this.name, this.configuration, ble);

				this.notifyAuthnState(AuthnStateCallback.LOGIN_FAILED_INITIAL_PASSWORD_EXPIRED);
				break;
			case LoginExceptionDetails.PASSWORD_CHANGE_REQUIRED:
				logInfo(LoginContext.LOGIN_FAILED_PASSWORD_CHANGE_REQUIRED, this.userName, this.name, this.configuration, ble);

				this.notifyAuthnState(AuthnStateCallback.LOGIN_FAILED_PASSWORD_CHANGE_REQUIRED);
				break;
			case LoginExceptionDetails.PASSWORD_RESET_REQUIRED:
				logInfo(LoginContext.LOGIN_FAILED_PASSWORD_RESET_REQUIRED, this.userName, this.name, this.configuration, ble);

				this.notifyAuthnState(AuthnStateCallback.LOGIN_FAILED_PASSWORD_RESET_REQUIRED);
				break;
			case LoginExceptionDetails.RBA_RULE_ACTION_DENY:
				logInfo(LoginContext.RBA_RULE_ACTION_DENY, this.userName, this.name, this.configuration, ble);

				this.notifyAuthnState(AuthnStateCallback.RBA_RULE_ACTION_DENY);
				break;
			case LoginExceptionDetails.INVALID_AUTHORIZATION_HEADER_LENGTH:
				logInfo(LoginContext.INVALID_AUTHORIZATION_HEADER_LENGTH, this.userName, this.name, this.configuration, ble);

				this.notifyAuthnState(AuthnStateCallback.INVALID_AUTHORIZATION_HEADER_LENGTH);
				break;
			case LoginExceptionDetails.INVALID_OTP_CODE:
				logInfo(LoginContext.INVALID_OTP_CODE, this.userName, this.name, this.configuration, ble);

				this.notifyAuthnState(AuthnStateCallback.INVALID_OTP_CODE);
				break;
			case LoginExceptionDetails.USED_OTP_CODE:
				logInfo(LoginContext.USED_OTP_CODE, this.userName, this.name, this.configuration, ble);

				this.notifyAuthnState(AuthnStateCallback.USED_OTP_CODE);
				break;
			default:
				break;
			}

			throw ble;
		} catch (LoginException le) {

			// Only a direct cause of GBaaSUserSuspendedException counts. Such failures send a
			// legal-reasons rejection with the suspension message and skip the LOGIN_FAILED log
			// and notification.
			if (isCausedByUserSuspension(le)) {
				rejectRequestForLegalReasonsWith(getUserSuspensionErrorMessage(le));
				throw le;
			}
			// IP-check rejections also arrive here, so the handler receives both the reject
			// callback and LOGIN_FAILED.
			logInfo(LoginContext.LOGIN_FAILED, this.userName, this.name, this.configuration, le);

			this.notifyAuthnState(AuthnStateCallback.LOGIN_FAILED);
			throw le;
		} catch (Exception e) {
			// Any other checked or runtime exception is wrapped, so callers only ever see a
			// LoginException with the original kept as its cause.
			logInfo(LoginContext.LOGIN_FAILED, this.userName, this.name, this.configuration, e);

			this.notifyAuthnState(AuthnStateCallback.LOGIN_FAILED);
			LoginException eLoginException = new LoginException("Access Denied.");
			eLoginException.initCause(e);
			throw eLoginException;
		} catch (Error err) {
			// Errors are logged at error level and rethrown without any handler notification.
			logError(LoginContext.LOGIN_FAILED, this.userName, this.name, this.configuration, err);

			throw err;
		} finally {

			Thread.currentThread().setContextClassLoader(saveLoader);
		}

		// Reached only on the full success path; the early return and every catch block bypass it.
		logInfo(LoginContext.LOGIN_OK, this.userName, this.name, this.configuration);
	}

	/**
	 * Package-private and not final, so a subclass in the same package can override how the
	 * principal is obtained.
	 */
	Principal principal(SubjectWrapper subjectWrapper) {
		return subjectWrapper.getPrincipal();
	}

	AuthenticationRequest createAuthenticationRequest() {
		return new AuthenticationRequest(this.callbackHandler);
	}

	ApplicationContext createApplicationContext() {
		return new ApplicationContext(this.callbackHandler);
	}

	/**
	 * Only principals of the engine Principal type that request a check are examined; any other
	 * principal passes. Both failure branches throw LoginException, which the caller's
	 * LoginException catch handles.
	 */
	private void performIPCheck(Principal subjectPrincipal) throws LoginException {
		if (!(subjectPrincipal instanceof com.sap.engine.lib.security.Principal)) {
			logger.debug("Given principal [{}] is not of type [{}], so IP check wont be made.", subjectPrincipal,
					com.sap.engine.lib.security.Principal.class);
			return;
		}
		logger.debug("Checking whether IP check should be performed.");
		com.sap.engine.lib.security.Principal principal = (com.sap.engine.lib.security.Principal) subjectPrincipal;
		if (principal.shouldPerformIPCheck()) {
			logger.debug("IP check should be performed");
			GBaaSDecisionService decisionService = this.createDecisionService();
			GBaaSDecisionDetails decisionDetails = principal.getGBaaSDecisionDetails();
			GBaaSDecisionResult decisionResult = decisionService.performIPCheck(decisionDetails);
			// When the service reaches no decision, the request is failed rather than allowed: the
			// handler gets UNABLE_TO_CHECK_PRINCIPAL_ORIGIN and login stops.
			if (!decisionResult.isDecisionTaken()) {
				logger.error("Failed to check principal origin. Decision result: [{}].", decisionResult);
				this.rejectRequestDueToUnabilityToCheckPrincipalOrigin();
				throw new LoginException("Failed to check principal origin.");
			}
			// A rejection is audit-logged with the subject's principals, then sent to the client
			// as a legal-reasons rejection carrying the service's message.
			if (decisionResult.isAccessRejected()) {
				logger.debug(
						"Principal is originating from geographic location that is not allowed. Decision result: [{}].",
						decisionResult);
				auditLogAccessRejectionFor(this.getSubject());
				this.rejectRequestForLegalReasonsWith(decisionResult.getMessage());
				throw new LoginException("Principal is originating from embargo region.");
			}
		}
		logger.debug("IP check was successfully performed.");
	}

	/**
	 * Creates a new factory and service on every IP check.
	 */
	GBaaSDecisionService createDecisionService() {
		GBaaSDecisionServiceFactory factory = new GBaaSDecisionServiceFactory();
		return factory.create();
	}

	void auditLogAccessRejectionFor(Subject subject) {
		StringBuilder messageBuilder = new StringBuilder();
		messageBuilder.append("Request for principals [");
		messageBuilder.append(subject.getPrincipals());
		messageBuilder.append("] was rejected, since the request was originating from embargo region.");

		// Uses the principal set's string form, so the audit message lists every principal in the
		// subject.
		AuditLogUtil.auditLogMessage(messageBuilder.toString(), this.getClass());

	}

	/**
	 * Handler failures are logged as warnings and swallowed, so the caller still throws its own
	 * LoginException afterwards.
	 */
	void rejectRequestForLegalReasonsWith(String message) {
		if (message == null) {
			logger.debug("Rejection message was not provided, so a default message body will be given.");
			message = DEFAULT_GBAAS_REJECTION_MESSAGE;
		}
		HttpSetterCallback callback = new HttpSetterCallback();
		callback.setType(HttpCallback.REJECT_FOR_LEGAL_REASONS);
		callback.setValue(message);
		try {
			if (callbackHandler != null) {
				callbackHandler.handle(new Callback[] { callback });
			}
		} catch (Exception exception) {
			logger.warn("Exception was thrown while trying to send rejection message. Message: [{}]", message,
					exception);
		}
	}

	/**
	 * Only the callback type is set; no message value is sent with it.
	 */
	void rejectRequestDueToUnabilityToCheckPrincipalOrigin() {
		HttpSetterCallback callback = new HttpSetterCallback();
		callback.setType(HttpCallback.UNABLE_TO_CHECK_PRINCIPAL_ORIGIN);
		try {
			if (this.callbackHandler != null) {
				callbackHandler.handle(new Callback[] { callback });
			}
		} catch (Exception exception) {
			logger.warn(
					"Exception was thrown while trying to fail the request processing due to unability to check principal origin. Message: [{}]",
					exception);
		}
	}

	/**
	 * Called only when the audit property is enabled. Passes an empty parameter array with the
	 * formatted message.
	 */
	private void auditLogSuccessfulAuthenitcation() {
		StringBuilder loginInfo = new StringBuilder();

		loginInfo.append(String.format("Authentication for user %s is successful. \n", this.userName));

		loginInfo.append("Principals were: ");

		Subject subject = this.getSubject();
		loginInfo.append(subject.getPrincipals());

		AuditLogUtil.auditLogMessage(loginInfo.toString(), new String[0], this.getClass());
	}

	/**
	 * Best-effort delivery. A failing handler never changes the login outcome, and its exception
	 * is logged only at debug level.
	 */
	void notifyAuthnState(AuthnStateCallback cb) {
		try {
			if (null != callbackHandler) {
				callbackHandler.handle(new Callback[] { cb });
			}
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder().append("Exception thrown for AuthnStateCallback. ").append(cb)
						.toString(), e);
			}
		}
	}

	/**
	 * Re-authentication is checked first, then password change. Either can throw and abort the
	 * login before the thread principal is set.
	 */
	private void centralChecks(String userName) throws LoginException {

		if (logger.isDebugEnabled()) {
			logger.debug("CALL CENTRAL CHECKS");
		}

		checkReAuthentication(userName);

		checkPasswordChange(userName);
	}

	/**
	 * Maps a persistence failure to BaseLoginException with USERNAME_IS_NOT_VALID. A missing user
	 * or one not valid at the current time gets a plain LoginException.
	 */
	private void checkUserAccount(String userName) throws LoginException {
		User user = null;

		try {
			UserProvider userManagement = UserManagementAccessor.getUserProvider();
			user = userManagement.getUser(userName);
		} catch (PersistenceException e) {
			throw new BaseLoginException(
					new StringBuilder().append("User account ").append(userName).append(" is not accessible")
							.toString(), e, LoginExceptionDetails.USERNAME_IS_NOT_VALID);
		}

		if (user == null) {
			throw new LoginException(
					new StringBuilder().append("User account ").append(userName).append(" does not exists in the userstore.").toString());
		}

		if (!user.isValid(Calendar.getInstance())) {
			throw new LoginException(
					new StringBuilder().append("User account ").append(userName).append(" is either expired, or not valid yet.").toString());
		}
	}

	/**
	 * Compares the new user with two sources. The session subject is compared case-insensitively
	 * and the thread principal case-sensitively. For example, session "Alice" with new name
	 * "alice" passes the first check, but a thread principal of "Alice" then throws
	 * UnsupportedPrincipalChangeException.
	 */
	private void checkReAuthentication(String userName) throws LoginException {

		// The cast relies on the session subject being a SubjectWrapper, which is what login
		// stores.
		SubjectWrapper subject = (SubjectWrapper) UserSession.getInstance().getSubject();

		// Impersonation skips both comparisons, even when a different user is already in session
		// or thread state.
		if (Utils.isImpersonationScenario(callbackHandler)) {
			logger.info("User impersonation scenario in progress. Skipping re-authentication check");
			return;
		}

		if (subject != null) {
			String currentUser = subject.getPrincipal().getName();
			if (!currentUser.equalsIgnoreCase(userName)) {
				if (logger.isInfoEnabled()) {
					logger.info(new StringBuilder().append("User is already logged in with user name ").append(currentUser)
							.append(" but attempt to re-authenticate with user name ").append(userName).toString());
				}

				throw new LoginException(
						"Reauthentication failed! User is already authenticated with another user account.");
			} else {
				if (logger.isInfoEnabled()) {
					logger.info(new StringBuilder().append("User ").append(userName).append(" attempt to re-authenticate. ").toString());
				}
			}
		}

		String currentUser = com.sap.security.auth.service.ThreadAuthenticationContext.getInstance().getAuthenticatedPrincipal();
		if (currentUser != null && !currentUser.equals(userName)) {
			logger.info(new StringBuilder().append("Reauthentication failed: user ").append(userName).append(" is already authenticated as ")
					.append(currentUser).toString());
			throw new UnsupportedPrincipalChangeException(
					"Reauthentication failed. User is already authenticated with another account.");
		}
	}

	private void checkPasswordChange(String userName) throws LoginException {
	}

	/**
	 * Only the immediate cause is inspected; a suspension wrapped deeper in the chain is not
	 * detected.
	 */
	private boolean isCausedByUserSuspension(LoginException le) {
		Throwable cause = le.getCause();

		if (cause == null) {
			return false;
		}

		if (cause instanceof GBaaSUserSuspendedException) {
			return true;
		}

		return false;
	}

	/**
	 * Called only after isCausedByUserSuspension returned true, so the cast cannot fail.
	 */
	private String getUserSuspensionErrorMessage(LoginException le) {
		GBaaSUserSuspendedException suspensionException = (GBaaSUserSuspendedException) le.getCause();
		return suspensionException.getSuspnesionMessage();
	}

	public void logout() throws LoginException {

		try {
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder().append("Entering LoginContext.logout() method. \nStack: ").append(name)
						.append("\nAuthentication stack: ").append(this.authenticationStack).toString());
			}

			// Runs before the superclass logout and swallows its own errors, so the cookie is
			// expired even if module logout fails.
			this.removeTenantCookie();

			logger.debug("Entering javax.security.auth.login.LoginContext.logout() method");

			super.logout();

			this.notifyAuthnState(AuthnStateCallback.LOGOUT_OK);

			// Clearing the subject means the next login's re-authentication check finds no session
			// user.
			UserSession.getInstance().setSubject(null);
			UserSession.getInstance().logoutCurrentSession();

			logInfo(LoginContext.LOGOUT_OK, this.userName, this.name, this.configuration);

		} catch (LoginException le) {
			// A LoginException sends LOGOUT_FAILED, whereas a RuntimeException below is only
			// logged at error level with no notification.
			this.notifyAuthnState(AuthnStateCallback.LOGOUT_FAILED);
			logInfo(LoginContext.LOGOUT_FAILED, this.userName, this.name, this.configuration, le);

			throw le;
		} catch (RuntimeException e) {
			logError(LoginContext.LOGOUT_FAILED, this.userName, this.name, this.configuration, e);

			throw e;
		}
	}

	/**
	 * Despite the name, the record is built and written only when debug logging is enabled.
	 */
	private static final void logInfo(String event, String userName, String configName, Configuration config) {
		if (logger.isDebugEnabled()) {
			StringBuilder loginInfo = loginInfoMessage(event, userName, configName, config);
			logger.debug(loginInfo.toString());
		}
	}

	/**
	 * Builds one line each for event, user and stack, then one line per module. For a stack "web"
	 * with module M required and option a=1, the module line reads "M REQUIRED a=1".
	 */
	private static StringBuilder loginInfoMessage(String event, String userName, String configName,
			Configuration config) {
		StringBuilder loginInfo = new StringBuilder();
		if (event != null) {
			loginInfo.append(event).append("\n");
		}
		if (userName != null) {
			loginInfo.append("User: ").append(userName).append("\n");
		}
		if (configName != null) {
			loginInfo.append("Authentication Stack: ").append(configName).append("\n");
		}
		if (config != null) {
			loginInfo.append("Login Modules: \n");
			// Modules are looked up by the stack name, so a configuration without that entry
			// produces only the header line.
			AppConfigurationEntry[] appConfigEntries = config.getAppConfigurationEntry(configName);

			if (appConfigEntries != null) {
				for (AppConfigurationEntry appConfigEntry : appConfigEntries) {
					loginInfo.append(appConfigEntry.getLoginModuleName());
					loginInfo.append(" ").append(controlFlagToString(appConfigEntry.getControlFlag()));

					// add module options
					Map<String, ?> options = appConfigEntry.getOptions();

					for (String key : options.keySet()) {
						loginInfo.append(" ").append(key).append("=");
						loginInfo.append(options.get(key));
					}
					loginInfo.append("\n");
				}
			}
		}
		return loginInfo;
	}

	/**
	 * The event record and the exception are both written at debug level only.
	 */
	private static final void logInfo(String event, String userName, String configName, Configuration config,
			Throwable t) {
		logInfo(event, userName, configName, config);
		if (logger.isDebugEnabled()) {
			logger.debug("Caught exception: ", t);
		}
	}

	/**
	 * The event record stays at debug level, while the exception is logged at error level.
	 */
	private static final void logError(String event, String userName, String configName, Configuration config,
			Throwable t) {
		logInfo(event, userName, configName, config);
		if (logger.isErrorEnabled()) {
			logger.error("Caught exception:", t);
		}
	}

	/**
	 * Identity comparison works because the flags are shared constants. Null or any other value
	 * gives "UNKNOWN".
	 */
	private static String controlFlagToString(AppConfigurationEntry.LoginModuleControlFlag controlFlag) {
		if (controlFlag == AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL) {
			return "OPTIONAL";
		}

		if (controlFlag == AppConfigurationEntry.LoginModuleControlFlag.REQUIRED) {
			return "REQUIRED";
		}

		if (controlFlag == AppConfigurationEntry.LoginModuleControlFlag.REQUISITE) {
			return "REQUISITE";
		}

		if (controlFlag == AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT) {
			return "SUFFICIENT";
		}

		return "UNKNOWN";
	}

	/**
	 * Expires the cookie by sending a replacement with value "0", max age 0 and path "/". It is
	 * HttpOnly, Secure only if the request was secure, and carries the configured domain for the
	 * request host only when one exists.
	 */
	private void removeTenantCookie() {
		try {

			TenantSessionCookieConfigration tenantSessionCookieConfigration = TenantSessionCookieConfigration
					.getInstance();
			String tenantSessionCookieName = tenantSessionCookieConfigration.getCookieName();

			logger.debug(
					new StringBuilder().append("Removing tenant cookie with name: ").append(tenantSessionCookieName).toString());

			HttpGetterCallback isSecureCb = new HttpGetterCallback();
			isSecureCb.setType(HttpCallback.IS_SECURE);
			this.callbackHandler.handle(new Callback[] { isSecureCb });
			// A null value from the handler makes this unboxing throw, and the catch below logs
			// that.
			boolean isSecure = ((Boolean) isSecureCb.getValue()).booleanValue();

			String host = UserSession.getInstance().getRequestServerName();
			String domain = tenantSessionCookieConfigration.getDomain(host);

			HttpSetterCallback setCookieCb = new HttpSetterCallback();
			setCookieCb.setType(HttpCallback.COOKIE);
			setCookieCb.setName(tenantSessionCookieName);

			Cookie tenantSessionCookie = new DefaultCookie(tenantSessionCookieName, "0");

			tenantSessionCookie.setMaxAge(0);
			tenantSessionCookie.setPath("/");
			tenantSessionCookie.setHttpOnly(true);
			tenantSessionCookie.setSecure(isSecure);

			if (domain != null) {
				tenantSessionCookie.setDomain(domain);
			}

			setCookieCb.setValue(tenantSessionCookie);
			this.callbackHandler.handle(new Callback[] { setCookieCb });
		} catch (Exception e) {

			// Any failure is logged and logout continues, so a cookie that was not removed does
			// not block the rest of logout.
			logger.error(
					"Problem while removing tenant session cookie. Problems may occur with SingleLogout later on.", e);
		}
	}
}
