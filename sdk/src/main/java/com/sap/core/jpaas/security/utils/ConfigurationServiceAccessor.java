/*
 * Fetches security configuration and per-tenant authorization data over HTTP from a configuration
 * service on localhost, reading its port from the system property config.server.port on each
 * request. Each public fetch builds its URL from the format constants through a static prepare
 * helper, then opens a connection with the ConnectionBuilder held in factory. It connects, checks
 * the status code and reads the body as UTF-8 text. getResponseContent disconnects the connection
 * itself, and each caller disconnects it again in its finally block. getIAMUserInfo also sends an
 * encoded user id and a delimited group list as request headers.
 */
package com.sap.core.jpaas.security.utils;

import com.sap.core.jpaas.security.utils.authz.IAMUserInfoAccessor;
import com.sap.core.jpaas.security.utils.ex.NotAvailableDomainDbException;
import com.sap.core.jpaas.security.utils.facade.IAMConfigAccessor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidParameterException;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationServiceAccessor implements IAMConfigAccessor, IAMUserInfoAccessor{
	private static final Logger logger = LoggerFactory.getLogger(ConfigurationServiceAccessor.class);
	/**
	 * Every URL template starts with this part, so the port is always the first format argument,
	 * followed by tenant and then user where the template has them.
	 */
	static final String HOST_PORT_URL_PART = "http://localhost:%s/";
    static final String CONFIG_URL_PART = HOST_PORT_URL_PART + "config/v1/";
    static final String TENANT_URL_PART = "tenant/%s/";
    static final String LEVEL_URL_PART = "level/";
    static final String SERVICE_URL_PART = "services/security/";
    static final String TENANT_LEVEL = "tenant";
    static final String APPLICATION_LEVEL = "application";
    static final String SUBSCRIPTION_LEVEL = "subscription";
    static final String SLASH = "/";
    static final String GET_CONFIGURATION_REQUEST = CONFIG_URL_PART + SERVICE_URL_PART + "%s";
    static final String TENANT_REST_URL_USER = CONFIG_URL_PART + TENANT_URL_PART + LEVEL_URL_PART + TENANT_LEVEL +
			SLASH + SERVICE_URL_PART + "users/%s.json";
    static final String SUBSCRIPTION_REST_URL_USER = CONFIG_URL_PART + TENANT_URL_PART + LEVEL_URL_PART + SUBSCRIPTION_LEVEL +
    	SLASH + SERVICE_URL_PART + "users/%s.json";
    static final String SUBSCRIPTION_REST_URL_GROUP = CONFIG_URL_PART + TENANT_URL_PART + LEVEL_URL_PART + SUBSCRIPTION_LEVEL + 
    	SLASH + SERVICE_URL_PART + "groups/groups.json";
    /**
     * Takes only the port, so the authentication configuration URL is the same for every tenant,
     * account and application.
     */
    static final String AUTHN_CFG_URI = CONFIG_URL_PART + SERVICE_URL_PART + "authn_cfg.json";
    //Variable for retrieving from system properties the local port that the configuration service listens to
    static final String LOCAL_CONFIGURATION_SERVICE_PORT_PROP = "config.server.port";
    static final String SUBSCRIPTION_REST_URL_ROLE_PROVIDER = CONFIG_URL_PART + TENANT_URL_PART + LEVEL_URL_PART + SUBSCRIPTION_LEVEL + 
        	SLASH + SERVICE_URL_PART + "roleprovider/provider.json";
    /**
     * Has no user segment and no .json suffix; the user and groups travel in request headers
     * instead.
     */
    static final String SUBSCRIPTION_REST_URL_IAM_USER_INFO = CONFIG_URL_PART + TENANT_URL_PART + LEVEL_URL_PART + SUBSCRIPTION_LEVEL + 
        	SLASH + SERVICE_URL_PART + "authorization";
    /**
     * Prefix for the two header names, giving com.sap.cloud.security.authorization.user and
     * com.sap.cloud.security.authorization.groups.
     */
    static final String IAM_INFO_NAMESPACE = "com.sap.cloud.security.authorization.";
    static final String USER = "user";
    static final String GROUPS = "groups";

    private static final String EVERYONE_GROUP_NAME = "Everyone";
    private static final String SPACE_PROPERTY_KEY = "HC_ACCOUNT";
    private static final String APPLICATION_PROPERTY_KEY = "HC_APPLICATION";
    
    /**
     * Set once in the constructor and never null afterwards.
     */
    private ConnectionBuilder factory;
    /**
     * Separates group names in the groups header; a semicolon inside a name is preceded by
     * ESCAPE_CHARACTER so it is not read as a separator.
     */
    private static final String PARAM_DELIMITER = ";";
    private static final String ESCAPE_CHARACTER = "\\";
    
    /**
     * package private constructor
     * @param factory connection builder; a default one is used when null
     */
	ConfigurationServiceAccessor(final ConnectionBuilder factory) {
        if (factory == null) {
        	this.factory = new ConnectionBuilder();
        } else {
        	this.factory = factory;
        }
	}
	
	public ConfigurationServiceAccessor() {
		this(null);
	}
    
	/**
	 * The configuration name goes into the path without encoding. A status other than 200 ends in
	 * an IOException, and a URL that cannot be built is rethrown as IOException.
	 */
	public String getConfiguration(String configuration) throws IOException {
		HttpURLConnection connection = null;
        try {
			URL requestUrl = prepareConfigurationRequestUrl(configuration);
			connection = this.factory.requestUrl(requestUrl).createConnection();
            connection.connect();
			
			checkResponseCode(connection);

			return getResponseContent(connection);
		} catch (MalformedURLException e) {
			throw new IOException("Cannot construct configuration request url", e);
		} finally {
			if (connection != null)
				connection.disconnect();
        }
	}

	@Override
	public void domainDbExists() throws NotAvailableDomainDbException {
		// not needed in this case, so do nothing
	}
	
	/**
	 * Lines are appended without separators, so the line breaks are dropped: a body of three lines
	 * "{", "\"a\":1" and "}" comes back as {"a":1}.
	 */
	static String getResponseContent(final HttpURLConnection connection) throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line;
			StringBuilder configuration = new StringBuilder();
			while ((line = reader.readLine()) != null)
				configuration.append(line);
			return configuration.toString();
		} finally {
			if (reader != null) {
				try {
					// A failure while closing is swallowed so that it cannot replace the content
					// already read or an exception already thrown.
					reader.close();
				} catch (IOException ignore) { }
			}
			connection.disconnect();
		}
	}
	
	static void checkResponseCode(final HttpURLConnection connection) throws IOException{
        // Only exactly 200 passes, so other 2xx codes such as 204 are also treated as errors.
        if (200 != connection.getResponseCode()) {
			logger.warn("Error getting configuration: " + connection.getResponseMessage());
			throw new IOException("Error getting configuration: " + connection.getResponseMessage());
		}
	}

	static URL prepareConfigurationRequestUrl(final String configuration) throws MalformedURLException {
        String port = System.getProperty(LOCAL_CONFIGURATION_SERVICE_PORT_PROP);
    	String urlString = String.format(GET_CONFIGURATION_REQUEST, port, configuration);
		logger.debug("No tenantId specified; using default tenant request: " + urlString);
    	
    	return new URL(urlString);
	}
    
    static URL prepareUsersRequestUrl(final String tenantName, final String userId) throws MalformedURLException {
    	String port = System.getProperty(LOCAL_CONFIGURATION_SERVICE_PORT_PROP);
		String urlString = String.format(SUBSCRIPTION_REST_URL_USER, port, tenantName, userId);
		
		return new URL(urlString);
    }
    
    static URL prepareGroupsRequestUrl(final String tenantName) throws MalformedURLException {
    	String port = System.getProperty(LOCAL_CONFIGURATION_SERVICE_PORT_PROP);
		String urlString = String.format(SUBSCRIPTION_REST_URL_GROUP, port, tenantName);
		
		return new URL(urlString);
    }
    
    /**
     * The only builder that encodes the user id, and it targets the tenant level, whereas
     * prepareUsersRequestUrl targets the subscription level and inserts the id as given.
     */
    static URL prepareUserGroupRequestUrl(final String tenantName, final String userId) throws MalformedURLException {
    	String port = System.getProperty(LOCAL_CONFIGURATION_SERVICE_PORT_PROP);
		//encode the user id
		String urlString = String.format(TENANT_REST_URL_USER, port, tenantName, encodeUserId(userId));
		
		return new URL(urlString);
    }
    
    static URL prepareAuthnCfgRequestUrl() throws MalformedURLException {
    	String port = System.getProperty(LOCAL_CONFIGURATION_SERVICE_PORT_PROP);
		String urlString = String.format(AUTHN_CFG_URI, port);
		
		return new URL(urlString);
    }

    static URL prepareRoleProviderConfigRequestUrl(final String tenantName) throws MalformedURLException {
        String port = System.getProperty(LOCAL_CONFIGURATION_SERVICE_PORT_PROP);
        String urlString = String.format(SUBSCRIPTION_REST_URL_ROLE_PROVIDER, port, tenantName);

        return new URL(urlString);
    }

    /**
     * Unlike the other builders this one is an instance method, so a subclass can override it.
     */
    URL prepareIAMUserInfoRequestUrl(final String tenantName) throws MalformedURLException {
        String port = System.getProperty(LOCAL_CONFIGURATION_SERVICE_PORT_PROP);

        String urlString = String.format(SUBSCRIPTION_REST_URL_IAM_USER_INFO, port, tenantName);

        return new URL(urlString);
    }

    /**
     * A null userId throws NullPointerException at toLowerCase, because only
     * UnsupportedEncodingException is caught. Example: "Domain\John Doe" becomes "domain\john
     * doe", then "domain%5Cjohn+doe", then "domain%5Cjohn%20doe", and finally
     * "domain___john%20doe".
     */
    static String encodeUserId(final String userId) {
		if (logger.isDebugEnabled())
			logger.debug("entering method encodeUserId() with user id: " + userId);
		
		String normalizedUserId = userId; //in case an exception is thrown, we should return the user id as is
		try {
			//first make the user name lowercase
			//and encode it
			normalizedUserId = URLEncoder.encode(userId.toLowerCase(Locale.ENGLISH), "UTF-8");
			
			// URLEncoder uses form encoding, which writes a space as "+"; a literal plus in the
			// input was already encoded as %2B, so only spaces are affected here.
			normalizedUserId = normalizedUserId.replace("+", "%20");
		    
		    // The encoded backslash is replaced by three underscores; "%5C" holds no regex
		    // metacharacters, so replaceAll matches it literally.
		    normalizedUserId = normalizedUserId.replaceAll("%5C", "___");
		} catch (UnsupportedEncodingException e) {
			logger.error("Error encoding user id: " + userId, e);
		}
		if (logger.isDebugEnabled())
			logger.debug("exiting method encodeUserId() with encoded user id: " + normalizedUserId);
		return normalizedUserId;
	}
	 
	 
	 
	/**
	 * The account and application arguments do not affect the request. A 404 yields null, while
	 * any other non-200 status, a bad URL or any RuntimeException thrown while reading or parsing
	 * becomes an IOException.
	 */
	@Override
	public String getAuthnCfg(final String account, final String application) throws IOException {
		HttpURLConnection connection = null;
        try {
			URL requestUrl = prepareAuthnCfgRequestUrl();
			connection = this.factory.requestUrl(requestUrl).createConnection();
            
            connection.connect();
            
            if (HttpURLConnection.HTTP_NOT_FOUND == connection.getResponseCode()) {
				return null;
			}
			
			if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
				throw new IOException("Cannot retrieve configuration. Unexpected response code received " + 
						"[" + connection.getResponseMessage() + "]");
			}
            
            String content = getResponseContent(connection);
			return ConfigurationUtils.getJsonContent(content);
            
        }catch(InvalidParameterException exp) {
        	throw new IOException("Cannot retrieve configuration.", exp);
        }catch(RuntimeException exp) {
			throw new IOException("Cannot retrieve configuration.", exp);
		} catch (MalformedURLException e) {
			throw new IOException("Cannot retrieve configuration.", e);
		} finally {
			if(connection != null)
				connection.disconnect();
		}
	}


	/**
	 * Only tenantName shapes the request; account and application are only logged. Unlike
	 * getAuthnCfg, a 404 here ends in an IOException.
	 */
	@Override
	public String getCustomRoleProviderResponse(String account, String application,
			String tenantName) throws IOException {
		logger.debug("entering method getCustomRoleProviderResponse() for account {}, application {} and tenant: {}", account, application, tenantName);
        
		HttpURLConnection connection = null;
        try {
			URL requestUrl = prepareRoleProviderConfigRequestUrl(tenantName);
			
			connection = this.factory.requestUrl(requestUrl).createConnection();
            
            connection.connect();
            
            checkResponseCode(connection);
            
            
            String content = getResponseContent(connection);
			String configuration = ConfigurationUtils.getJsonContent(content);

            logger.debug("exiting method getCustomRoleProviderResponse() with result {}", configuration);
			return configuration;
            
		} catch (MalformedURLException e) {
			throw new IOException("Cannot construct role provider configuration request url", e);
		} finally {
			if(connection != null)
				connection.disconnect();
		}
	}

	@Override
	public String getIAMUserInfo(final String userId, final String tenantName, Set<String> samlAssertionGrpoups) throws IOException, NotAvailableDomainDbException {
		// Both values come from environment variables, may be null when unset, and are only used
		// for logging.
		String account = getAccountName();
		String application = getApplicationName();
		
		logger.debug("entering method getIAMUserInfo() for account {}, application {} and tenant: {} and userId: [{}] and samlAssertionGroups [{}]", account, application, tenantName, userId, samlAssertionGrpoups);

        // Example: groups {"a;b", "c"} become "a\;b;c;Everyone", and after URL encoding
        // "a%5C%3Bb%3Bc%3BEveryone"; the order follows the set's iteration order.
        String groupsParam = implodeSamlAssertionGroups(samlAssertionGrpoups);

		HttpURLConnection connection = null;
        try {
        	//need to encode the user
        	String userIdParam = encodeUserId(userId);
        	// The groups value is form-encoded, so spaces become "+" here, unlike in the user id,
        	// which encodeUserId writes with %20.
        	groupsParam = URLEncoder.encode(groupsParam, "UTF-8");

            URL requestUrl = prepareIAMUserInfoRequestUrl(tenantName);

            connection = this.factory.requestUrl(requestUrl).createConnection();

            // Request headers must be set before connect(), because HttpURLConnection rejects them
            // once the connection is open.
            connection.setRequestProperty(IAM_INFO_NAMESPACE + USER, userIdParam);
            connection.setRequestProperty(IAM_INFO_NAMESPACE + GROUPS, groupsParam);
            
            connection.connect();
            
            checkResponseCode(connection);

            String result = getResponseContent(connection);
            logger.debug("exiting method getIAMUserInfo() with result [{}]",result);
            return result;
            
		} catch (MalformedURLException e) {
			throw new IOException("Cannot construct iam user info request url", e);
		} finally {
			if(connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Returns "Everyone" alone for null or empty input; otherwise "Everyone" is appended after all
	 * other names, so it is always the last entry.
	 */
	private String implodeSamlAssertionGroups(Set<String> samlAssertionGroups) {
		logger.debug("SAML Assertion groups [{}]", samlAssertionGroups);

		if (samlAssertionGroups == null || samlAssertionGroups.isEmpty()) {
			return EVERYONE_GROUP_NAME;
		}

		StringBuilder samlAssertionGroupAsParamBuilder = new StringBuilder();
		for (String group : samlAssertionGroups) {
			// Each semicolon inside a name is escaped with a backslash, and a delimiter follows
			// every name, including the last one before "Everyone".
			samlAssertionGroupAsParamBuilder.append(group.replace(PARAM_DELIMITER, ESCAPE_CHARACTER + PARAM_DELIMITER));
			samlAssertionGroupAsParamBuilder.append(PARAM_DELIMITER);
		}

		samlAssertionGroupAsParamBuilder.append(EVERYONE_GROUP_NAME);

		String samlAssertionGroupsAsParam = samlAssertionGroupAsParamBuilder.toString();
		logger.debug("SAML Assertion groups as param [{}]", samlAssertionGroupsAsParam);

		return samlAssertionGroupsAsParam;
	}

	/**
	 * It is used in {@link ConfigurationServiceAccessor#getIAMUserInfo(String, String, Set)} to get the space value
	 * @return space env variable
	 */
	protected String getAccountName() {
		// Reads the HC_ACCOUNT environment variable and returns null if it is unset; the method is
		// protected, so a subclass can supply another value.
		return System.getenv(SPACE_PROPERTY_KEY);
	}


	/**
	 * It is used in {@link ConfigurationServiceAccessor#getIAMUserInfo(String, String, Set)} to get the app value
	 * @return app env variable
	 */
	protected String getApplicationName() {
		// Reads the HC_APPLICATION environment variable, with the same null and override behaviour
		// as getAccountName.
		return System.getenv(APPLICATION_PROPERTY_KEY);
	}
	
}
