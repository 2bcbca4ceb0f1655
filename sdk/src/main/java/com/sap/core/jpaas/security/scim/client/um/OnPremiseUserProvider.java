/*
 * Resolves users, checks passwords and answers attribute searches for the current tenant by
 * querying a remote SCIM user endpoint named by the tenant's provider configuration. Each remote
 * call resolves the destination through getDestinationProperties, builds a read requestor with
 * getScimUserRequestor (going through the on-premise proxy when the destination asks for it), sets
 * an equality filter with an escaped value and sends it with a Basic authorization header. The
 * returned users are matched again locally before one is returned. Name lookups, password checks
 * and searches share the per-tenant TenantCache; certificate lookups do not use it. The
 * modification methods store nothing remotely.
 */
package com.sap.core.jpaas.security.scim.client.um;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.jpaas.security.scim.client.Utils;
import com.sap.core.jpaas.security.scim.client.attributes.ScimAttributeNames;
import com.sap.core.jpaas.security.scim.client.attributes.UserAttributeMapper;
import com.sap.core.jpaas.security.scim.client.attributes.mappings.AttributeMappingException;
import com.sap.core.jpaas.security.scim.client.cache.CacheAccessor;
import com.sap.core.jpaas.security.scim.client.cache.TenantCache;
import com.sap.core.jpaas.security.scim.client.cfg.SCIMUserMappingValidationException;
import com.sap.core.jpaas.security.utils.connectivity.ConnectivityConfigurationUtil;
import com.sap.core.jpaas.security.utils.connectivity.ConnectivityException;
import com.sap.core.tenant.api.Tenant;
import com.sap.engine.lib.xml.util.BASE64Encoder;
import com.sap.security.scim.lib.SCIMReadUserRequestor;
import com.sap.security.scim.lib.SCIMRequestorFactory;
import com.sap.security.scim.lib.exceptions.SCIMErrorResponseException;
import com.sap.security.scim.lib.types.MultiValuedAttribute;
import com.sap.security.um.service.api.UserSessionAccessor;
import com.sap.security.um.user.PasswordCheckResult;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.UnsupportedUserAttributeException;
import com.sap.security.um.user.User;
import com.sap.security.um.user.UserProvider;
import com.sap.security.um.user.ext.PasswordCheckResultEx;
import com.sap.security.um.user.ext.UserProviderEx;
import com.sap.security.um.user.modify.ModifiableUser;
import com.sap.security.um.user.modify.ModifiableUserProvider;
import com.sap.security.um.user.modify.UnsupportedUserNameException;
import com.sap.security.um.user.modify.UserAlreadyExistsException;

import java.nio.charset.Charset;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnPremiseUserProvider implements UserProviderEx, ModifiableUserProvider {

	/**
	 * Both header names are added only on the proxy route in getScimUserRequestor.
	 */
	private static final String CONNECIVITY_ONPREMISE_ACCOUNT_HEADER = "SAP-Connectivity-ConsumerAccount";
	private static final String CONNECTIVITY_LOCATION_ID_HEADER = "SAP-Connectivity-SCC-Location_ID";
	/**
	 * The only two values of the destination's Authentication property that
	 * getDestinationProperties accepts.
	 */
	private static final String DESTINATION_TYPE_BASIC_AUTHENTICATION = "BasicAuthentication";
	private static final String DESTINATION_TYPE_NO_AUTHENTICATION = "NoAuthentication";
	private static final String DESTINATION_PROXY_TYPE_ONPREMISE = "OnPremise";
	/**
	 * Joins the four search parts in getQueryKey.
	 */
	private static final String SEPARATOR = "_";

	private static final Logger LOG = LoggerFactory.getLogger(OnPremiseUserProvider.class);

	private final static String NAME = "onpremise_user_provider";

	private final static String REGISTRATION_ID = "onpremise";

	/**
	 * Maps user provider attribute names to SCIM attribute names and reads attribute values from
	 * SCIM users; used by searchUser and check.
	 */
	private UserAttributeMapper userAttributeMapper = UserAttributeMapper.getInstance();

	@Override
	public String getName() {
		return NAME;
	}

	/**
	 * Gets a user by name.
	 */
	public User getUser(String name) throws PersistenceException {
		LOG.debug("Entering method getUser(String) with {}", name);
		// A null name is rejected before the cache or the remote service is touched.
		if (name == null) {
			throw new PersistenceException("User is null");
		}
		TenantCache cache = getTenantCache();
		if (LOG.isDebugEnabled()) {
			LOG.debug("Provider configuration: {}", cache.getProviderConfiguration());
		}
		// first delegate to the tenant local cache
		User toRet = cache.getUserFromCache(name);
		// A cache hit skips the destination lookup and the remote request entirely.
		if (toRet != null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("User {} found in cache.", name);
			}
			return toRet;
		}
		DestinationDescriptor destination = getDestinationProperties();
		SCIMReadUserRequestor requestor = getScimUserRequestor(destination);
		// Quotes and backslashes in the name are escaped, so a name a"b becomes the filter
		// userName eq "a\"b".
		requestor.setFilter("userName eq \"" + escapeFilterValue(name) + "\"");
		// Uses the destination's technical credentials; the header is null when either is missing
		// or empty.
		String authorizationHeader = getAuthorizationHeaderBasic(destination.getUserName(), destination.getPassword());
		toRet = getUserFromRequest(requestor, name, authorizationHeader);
		// The result is passed to the cache even when no returned user matched and it is null.
		cache.putUserInCache(name, toRet);
		LOG.debug("Exiting method getUser(String name) with {}", toRet);
		return toRet;
	}

	/**
	 * Picks the network route from the destination's ProxyType: "OnPremise" goes through the proxy
	 * from ConnectivityHelper, anything else connects to the URL directly.
	 */
	private SCIMReadUserRequestor getScimUserRequestor(DestinationDescriptor destination) {
		SCIMReadUserRequestor requestor = null;

		// check if proxy should be used to some on-premise application
		if (DESTINATION_PROXY_TYPE_ONPREMISE.equals(destination.getProxyType())) {
			// The port is -1 when the proxy port variable is unset or not a number.
			requestor = SCIMRequestorFactory.getInstance().createRequestorToReadUsers(destination.getUrl(),
					ConnectivityHelper.getOnPremiseProxyHost(), ConnectivityHelper.getOnPremiseProxyPort());
			// The proxy is told which account the request belongs to by the tenant's account name.
			requestor.addHeader(CONNECIVITY_ONPREMISE_ACCOUNT_HEADER, Tenant.getAccountName());
			// The location header is only sent when the destination defines a connector location
			// id.
			if (destination.getLocationID() != null) {
				requestor.addHeader(CONNECTIVITY_LOCATION_ID_HEADER, destination.getLocationID());
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("Created SCIMReadUserRequestor instance to destination [{}] with proxy: [{}:{}]",
						destination.getUrl(), ConnectivityHelper.getOnPremiseProxyHost(),
						ConnectivityHelper.getOnPremiseProxyPort());
				LOG.debug("Added header 'SAP-Connectivity-ConsumerAccount' with value [{}]]", Tenant.getAccountName());
			}
		} else {
			requestor = SCIMRequestorFactory.getInstance().createRequestorToReadUsers(destination.getUrl());
			LOG.debug("Created SCIMReadUserRequestor instance to destination [{}] without proxy configured",
					destination.getUrl());
		}

		return requestor;
	}

	@Override
	public User getCurrentUser() throws PersistenceException {
		// The remote user of the current request decides the lookup; with none, null is returned
		// and no request is made.
		UserSessionAccessor sessionAccessor = UserSessionAccessor.getSessionAccessor();
		String requestRemoteUser = sessionAccessor.getRequestRemoteUser();
		if (requestRemoteUser != null) {
			return getUser(requestRemoteUser);
		}
		return null;
	}

	/**
	 * Gets a user by X509Certificate.
	 */
	public User getUser(X509Certificate certificate) throws PersistenceException {
		LOG.debug("Entering method getUser(X509Certificate) with {}", certificate);
		// A null certificate is rejected before any configuration is loaded.
		if (certificate == null) {
			throw new PersistenceException("Certificate is null");
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("Provider configuration: {}", getTenantCache().getProviderConfiguration());
		}
		String certificateString = null;
		try {
			// The DER bytes are Base64 encoded; this same string is used in the filter and
			// compared with each certificate value returned.
			byte[] bytes = certificate.getEncoded();
			certificateString = new String(BASE64Encoder.encodeN(bytes), Charset.forName("UTF-8"));
		} catch (CertificateEncodingException e) {
			throw new PersistenceException(e);
		}
		// Unlike getUser(String), this path neither reads nor fills the tenant cache.
		DestinationDescriptor destination = getDestinationProperties();
		SCIMReadUserRequestor requestor = getScimUserRequestor(destination);
		requestor.setFilter("x509Certificates eq \"" + escapeFilterValue(certificateString) + "\"");
		String authorizationHeader = getAuthorizationHeaderBasic(destination.getUserName(), destination.getPassword());
		User toRet = getUserFromCertificateRequest(requestor, certificateString, authorizationHeader);
		LOG.debug("Exiting method getUser(X509Certificate) with {}", toRet);
		return toRet;
	}

	/**
	 * Returns the first returned user holding a certificate value equal to the encoded string, or
	 * null when none does.
	 */
	private User getUserFromCertificateRequest(SCIMReadUserRequestor requestor, String certificateString,
			String authorizationHeader) throws PersistenceException {
		com.sap.security.scim.lib.types.User user = null;
		List<com.sap.security.scim.lib.types.User> users = requestResource(requestor,
				authorizationHeader);
		for (Iterator iterator = users.iterator(); iterator.hasNext();) {
			user = (com.sap.security.scim.lib.types.User) iterator.next();
			for (Iterator certiIterator = user.getX509Certificates().iterator(); certiIterator.hasNext();) {
				MultiValuedAttribute attrib = (MultiValuedAttribute) certiIterator.next();
				if (certificateString.equals(attrib.getValue())) {
					return new UserWrapper(user);
				}
			}
		}
		return null;
	}

	/**
	 * Every failure of the request is wrapped, keeping the original as the cause so
	 * checkUserPasswordEx can tell SCIM error answers apart.
	 */
	private List<com.sap.security.scim.lib.types.User> requestResource(SCIMReadUserRequestor requestor,
			String authentication) throws PersistenceException {
		try {
			return requestor.doRequest(authentication);
		} catch (Exception e) {
			throw new PersistenceException(e);
		}
	}

	/**
	 * Returns the first returned user whose userName equals the requested name ignoring case, or
	 * null when the list has no such user.
	 */
	private UserWrapper getUserFromRequest(SCIMReadUserRequestor requestor, String name, String authentication)
			throws PersistenceException {
		com.sap.security.scim.lib.types.User user;
		List<com.sap.security.scim.lib.types.User> users = requestResource(requestor, authentication);
		for (Iterator iterator = users.iterator(); iterator.hasNext();) {
			user = (com.sap.security.scim.lib.types.User) iterator.next();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Checking whenever user with id {} and user name {} has the same user name as {}",
						user.getId(), user.getUserName(), name);
			}
			if (name.equalsIgnoreCase(user.getUserName())) {
				return new UserWrapper(user);
			}
		}
		return null;
	}

	/**
	 * Search for user
	 */
	@Override
	public Set<String> searchUser(String attributeName, String criteria, UserProvider.SearchOperator operator,
			UserProvider.CaseSensitive preferredCaseSensitivity) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Entering method searchUser(String, String, SearchOperator, CaseSensitive) with {},{},{},{}",
					attributeName, criteria, operator, preferredCaseSensitivity);
		}
		// Only EQUALS is served; any other operator fails before the cache or the remote service
		// is used.
		if (operator != UserProvider.SearchOperator.EQUALS) {
			throw new IllegalStateException(
					"Search operators different from: " + UserProvider.SearchOperator.EQUALS
							+ "' are not supported. Requested search operator: " + operator);
		}
		Set<String> treeSet = null;
		TenantCache tenantCache;
		try {
			tenantCache = getTenantCache();
		} catch (PersistenceException e) {
			throw new IllegalStateException("Failed to load the provider configuration", e);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("Provider configuration: {}", tenantCache.getProviderConfiguration());
		}
		// Cached results are keyed by all four search inputs, so the same criteria with a
		// different case sensitivity is a separate entry.
		String queryKey = getQueryKey(attributeName, criteria, operator, preferredCaseSensitivity);
		// A cache hit returns the stored set itself.
		treeSet = tenantCache.getQueryResultFromCache(queryKey);
		if (treeSet != null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Query {} found in cache. Returning {}", queryKey, treeSet);
			}
			return treeSet;
		}
		try {
			DestinationDescriptor destination = getDestinationProperties();
			SCIMReadUserRequestor requestor = getScimUserRequestor(destination);

			// An attribute with no SCIM mapping fails the search with an unchecked exception.
			String scimAttributeName = userAttributeMapper.getScimAttributeNameAsString(attributeName);
			if (scimAttributeName == null) {
				throw new RuntimeException("Can't find attribute mapping for attribute " + attributeName);
			}

			// The search value is escaped the same way as user names before it goes into the
			// filter.
			requestor.setFilter(scimAttributeName + " eq \"" + escapeFilterValue(criteria) + "\"");

			// only request the user name and the searched attribute
			requestor.addAttribute(ScimAttributeNames.userName.toString());
			requestor.addAttribute(scimAttributeName);

			// The result is a HashSet of user names, so duplicate names from the remote answer
			// collapse into one entry.
			treeSet = new HashSet<String>();
			List<com.sap.security.scim.lib.types.User> users = null;
			try {
				String authorizationHeader = getAuthorizationHeaderBasic(destination.getUserName(),
						destination.getPassword());
				// Request failures surface as IllegalStateException, not as PersistenceException.
				users = requestor.doRequest(authorizationHeader);
			} catch (Exception e) {
				LOG.debug("Unable to request users: ", e);
				throw new IllegalStateException("Unable to request users", e);
			}
			// A null list leaves the result empty; an empty set is still cached.
			if (users != null) {
				for (com.sap.security.scim.lib.types.User current : users) {
					// perform exact compare of the result
					if (check(current, attributeName, criteria, preferredCaseSensitivity)) {
						treeSet.add(current.getUserName());
					}
				}
			}
			// Only reached when every returned user was checked without error, so partial results
			// are never cached.
			tenantCache.putQueryResultInCache(queryKey, treeSet);
		} catch (PersistenceException e) {
			throw new RuntimeException(e);
		} catch (AttributeMappingException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedUserAttributeException e) {
			LOG.warn("Attribute '" + attributeName + "' not supported", e);
			return null;
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("Exiting method searchUser(String, String, SearchOperator, CaseSensitive) with {}", treeSet);
		}
		return treeSet;
	}

	/**
	 * Null parts become empty segments; for example ("mail", "a@b", EQUALS, YES) gives
	 * "mail_a@b_EQUALS_YES", and null attribute, criteria and case sensitivity give "__EQUALS_".
	 */
	private String getQueryKey(String attributeName, String criteria, UserProvider.SearchOperator operator,
			UserProvider.CaseSensitive preferredCaseSensitivity) {
		StringBuilder builder = new StringBuilder();
		if (attributeName != null) {
			builder.append(attributeName);
		}
		builder.append(SEPARATOR);
		if (criteria != null) {
			builder.append(criteria);
		}
		builder.append(SEPARATOR);
		if (operator != null) {
			builder.append(operator);
		}
		builder.append(SEPARATOR);
		if (preferredCaseSensitivity != null) {
			builder.append(preferredCaseSensitivity);
		}
		return builder.toString();
	}

	/**
	 * Decides whether one returned user really matches, since the remote filter result is not
	 * returned unchecked.
	 */
	private boolean check(com.sap.security.scim.lib.types.User current, String name, String criteria,
			UserProvider.CaseSensitive preferredCaseSensitivity) throws UnsupportedUserAttributeException {
		// consider empty values as they fulfill criteria
		if (Utils.isNullOrEmpty(name) && Utils.isNullOrEmpty(criteria)) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("User {} fulfills empty criteria", current.getId());
			}
			return true;
		}
		try {
			// The attribute value is read through the mapper by its user provider name and
			// compared with compareStrings.
			if (compareStrings(preferredCaseSensitivity, userAttributeMapper.getAttributeValue(current, name), criteria)) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Property {} fulfills critera {}:{}", name, criteria, preferredCaseSensitivity);
				}
				return true;
			}
		} catch (SCIMUserMappingValidationException e) {
			// Mapping validation failures are turned into UnsupportedUserAttributeException, which
			// searchUser answers with null.
			throw new UnsupportedUserAttributeException(
					"SCIM attribute mapping exception occured while checking property " + name, e);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("User {} does not fulfill critera {}:{}:{}", current.getId(), name, criteria, preferredCaseSensitivity);
		}
		return false;
	}

	/**
	 * Only CaseSensitive.YES compares exactly; any other value, null included, compares ignoring
	 * case.
	 */
	private static boolean compareStrings(UserProvider.CaseSensitive preferredCaseSensitivity, String value,
			String criteria) {
		return (preferredCaseSensitivity == UserProvider.CaseSensitive.YES) ? criteria.equals(value)
				: criteria.equalsIgnoreCase(value);
	}

	/**
	 * Each call looks the destination up again by the name in the tenant's provider configuration,
	 * so configuration changes apply to the next request.
	 */
	private DestinationDescriptor getDestinationProperties() throws PersistenceException {
		String destinationName = getTenantCache().getProviderConfiguration().getDestinationName();

		DestinationConfiguration destinationCfg = null;
		try {
			destinationCfg = ConnectivityConfigurationUtil.getDestinationConfiguration(destinationName);
		} catch (ConnectivityException exception) {
			throw new PersistenceException(
					"Failed to lookup destination configuration for destination: " + destinationName, exception);
		}
		// A lookup that finds nothing is an error, not an empty result.
		if (destinationCfg == null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Destination with name [{}] does not exist", destinationName);
			}
			throw new PersistenceException("No destination configured for [" + destinationName + "]");
		}
		String url = destinationCfg.getProperty("URL");
		String authenticationType = destinationCfg.getProperty("Authentication");
		String proxyType = destinationCfg.getProperty("ProxyType");
		// Any other authentication type, null included, is rejected before a requestor is built.
		if (!DESTINATION_TYPE_BASIC_AUTHENTICATION.equals(authenticationType)
				&& !DESTINATION_TYPE_NO_AUTHENTICATION.equals(authenticationType)) {
			throw new PersistenceException(
					"Unsupported destination authentication type: " + authenticationType);
		}
		// User and Password are read for both accepted types; when they are absent the
		// authorization header becomes null.
		String userName = destinationCfg.getProperty("User");
		String password = destinationCfg.getProperty("Password");
		String locationID = destinationCfg.getProperty("CloudConnectorLocationId");
		DestinationDescriptor toReturn = new DestinationDescriptor(url, userName, password, proxyType, locationID);
		LOG.debug("Destination configuration to be used to call the onpremise user store [{}]", toReturn);
		return toReturn;
	}

	/**
	 * Checks User password.
	 */
	public PasswordCheckResult checkUserPassword(String user, char[] password) throws PersistenceException {
		// Delegates to checkUserPasswordEx and keeps only the outcome.
		return checkUserPasswordEx(user, password).getPasswordCheck();
	}

	@Override
	public PasswordCheckResultEx checkUserPasswordEx(String user, char[] password) throws PersistenceException {
		LOG.debug("Entering method checkUserPasswordEx(String, char[]) with {}", user);
		if (user == null) {
			throw new PersistenceException("User is null");
		}
		DestinationDescriptor destination = getDestinationProperties();
		SCIMReadUserRequestor requestor = getScimUserRequestor(destination);
		// The filter names the user whose password is being checked, as in getUser.
		requestor.setFilter("userName eq \"" + escapeFilterValue(user) + "\"");
		User toRet = null;
		try {
			// The header carries the caller's own name and password, so the remote service checks
			// them; an empty password gives a null header, no request and PWD_WRONG.
			String authorizationHeader = getAuthorizationHeaderBasic(user, new String(password));
			if (authorizationHeader != null) {
				toRet = getUserFromRequest(requestor, user, authorizationHeader);
			}
		} catch (PersistenceException ex) {
			// An error answer from the SCIM service counts as a wrong password; any other failure
			// reaches the caller.
			if (ex.getCause() instanceof SCIMErrorResponseException) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Unable to obtain datails for user " + user + ": ", ex);
				}
			} else {
				throw ex;
			}
		}
		LOG.debug("Exiting method checkUserPasswordEx(String,char[]) with {}", toRet);
		// The password counts as correct only when the request returned a user with a matching
		// name.
		PasswordCheckResult checkResult = toRet != null ? PasswordCheckResult.PWD_OK : PasswordCheckResult.PWD_WRONG;
		PasswordCheckResultEx result = new PasswordCheckResultEx(checkResult, toRet);
		// cache result
		getTenantCache().putUserInCache(user, toRet);
		return result;
	}

	/**
	 * Mapping validation failures while loading the tenant cache are reported as
	 * PersistenceException.
	 */
	private TenantCache getTenantCache() throws PersistenceException {
		TenantCache cache = null;
		try {
			cache = CacheAccessor.getInstance().getTenantCache();
		} catch (SCIMUserMappingValidationException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Failed to load the provider configuration", e);
			}
			throw new PersistenceException("Failed to load the provider configuration", e);
		}
		return cache;
	}

	/**
	 * Escapes a value for use inside a quoted SCIM filter string.
	 */
	private static String escapeFilterValue(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again; a"b\c becomes a\"b\\c.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Generates the Basic Authorization header value.
	 */
	private static String getAuthorizationHeaderBasic(String user, String password) {
		// Any null or empty part gives null instead of a header.
		if (user == null || password == null || user.length() == 0 || password.length() == 0) {
			return null;
		}
		// The user and password are joined with a colon and Base64 encoded as UTF-8, so user u
		// with password p gives "Basic " followed by the Base64 form of "u:p".
		byte[] encodedUserPassword = BASE64Encoder.encodeN((user + ":" + password).getBytes(Charset
				.forName("UTF-8")));
		return "Basic " + new String(encodedUserPassword, Charset.forName("UTF-8"));
	}

	// unsupported operations

	@Override
	public ModifiableUser createUser(String name) throws UnsupportedUserNameException {
		// The name is ignored; the result wraps an empty SCIM user and is not stored anywhere.
		return new UserWrapper(new com.sap.security.scim.lib.types.User());
	}

	@Override
	public void deleteUser(String name) throws PersistenceException {
	}

	@Override
	public ModifiableUser getModifiableUser(String name) throws PersistenceException {
		// Goes through getUser, so the cache is used and a missing user gives null.
		return (ModifiableUser) getUser(name);
	}

	@Override
	public void persistUser(ModifiableUser user) throws UserAlreadyExistsException, PersistenceException {
	}

	@Override
	public void clearCache() {
		// Delegates to CacheAccessor, the same source getTenantCache uses.
		CacheAccessor.getInstance().clearCache();
	}

	@Override
	public String getRegistrationId() {
		return REGISTRATION_ID;
	}

}
