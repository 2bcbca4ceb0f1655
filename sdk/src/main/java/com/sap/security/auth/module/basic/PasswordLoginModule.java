/*
 * Authenticates a user by name and password as a JAAS login module, with an optional six-digit
 * passcode appended to the password and an optional admin mode that selects an account-scoped user
 * provider. login() collects the name, password, account attribute and forwarded IP addresses in
 * one callback round. It checks a static locked-user cache, asks a user provider to verify the
 * password, and keeps the outcome in instance fields. commit() turns those fields into a
 * PasswordPrincipal, plus an OTPPrincipal when the passcode is on, with IP-check decision details,
 * and abort() and logout() remove them. The calls must come in the order initialize, login, commit
 * or abort, then logout, because each step reads state the previous one set.
 */
package com.sap.security.auth.module.basic;

import com.sap.core.jpaas.security.um.service.AccountSpecificEntity;
import com.sap.core.jpaas.security.um.service.UserProviderAccessor;
import com.sap.core.jpaas.security.utils.AuditLogUtil;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionDetails;
import com.sap.core.jpaas.security.utils.ip.blocking.IpAddress;
import com.sap.core.jpaas.security.utils.ip.blocking.IpAddressInjectionService;
import com.sap.core.jpaas.security.utils.ip.blocking.IpAddresses;
import com.sap.core.jpaas.security.utils.ip.blocking.IpHeaders;
import com.sap.core.jpaas.security.utils.otp.PasscodeChecker;
import com.sap.core.jpaas.security.utils.otp.PasscodeException;
import com.sap.core.tenant.api.Tenant;
import com.sap.engine.lib.security.OTPPrincipal;
import com.sap.engine.lib.security.PasswordPrincipal;
import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;
import com.sap.engine.lib.security.http.HttpSetterCallback;
import com.sap.engine.lib.security.login.BaseLoginException;
import com.sap.engine.lib.security.login.LoginExceptionDetails;
import com.sap.security.auth.util.CacheEntry;
import com.sap.security.um.service.api.exception.RemotePersistenceException;
import com.sap.security.um.user.PasswordCheckResult;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.UnsupportedUserAttributeException;
import com.sap.security.um.user.User;
import com.sap.security.um.user.UserProvider;
import com.sap.security.um.user.ext.PasswordCheckResultEx;
import com.sap.security.um.user.ext.UserProviderEx;

import java.io.IOException;
import java.security.Principal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.CredentialNotFoundException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasswordLoginModule implements LoginModule {

	/**
	 * Package-visible, so code in the same package can match the message of the
	 * IllegalArgumentException thrown by validateUserId.
	 */
	static final String NEW_LINE_CHARACTERS_IN_USER_NAME_ERROR_MESSAGE = "Illegal characters found in user name";

	/**
	 * A passcode is split off only when the password has at least MIN_PASSWORD_LENGTH +
	 * PASSCODE_LENGTH = 14 characters; the last 6 characters are the passcode.
	 */
	private static final int PASSCODE_LENGTH = 6;

	private static final int MIN_PASSWORD_LENGTH = 8;

	/**
	 * Set to "true" on the response when the password check fails with a
	 * RemotePersistenceException.
	 */
	private static final String LOGIN_CONNECTION_FAILED_HEADER_NAME = "com.sap.cloud.security.login.connection.failed";

	private static final String ACCOUNT_REQUEST_ATTRIBUTE_NAME = "com.sap.cloud.security.login.accountname";

	/**
	 * A non-blank value of this request attribute picks the user provider by name, ahead of admin
	 * mode and the default provider.
	 */
	private static final String USER_PROVIDER_REQUEST_ATTRIBUTE_NAME = "com.sap.cloud.security.um.user_provider_name";

	private static final String CLOUD_ADMIN_USER_PROVIDER = "cloud_admin_user_provider";

	private static final String SECOND_FACTOR_OPTION_NAME = "secondfactor";

	private static final String ADMIN_OPTION_NAME = "adminmode";

	private static final String USER_ID_CALLBACK_NAME = "User ID:";

	private static final String PASSWORD_CALLBACK_NAME = "Password: ";

	private static final String ENV_KEY_ACCOUNT_NAME = "HC_ACCOUNT";

	private static final String ENV_KEY_APPLICATION_NAME = "HC_APPLICATION";

	private static final String CUSTOM_USER_PROVIDER_IDP_NAME_PREFIX = "custom_user_provider_";

	private static final Logger LOG = LoggerFactory.getLogger(PasswordLoginModule.class);

	private CallbackHandler callbackHandler = null;

	private Map<String, ?> sharedState;

	private Subject subject = null;

	private PasswordPrincipal principal = null;

	private boolean successful;

	/**
	 * Set when the request has no usable credentials for this module (unsupported callbacks or a
	 * blank user name); commit, abort and logout then return false.
	 */
	private boolean shouldBeIgnored;

	/**
	 * initialize always assigns a non-null value, so unboxing it in login() and createPrincipals()
	 * depends on initialize having run.
	 */
	private Boolean isPasscodeCheckEnabled;

	private boolean isAdminOptionEnabled;

	/**
	 * Created only when the passcode check is enabled; commit, abort and logout add or remove it
	 * only when it is non-null.
	 */
	private OTPPrincipal otpPrincipal;

	private NameCallback nameCallback;

	private HttpGetterCallback accountNameCallback;

	private HttpGetterCallback ipCallback;

	private PasswordCallback passwordCallback;

	/**
	 * Read from the request only in admin mode, and it must be set before getUserProvider passes
	 * it to the admin provider.
	 */
	private String accountName;

	/**
	 * Set only on the UserProviderEx path; when it stays null, the attribute lookups in commit
	 * fall back to "Unknown".
	 */
	private User user;

	private String idpName;

	/**
	 * Written by checkPassword during login and read by commit when it builds the principal.
	 */
	private boolean shouldPerformIPCheck;

	/**
	 * Holds the formatted client IPs while the password is checked; login's finally block clears
	 * it.
	 */
	private IpAddressInjectionService ipAddressInjectionService;

	private IpAddresses ipAddresses;

	/**
	 * Static, so one checker instance serves every module instance.
	 */
	private static PasscodeChecker passcodeChecker = PasscodeChecker.getInstance();

	/**
	 * Static and package-visible, so the lock state is shared by every instance of this module and
	 * every login attempt in the class loader.
	 */
	static LockedUserCache cache = new LockedUserCache();

	/**
	 * Creates a default injection service; the package-private constructor below lets a caller
	 * supply its own.
	 */
	public PasswordLoginModule() {
		this(new IpAddressInjectionService());
	}

	PasswordLoginModule(IpAddressInjectionService threadLocalIpAddress) {
		this.ipAddressInjectionService = threadLocalIpAddress;
	}

	@Override
	public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState,
			Map<String, ?> options) {

		LOG.info("PasswordLoginModule initialize.");

		this.callbackHandler = callbackHandler;
		this.sharedState = sharedState;
		this.subject = subject;
		this.successful = false;
		this.shouldBeIgnored = false;
		// A missing option gives false; otherwise Boolean.valueOf accepts only "true" in any case,
		// so "TRUE" enables the check and "yes" does not.
		this.isPasscodeCheckEnabled = options.get(SECOND_FACTOR_OPTION_NAME) == null ? false
				: Boolean.valueOf((String) options.get(SECOND_FACTOR_OPTION_NAME));
		// Must come after the sharedState assignment, because isAdminModeEnabled reads
		// sharedState.
		this.isAdminOptionEnabled = isAdminModeEnabled(options);
	}

	private boolean isAdminModeEnabled(Map<String, ?> options) {

		// The default-IdP flag in shared state overrides the admin option, even when the option is
		// "true".
		if (oidcBasicAdminConfigurationWithDefaultIDPExists()) {
			LOG.info("OIDC basic admin configuration is with default IdP. Admin mode will be disabled.");
			return false;
		}

		if (options.get(ADMIN_OPTION_NAME) == null) {
			LOG.info("Admin option is missing. Admin mode will be disabled.");
			return false;
		} else if (!Boolean.valueOf((String) options.get(ADMIN_OPTION_NAME))) {
			LOG.info("Admin option is with false value. Admin mode will be disabled.");
			return false;
		}

		LOG.info("Admin option is configured. Admin mode will be enabled.");
		return true;
	}

	@Override
	public boolean login() throws LoginException {

		LOG.info("PasswordLoginModule login.");

		// When this shared-state flag is true the module declines and leaves successful false, so
		// commit also returns false.
		if (oidcBasicAdminConfigurationWithIASTenantExists()) {
			LOG.debug("OIDC basic admin configuration with IAS tenant exists.");
			return false;
		}

		String userName = null;
		try {

			// handleCallbacks fills the callback fields that the following steps read; a false
			// result means the callbacks were unsupported and the module is already marked
			// ignored.
			if (!handleCallbacks()) {
				return false;
			}
			userName = handleUserName();

			char[] password = handlePassword(userName);
			// The passcode is checked before the password. For example, "secretPw123456" yields
			// passcode "123456", which is verified, and then "secretPw" is passed on as the
			// password.
			if (isPasscodeCheckEnabled) {
				String passcode = handlePasscode(password);
				verifyPasscode(userName, passcode);
				password = removePasscodeFromPassword(password);
			}

			// The account name must be known before verifyPassword, because the admin provider
			// lookup in getUserProvider sets it on the provider.
			if (isAdminOptionEnabled) {
				accountName = handleAccountName();
			}
			// The IPs are injected before the password check, so code running during
			// verifyPassword can reach them through the injection service.
			ipAddresses = getIpAddress();
			injectIpAddressInContext();

			String userId = verifyPassword(userName, password);

			// Checks the id returned by the provider, not the typed name; its
			// IllegalArgumentException reaches the generic catch below and becomes a
			// LoginException carrying the same message.
			validateUserId(userId);

			// getIssuer calls getUserProvider again, which performs a second provider lookup and a
			// second callback round.
			String issuer = getIssuer();
			createPrincipals(issuer, userId);
			LOG.info("User {} is successfully authenticated with username and password.", principal.getName());
			successful = true;
		} catch (PersistenceException exception) {
			// Audits the failure and sets the connection-failed header when needed, then wraps the
			// error in a LoginException with the original as cause.
			processPersistenceException(userName, exception);
			LoginException loginException = new LoginException("Unexpected Error occured.");
			loginException.initCause(exception);
			throw loginException;

		} catch (LoginException loginException) {
			// LoginException subtypes, such as CredentialNotFoundException for a missing name or
			// password, pass through unchanged so the caller sees their type and details.
			throw loginException;
		} catch (Exception exception) {
			LOG.error(String.format("Exception occured with message: [%s]", exception.getMessage()), exception);
			LoginException loginException = new LoginException(exception.getMessage());
			try {
				loginException.initCause(exception);
				throw loginException;
			} catch (Exception e) {
				// InitCause might throw an exception. Ignore and re-throw original one.
			}
			throw loginException;
		} finally {
			// Runs on every path, including failures before any IP was injected.
			removeIpAddressFromContext();
		}
		return true;
	}

	private boolean oidcBasicAdminConfigurationWithIASTenantExists() {
		if (sharedState == null) {
			LOG.trace("Login module shared state is not initialized.");
			return false;
		}
		// Only a Boolean value counts; a missing entry, null or any other type reads as false.
		Object oidcBasicAdminExists = sharedState.get("com.sap.cloud.security.platform.basic.oidc.configuration.with.ias.tenant.exists");

		if (oidcBasicAdminExists == null) {
			LOG.trace("OIDC basic admin configuration flag - com.sap.cloud.security.platform.basic.oidc.configuration.with.ias.tenant.exists - is null.");
			return false;
		} else if (!(oidcBasicAdminExists instanceof Boolean)) {
			LOG.trace("OIDC basic admin configuration flag - com.sap.cloud.security.platform.basic.oidc.configuration.with.ias.tenant.exists - is not Boolean.");
			return false;
		}else {
			return (Boolean) oidcBasicAdminExists;
		}
	}

	/**
	 * Consulted from initialize by isAdminModeEnabled, and read the same way: only a Boolean true
	 * returns true.
	 */
	private boolean oidcBasicAdminConfigurationWithDefaultIDPExists() {
		if (sharedState == null) {
			LOG.trace("Login module shared state is not initialized.");
			return false;
		}

		Object oidcBasicAdminConfigurationWithDefaultIDPExists = sharedState.get("com.sap.cloud.security.platform.basic.oidc.configuration.with.default.idp.exists");

		if (oidcBasicAdminConfigurationWithDefaultIDPExists == null) {
			LOG.trace("OIDC basic admin configuration flag - com.sap.cloud.security.platform.basic.oidc.configuration.with.default.idp.exists - is null.");
			return false;
		} else if (!(oidcBasicAdminConfigurationWithDefaultIDPExists instanceof Boolean)) {
			LOG.trace("OIDC basic admin configuration flag - com.sap.cloud.security.platform.basic.oidc.configuration.with.default.idp.exists - is not Boolean.");
			return false;
		} else {
			LOG.trace("OIDC basic admin configuration flag - com.sap.cloud.security.platform.basic.oidc.configuration.with.default.idp.exists - is true.");
			return (Boolean) oidcBasicAdminConfigurationWithDefaultIDPExists;
		}
	}

	private void injectIpAddressInContext() {
		// A null format() result means no usable address, so nothing is injected; the clear in
		// login's finally still runs.
		String formattedIps = ipAddresses.format();
		if (formattedIps != null) {
			LOG.debug("Injecting formatted ip addresses: [{}].", formattedIps);
			this.ipAddressInjectionService.set(new IpAddress(formattedIps));
		}
	}

	void removeIpAddressFromContext() {
		this.ipAddressInjectionService.clear();
	}

	private void validateUserId(String userName) {
		// Rejects a CR or LF anywhere in the id, so "bob\nadmin" fails before any principal is
		// created.
		if (userName.contains("\n") || userName.contains("\r")) {
			throw new IllegalArgumentException(NEW_LINE_CHARACTERS_IN_USER_NAME_ERROR_MESSAGE);
		}
	}

	private void processPersistenceException(String userName, PersistenceException exception) {
		// A remote store failure is reported to the client through the connection-failed response
		// header; other persistence errors are only logged and audited.
		if ((Object) exception instanceof RemotePersistenceException) {
			addResponseHeader(LOGIN_CONNECTION_FAILED_HEADER_NAME, "true");
		}

		AuditLogUtil.auditLogMessage("Unexpected error occured while checking username and password for user &param0. The error is &param1",
				new String[] { userName, exception.toString() }, this.getClass());
		LOG.error("Unexpected error occured while checking username and password", exception);
	}

	private String getIssuer() throws PersistenceException {
		String issuer;
		UserProvider userProvider = getUserProvider();
		// The issuer is the provider's own name for UserProviderEx, otherwise the fully qualified
		// class name of the provider.
		if (userProvider instanceof UserProviderEx) {
			UserProviderEx userProviderEx = (UserProviderEx) userProvider;
			issuer = userProviderEx.getName();
		} else {
			issuer = userProvider.getClass().getName();
		}
		return issuer;
	}

	private void createPrincipals(String issuer, String userId) {
		// The password principal is always created; the OTP principal is added only when the
		// passcode check is enabled.
		principal = new PasswordPrincipal(userId);
		principal.setAuthenticationMethod("PASSWORD");
		if (issuer != null) {
			principal.setIssuer(issuer);
		}
		if (isPasscodeCheckEnabled) {
			otpPrincipal = new OTPPrincipal(userId);
			otpPrincipal.setAuthenticationMethod("OTP");
		}
	}

	public String verifyPassword(String userName, char[] password) throws PersistenceException, BaseLoginException {
		// Each verification first purges cache entries the cache treats as invalid, and audit-logs
		// each removed user with its storage time and count.
		Map<String, CacheEntry<Integer>> cleanedEntries = cache.cleanInvalidCacheEntries();
		if (cleanedEntries != null) {
			auditLogUserRemovedFromLockedCache(cleanedEntries);
		}

		// A user found in the cache is rejected with PASSWORD_LOCKED without contacting the
		// provider; updateEntry is called on the entry for each such attempt.
		CacheEntry<Integer> cacheEntry = cache.getEntry(userName);
		if (cacheEntry == null) {
			String userId = checkPassword(userName, password);
			LOG.info("User {} provided correct password.", userName);
			return userId;
		} else {
			cache.updateEntry(userName);
			String message = "Your account was temporarily locked because of too many failed attempts to log on.";
			LOG.info("Found {} in locked users cache and we will not call the ID Service for a new check.", userName);
			throw new BaseLoginException(message, LoginExceptionDetails.PASSWORD_LOCKED);
		}
	}

	private void auditLogUserRemovedFromLockedCache(Map<String, CacheEntry<Integer>> cleanedEntries) {
		for (Map.Entry<String, CacheEntry<Integer>> entry : cleanedEntries.entrySet()) {
			String name = entry.getKey();
			CacheEntry<Integer> cleanedEntry = entry.getValue();
			auditLogLockedUser(name, cleanedEntry.getStorageTimestamp(), cleanedEntry.getContent());
		}
	}

	private void verifyPasscode(String userName, String passcode) throws LoginException {
		try {
			// Any PasscodeException is logged and replaced by a plain LoginException; the thrown
			// exception does not carry it as cause.
			passcodeChecker.checkUserPasscode(userName, passcode);
		} catch (PasscodeException exception) {
			LOG.error("Passcode validation failed.", exception);
			throw new LoginException("Passcode validation failed.");
		}
	}

	private String checkPassword(String userName, char[] password)
			throws PersistenceException, BaseLoginException {
		try {
			UserProvider userProvider = getUserProvider();
			// Check in user store
			if (userProvider instanceof UserProviderEx) {
				UserProviderEx userProviderEx = (UserProviderEx) userProvider;
				// The extended result supplies the IP-check flag, the IdP name and the User object
				// that commit later uses.
				PasswordCheckResultEx passwordCheckEx = userProviderEx.checkUserPasswordEx(userName, password);
				PasswordCheckResult passwordCheck = passwordCheckEx.getPasswordCheck();
				// On any non-OK result, lock-type results first put the user into the locked
				// cache, and then processErrors throws a BaseLoginException that matches the
				// result.
				if (passwordCheck != PasswordCheckResult.PWD_OK) {
					processLockedAccount(passwordCheck, userName);
					processErrors(passwordCheck, userName);
					throw new BaseLoginException("Cannot create user");
				}
				this.shouldPerformIPCheck = passwordCheckEx.shouldPerformIPCheck();
				this.idpName = passwordCheckEx.getIdpName();
				this.user = passwordCheckEx.getUser();
				return passwordCheckEx.getUser().getName();
			} else {
				PasswordCheckResult passwordCheck = userProvider.checkUserPassword(userName, password);
				if (passwordCheck != PasswordCheckResult.PWD_OK) {
					processLockedAccount(passwordCheck, userName);
					processErrors(passwordCheck, userName);
					throw new BaseLoginException("Cannot create user");
				}
				// A plain provider always requests the IP check, leaves user null and gets an IdP
				// name built from the tenant, for example tenant "t1" gives
				// "custom_user_provider_t1".
				this.shouldPerformIPCheck = true;
				this.idpName = constructCustomUserProviderIdpName();
				return userName;
			}
		} finally {
			// Overwrites the passed array with spaces whether the check succeeds or throws, so the
			// caller must not reuse the array afterwards.
			for (int i = 0; i < password.length; i++) {
				password[i] = ' ';
			}
		}
	}

	private String constructCustomUserProviderIdpName() {
		return new StringBuilder(CUSTOM_USER_PROVIDER_IDP_NAME_PREFIX).append(getTenantId()).toString();
	}

	private void processLockedAccount(PasswordCheckResult passwordCheck, String userName) {
		if (isPasswordLockedResponse(passwordCheck)) {
			cache.addEntry(userName);
		}
	}

	private boolean isPasswordLockedResponse(PasswordCheckResult passwordCheck) {
		// Locked, reset-required and disabled results put a user into the locked cache; wrong
		// passwords and the other results do not.
		if (PasswordCheckResult.PWD_LOCKED == passwordCheck ||
				PasswordCheckResult.PASSWORD_RESET_REQUIRED == passwordCheck ||
				PasswordCheckResult.PWD_DISABLED == passwordCheck) {
			return true;
		}
		return false;
	}

	/**
	 * The precedence is: a non-blank provider name from the request attribute, then the cloud
	 * admin provider in admin mode, then the default provider.
	 */
	public UserProvider getUserProvider() throws PersistenceException {
		UserProvider userProvider;
		String userProviderNameFromRequest = handleUserProviderName();
		if (isNotBlank(userProviderNameFromRequest)) {
			LOG.info("User provider with name [{}] from request attribute will be used.", userProviderNameFromRequest);
			userProvider = lookupUserProviderByName(userProviderNameFromRequest);
		} else if (isAdminOptionEnabled) {
			LOG.info("Cloud Admin User provider will be used.");
			userProvider = lookupUserProviderByName(CLOUD_ADMIN_USER_PROVIDER);
			// The admin provider is cast to AccountSpecificEntity and given the account name that
			// login read from the request.
			addAccountNameToAdminUserProvider(userProvider);
		} else {
			userProvider = lookupDefaultUserProvider();
		}
		return userProvider;
	}

	String handleUserProviderName() {
		// Uses its own callback round. An IOException or UnsupportedCallbackException is logged
		// and gives null, which makes getUserProvider skip this source.
		HttpGetterCallback callback = new HttpGetterCallback();
		callback.setType(HttpCallback.REQUEST_ATTRIBUTE);
		callback.setName(USER_PROVIDER_REQUEST_ATTRIBUTE_NAME);
		try {
			callbackHandler.handle(new Callback[] { callback });
		} catch (IOException exception) {
			LOG.error(
					"Exception occured during extracting user provider name request attribute value. Null will be returned.",
					exception);
			return null;
		} catch (UnsupportedCallbackException exception) {
			LOG.error(
					"Exception occured during extracting user provider name request attribute value. Null will be returned.",
					exception);
			return null;
		}
		return (String) callback.getValue();
	}

	private boolean isNotBlank(String value) {
		// A value made only of whitespace counts as absent.
		if (value != null && !value.trim().isEmpty()) {
			return true;
		}
		return false;
	}

	UserProvider lookupUserProviderByName(String userProviderName) throws PersistenceException {
		return UserProviderAccessor.getUserProvider(userProviderName);
	}

	UserProvider lookupDefaultUserProvider() throws PersistenceException {
		return UserProviderAccessor.getUserProvider();
	}

	void addAccountNameToAdminUserProvider(UserProvider userProvider) {
		AccountSpecificEntity adminUserProvider = (AccountSpecificEntity) userProvider;
		adminUserProvider.setAccount(this.accountName);
	}

	private char[] removePasscodeFromPassword(char[] password) {
		// Uses the same threshold as extractPasscodeFromPassword. Shorter passwords are returned
		// as they are, but handlePasscode has already thrown for them.
		if (password.length >= MIN_PASSWORD_LENGTH + PASSCODE_LENGTH) {
			return Arrays.copyOfRange(password, 0, password.length - PASSCODE_LENGTH);
		}
		return password;
	}

	private void addResponseHeader(String headerName, String headerValue) {
		HttpSetterCallback loginRequestHeaderCallback = new HttpSetterCallback();
		loginRequestHeaderCallback.setType(HttpCallback.HEADER);
		loginRequestHeaderCallback.setName(headerName);
		loginRequestHeaderCallback.setValue(headerValue);
		try {
			callbackHandler.handle(new Callback[] { loginRequestHeaderCallback });
		} catch (Exception e) {
			LOG.error("Unable to set \"" + headerName + "\" header.", e);
		}
	}

	private boolean handleCallbacks() throws BaseLoginException {
		this.accountNameCallback = new HttpGetterCallback();
		this.accountNameCallback.setType(HttpCallback.REQUEST_ATTRIBUTE);
		this.accountNameCallback.setName(ACCOUNT_REQUEST_ATTRIBUTE_NAME);
		this.ipCallback = new HttpGetterCallback();
		this.ipCallback.setType(HttpCallback.FORWARDED_IP_ADDRESSES);
		this.nameCallback = new NameCallback(USER_ID_CALLBACK_NAME);
		this.passwordCallback = new PasswordCallback(PASSWORD_CALLBACK_NAME, true);
		try {
			// All four callbacks are handled in one call, and the later steps read their results
			// from the fields.
			callbackHandler
					.handle(new Callback[] { nameCallback, passwordCallback, accountNameCallback, ipCallback });
		} catch (UnsupportedCallbackException e) {
			// Unsupported callbacks mark the module as ignored instead of failing it; an
			// IOException is audited and fails the login with IO_EXCEPTION.
			shouldBeIgnored = true;
			LOG.error("Unsupported Callback.", e);
			return false;
		} catch (IOException e) {
			AuditLogUtil.auditLogMessage("Access Denied. Exception is: &param0",
					new String[] { e.toString() }, this.getClass());
			LOG.error("Access Denied.", e);
			throw new BaseLoginException("Access Denied.", e, LoginExceptionDetails.IO_EXCEPTION);
		}
		return true;
	}

	private String handleUserName() throws CredentialNotFoundException {
		String name = nameCallback.getName();
		// A blank name also marks the module ignored, so commit and abort return false after this
		// exception.
		if (name == null || name.trim().length() == 0) {
			shouldBeIgnored = true;
			LOG.info("No user name is provided.");
			throw new CredentialNotFoundException("No user identifier is provided.");
		}
		LOG.info("Provided user identifier is {}.", name);
		return name;
	}

	private char[] handlePassword(String userName) throws CredentialNotFoundException {
		char[] password = passwordCallback.getPassword();
		// PasswordCallback.getPassword returns a copy, so clearing the callback's own array leaves
		// the returned password intact.
		passwordCallback.clearPassword();
		if (password == null || password.length == 0) {
			AuditLogUtil.auditLogMessage("No password is provided for user &param0. CredentialNotFoundException is thrown",
					new String[] { userName }, this.getClass());
			LOG.info("No password is provided.");
			throw new CredentialNotFoundException("No password is provided.");
		}
		LOG.info("Password is provided.");
		return password;
	}

	private String handlePasscode(char[] password) throws LoginException {
		String passcode = extractPasscodeFromPassword(password);
		// Null comes from extractPasscodeFromPassword when the password is shorter than 14
		// characters or its last 6 characters are not all digits.
		if (passcode == null || passcode.trim().equals("")) {
			LOG.error("Passcode is missing.");
			throw new LoginException("Passcode is missing.");
		}
		LOG.info("Passcode is provided.");
		return passcode;
	}

	private String handleAccountName() throws LoginException {
		// The request attribute value is cast to String; null or whitespace fails the login in
		// admin mode.
		String accountName = (String) accountNameCallback.getValue();
		if (accountName == null || accountName.trim().equals("")) {
			LOG.error("Account name is missing.");
			throw new LoginException("Account name is missing.");
		}
		return accountName;
	}

	private String extractPasscodeFromPassword(char[] password) {
		String passcode = null;
		// For example, "secretPw12345a" yields null because its last character is not a digit,
		// while "secretPw123456" yields "123456".
		if (password.length >= MIN_PASSWORD_LENGTH + PASSCODE_LENGTH) {
			char[] passcodeArray = Arrays.copyOfRange(password, password.length - PASSCODE_LENGTH, password.length);
			for (int i = 0; i < PASSCODE_LENGTH; i++) {
				if (!Character.isDigit(passcodeArray[i])) {
					return null;
				}
			}
			passcode = new String(passcodeArray);
		}
		return passcode;
	}

	/**
	 * Each branch calls a helper that always throws, so control never reaches the next case. Wrong
	 * passwords and the TOTP results are logged at info level, and the other results at error
	 * level.
	 */
	void processErrors(PasswordCheckResult passwordCheck, String name) throws BaseLoginException {
		String message = "";
		switch (passwordCheck) {
		case PWD_WRONG:
			message = new StringBuilder("Provided incorrect username / password combination for user ").append(name)
					.append(".").toString();
			throwBaseLoginExceptionWithLogInfo(message, LoginExceptionDetails.WRONG_USERNAME_PASSWORD_COMBINATION);
		case PWD_LOCKED:
			message = new StringBuilder("User ").append(name)
					.append(" was temporarily locked because of too many failed attempts to log on.").toString();
			// Only the audit entry gets the extra sentence; the log line and the exception use the
			// shorter message.
			throwBaseLoginException(message,
					new StringBuilder(message).append(" There will be no logs for the next 5 minutes.").toString(),
					LoginExceptionDetails.PASSWORD_LOCKED);
		case PWD_DISABLED:
			message = new StringBuilder("Password for user ").append(name)
					.append(" has been disabled and cannot be used for authentication.").toString();
			throwBaseLoginException(message, LoginExceptionDetails.PASSWORD_DISABLED);
			break;
		case PWD_CHANGE_REQUIRED:
			message = new StringBuilder("Password for user ").append(name).append(" has to be changed before login.")
					.toString();
			throwBaseLoginException(message, LoginExceptionDetails.PASSWORD_CHANGE_REQUIRED);
			break;
		case USER_INACTIVE:
			message = new StringBuilder("The account for user ").append(name).append(" is still not activated.")
					.toString();
			throwBaseLoginException(message, LoginExceptionDetails.USER_INACTIVE);
			break;
		case PASSWORD_RESET_REQUIRED:
			message = new StringBuilder("Password for user ").append(name).append(" requires reset before login.")
					.toString();
			throwBaseLoginException(message, LoginExceptionDetails.PASSWORD_RESET_REQUIRED);
			break;
		case INITIAL_PWD_EXPIRED:
			message = new StringBuilder("The initial password of the user ").append(name)
					.append(" has expired. Contact the administrator.").toString();
			throwBaseLoginException(message, LoginExceptionDetails.INITIAL_PASSWORD_EXPIRED);
			break;
		case RBA_RULE_ACTION_DENY:
			message = new StringBuilder("The reason for failed logon of user ").append(name)
					.append(" is because of RBA rules set in the Identity Authentication tenant.").toString();
			throwBaseLoginException(message, LoginExceptionDetails.RBA_RULE_ACTION_DENY);
			break;
		case INVALID_AUTHORIZATION_HEADER_LENGTH:
			message = new StringBuilder("The reason for failed logon of user ").append(name)
					.append(" is because the time-based one-time password (TOTP) code is not provided, but Two-Factor Authentication (TFA) with TOTP is enabled in the Identity Authentication tenant.").toString();
			throwBaseLoginExceptionWithLogInfo(message, LoginExceptionDetails.INVALID_AUTHORIZATION_HEADER_LENGTH);
			break;
		case INVALID_OTP_CODE:
			message = new StringBuilder("The reason for failed logon of user ").append(name)
					.append(" is because wrong time-based one-time password (TOTP) code was provided when the Two-Factor Authentication (TFA) with TOTP is enabled in the Identity Authentication tenant.").toString();
			throwBaseLoginExceptionWithLogInfo(message, LoginExceptionDetails.INVALID_OTP_CODE);
			break;
		case USED_OTP_CODE:
			message = new StringBuilder("The reason for failed logon of user ").append(name)
					.append(" is because already used time-based one-time password (TOTP) code was provided when the Two-Factor Authentication (TFA) with TOTP is enabled in the Identity Authentication tenant.").toString();
			throwBaseLoginExceptionWithLogInfo(message, LoginExceptionDetails.USED_OTP_CODE);
			break;
		default:
			// Any result not listed above ends up here with UNKNOWN_REASON.
			message = new StringBuilder("The reason for failed logon of user ").append(name)
					.append(" differ than all reasons we can process.").toString();
			throwBaseLoginException(message, LoginExceptionDetails.UNKNOWN_REASON);
		}
	}

	private void throwBaseLoginExceptionWithLogInfo(String message, byte cause) throws BaseLoginException {
		// The message is written to the audit log and the info log and then thrown with the given
		// cause code.
		AuditLogUtil.auditLogMessage(message, this.getClass());
		LOG.info(message);
		throw new BaseLoginException(message, cause);
	}

	private void auditLogLockedUser(String userName, long storageTime, int attempts) {
		// A new formatter is created for each call. The storage timestamp is read as epoch
		// milliseconds, and the entry's content is reported as the number of ignored attempts.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String message = String.format(
				"Account %s was temporarily locked because of too many failed attempts to log on. After %s we have detected %d attempts to login which were ignored.",
				userName, formatter.format(new Date(storageTime)), attempts);
		AuditLogUtil.auditLogMessage(message, this.getClass());
		LOG.info(message);
	}

	private void throwBaseLoginException(String message, String auditLogMessage, byte cause)
			throws BaseLoginException {
		// The audit message may differ from the message that is logged and thrown, as in the
		// PWD_LOCKED case.
		AuditLogUtil.auditLogMessage(auditLogMessage, this.getClass());
		LOG.error(message);
		throw new BaseLoginException(message, cause);
	}

	private void throwBaseLoginException(String message, byte cause) throws BaseLoginException {
		throwBaseLoginException(message, message, cause);
	}

	@Override
	public boolean commit() throws LoginException {
		// A declined or ignored login adds nothing; the ignore flag is reset here so the instance
		// can be reused.
		if (shouldBeIgnored || !successful) {
			shouldBeIgnored = false;
			return false;
		}
		// When the IP check is on, decision details are attached, and the check is switched off
		// again if no valid IP address was extracted.
		principal.setShouldPerformIPCheck(this.shouldPerformIPCheck);
		if (this.shouldPerformIPCheck) {
			GBaaSDecisionDetails decisionDetails = createGBaaSDecisionDetails();
			principal.setGBaaSDecisionDetails(decisionDetails);
			IpAddresses ipAddresses = decisionDetails.getIps();
			if (ipAddresses.isEmpty()) {
				principal.setShouldPerformIPCheck(false);
			}
		}
		Set<Principal> principals = subject.getPrincipals();
		principals.add(principal);
		if (otpPrincipal != null) {
			principals.add(otpPrincipal);
		}
		LOG.info("Password principals [{}] are added to subject.", principals);
		return true;
	}

	/**
	 * Missing user attributes become "Unknown". The account and application come from environment
	 * variables and may be null, and a failure to read the locale throws a LoginException out of
	 * commit.
	 */
	private GBaaSDecisionDetails createGBaaSDecisionDetails() throws LoginException {
		return new GBaaSDecisionDetails.Builder()
				.withUsername(principal.getName())
				.withFirstName(getAttributeValueOrDefault("firstname", "Unknown"))
				.withLastName(getAttributeValueOrDefault("lastname", "Unknown"))
				.withEmail(getAttributeValueOrDefault("email", "Unknown"))
				.withIpAddresses(this.ipAddresses)
				.withIdPName(this.idpName)
				.withAccount(getAccountName())
				.withApplication(getApplicationName())
				.withTenant(getTenantId())
				.withLocale(getLocale()).build();
	}

	@SuppressWarnings("unchecked")
	private IpAddresses getIpAddress() {
		// The forwarded-IP callback value is read as a list of header strings; IpHeaders keeps
		// only the addresses it considers valid.
		IpHeaders ipHeaders = new IpHeaders((List<String>) this.ipCallback.getValue());
		return ipHeaders.extractValidIpAddresses();
	}

	String getAccountName() {
		// Null when HC_ACCOUNT is not set in the process environment.
		return System.getenv(ENV_KEY_ACCOUNT_NAME);
	}

	String getApplicationName() {
		return System.getenv(ENV_KEY_APPLICATION_NAME);
	}

	String getTenantId() {
		return Tenant.getId();
	}

	private String getAttributeValueOrDefault(String attributeName, String defaultValue) {
		// Falls back to the default when there is no User object, when the attribute is
		// unsupported, or when its value is null.
		if (user == null) {
			return defaultValue;
		}
		try {
			String attributeValue = user.getAttribute(attributeName);
			return attributeValue == null ? defaultValue : attributeValue;
		} catch (UnsupportedUserAttributeException e) {
			return defaultValue;
		}
	}

	private String getLocale() throws LoginException {
		HttpGetterCallback callback = new HttpGetterCallback();
		callback.setType(HttpCallback.HEADER);
		callback.setName("accept-language");
		try {
			callbackHandler.handle(new Callback[] { callback });
		} catch (Exception ex) {
			LOG.error("Unable to read accept-language header", ex);
			LoginException exception = new LoginException("Unable to read accept-language header");
			exception.initCause(ex);
			throw exception;
		}
		return (String) callback.getValue();
	}

	@Override
	public boolean abort() throws LoginException {

		// An ignored module resets its flag and reports that it took no part.
		if (shouldBeIgnored) {
			shouldBeIgnored = false;
			return false;
		}

		// Principals are removed only if login() succeeded. The otpPrincipal is removed only when
		// the second factor created it.
		if (successful) {
			Set<Principal> principals = subject.getPrincipals();
			principals.remove(principal);
			if (otpPrincipal != null) {
				principals.remove(otpPrincipal);
			}
			LOG.info("Password principals are removed from subject.", principals);
			// Nulling the principal and resetting successful leaves nothing for a later logout to
			// remove.
			principal = null;
			successful = false;
		}
		return true;
	}

	@Override
	public boolean logout() throws LoginException {
		// Unlike commit and abort, logout does not reset the ignore flag.
		if (shouldBeIgnored) {
			return false;
		}
		// Removes the principals but keeps the principal reference; resetting successful makes a
		// repeated logout do nothing.
		if (successful) {
			Set<Principal> principals = subject.getPrincipals();
			principals.remove(principal);
			if (otpPrincipal != null) {
				principals.remove(otpPrincipal);
			}
			LOG.info("Password principals are removed from subject.", principals);
			successful = false;
		}
		return true;
	}
}
