/*
 * Builds JAAS login configuration for the current account and application. At class load, a
 * singleton reads login_modules_mappings.json from the config directory and takes a snapshot of
 * the environment variables. getAppConfigurationEntries then fetches authn_cfg.json from the
 * Domain DB with an HTTP GET and unwraps it through ConfigurationData. It parses the result with
 * Gson and turns each named authentication method into a list of SUFFICIENT AppConfigurationEntry
 * objects by matching its active module ids against the mappings. The resulting map, keyed by
 * method name, has the shape AuthenticationConfiguration takes. Read, parse and mapping failures
 * are logged and rethrown as AuthenticationStackConfigurationException, with the offending content
 * attached.
 */
package com.sap.core.jpaas.security.auth.service.internal;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sap.core.jpaas.security.auth.service.internal.data.AuthnCfg;
import com.sap.core.jpaas.security.auth.service.internal.data.AuthnMethod;
import com.sap.core.jpaas.security.auth.service.internal.data.LoginModuleData;
import com.sap.core.jpaas.security.auth.service.internal.data.LoginModuleMapping;
import com.sap.core.jpaas.security.auth.service.internal.data.LoginModuleMappingEntry;
import com.sap.core.jpaas.security.auth.service.internal.exceptions.AuthenticationStackConfigurationException;
import com.sap.core.jpaas.security.utils.FileUtils;
import com.sap.core.jpaas.security.utils.connection.Connection;
import com.sap.core.jpaas.security.utils.connection.Request;
import com.sap.core.jpaas.security.utils.connection.Response;
import com.sap.core.jpaas.security.utils.connection.impl.DomainDBConnection;
import com.sap.core.jpaas.security.utils.connection.impl.URLRequest;
import com.sap.security.auth.util.AuthConstants;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.security.auth.login.AppConfigurationEntry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main configuration manager for the authentication stack factory
 * 
 */
public class AuthenticationStackConfigurationManager {

	/**
	 * Filled in by constructPath: account "acc1" and application "app1" give
	 * rest/configuration/account/acc1/application/app1/authentication/authn_cfg.json. A null value
	 * becomes the text "null".
	 */
	private static final String AUTHN_CONFIGURATION_PATH_TEMPLATE = "rest/configuration/account/%s/application/%s/authentication/authn_cfg.json";
    /**
     * Names of the environment variables looked up in spaceProps to pick the account and
     * application.
     */
    private static final String ACCOUNT_PROPERTY_KEY = "HC_ACCOUNT";
	private static final String APPLICATION_PROPERTY_KEY = "HC_APPLICATION";
	/**
	 * Environment snapshot taken once in the constructor, so later environment changes are not
	 * seen.
	 */
	private Properties spaceProps;

	/**
	 * Loaded once in the constructor and only read afterwards by getLoginModuleMappingEntries.
	 */
	private Set<LoginModuleMapping> loginModuleMappings = null;

	private final static Logger LOGGER = LoggerFactory.getLogger(AuthenticationStackConfigurationManager.class);
    
	/**
	 * Created eagerly, so an IllegalStateException from the constructor surfaces as
	 * ExceptionInInitializerError on first use of the class.
	 */
	private static final AuthenticationStackConfigurationManager instance = new AuthenticationStackConfigurationManager();
	
	
	public static AuthenticationStackConfigurationManager getInstance() {
		return instance;
	}
	
	/**
	 * Loads the mappings before the environment snapshot. Any mapping failure aborts construction,
	 * so an existing instance always holds a parsed, non-null mapping set.
	 */
	AuthenticationStackConfigurationManager() {
	    try {
            loginModuleMappings = getLoginModulesMappings();
        } catch (AuthenticationStackConfigurationException e) {
            throw new IllegalStateException("Cannot initailize LoginModulesMappings from the file system", e);
        }
	    
	    spaceProps = getSpaceProperties();
	}



	/**
	 * Reads the configuration of the stack per account and application from the Domain DB.
	 * 
	 * @return the configuration to be applied to the system JAAS configuration, or null if none is enabled
	 * @throws AuthenticationStackConfigurationException
	 */
	public Map<String, List<AppConfigurationEntry>> getAppConfigurationEntries() throws AuthenticationStackConfigurationException{

		AuthnCfg authnCfg = getAuthnConfiguration();

		// Null means there is no stack: either the Domain DB returned 404 or no content, or the
		// configuration is disabled. An enabled configuration without methods yields an empty map
		// instead.
		if (authnCfg == null || !authnCfg.isEnabled()) {
			return null;
		}

		List<AuthnMethod> authnMethods = authnCfg.getAuthnMethods();
		return generateAppConfigurationMap(authnMethods);
	}

	/**
	 * Package-private so that tests can override it; it copies every environment variable into a
	 * Properties object.
	 */
	Properties getSpaceProperties() {
	    Properties result = new Properties();

	    result.putAll(System.getenv());

	    return result;
    }

    String getCfgFileName(){
	    return AuthConstants.CONFIG_DIR + File.separator + "login_modules_mappings.json";
	}
	
	/**
	 * Both catch blocks call logAndWrapError, which always throws, so the debug log and return
	 * below run only on success. The result is null for a 404 or for empty content.
	 */
	AuthnCfg getAuthnConfiguration() throws AuthenticationStackConfigurationException {
		String authnCfgResponseContent = null;
		AuthnCfg authnCfg = null;
		
        String account = spaceProps.getProperty(ACCOUNT_PROPERTY_KEY);
        String application = spaceProps.getProperty(APPLICATION_PROPERTY_KEY);
		
        try{
    		LOGGER.debug("Trying to read authentication configuration from Domain DB for account: [{}] and application: [{}]", account, application);
    		authnCfgResponseContent = fetchConfiguration(account, application);
    		
    		LOGGER.debug("Raw content of the configuration is: [{}]", authnCfgResponseContent);
    		authnCfg = parseAuthnConfigContentToJsonElement(authnCfgResponseContent);
        } catch (JsonSyntaxException exc) {
        	String errorMessage = "The the login configuration JSON file saved in the domain db is malformed.";
        	logAndWrapError(authnCfgResponseContent, exc, errorMessage);
		}
        catch (IOException exc) {
			String errorMessage = "Cannot read the login configuration JSON file saved in the domain db.";
			logAndWrapError(authnCfgResponseContent, exc, errorMessage);
		}
		LOGGER.debug("Parsed content of the configuration is : [{}]", authnCfg);
		
		return authnCfg;
	}

	/**
	 * A 404 means there is no configuration and yields null. Any other non-OK status is logged
	 * with its body and turned into an IOException. A successful body is a JSON envelope,
	 * unwrapped by ConfigurationData.
	 */
	private String fetchConfiguration(String account, String application) throws IOException {

		Connection<HttpURLConnection> connection = createConnection();
		Request<HttpURLConnection> request = createRequest(constructPath(account, application));

		Response response = connection.execute(request);
		
		if (response.is(HttpURLConnection.HTTP_NOT_FOUND)) {
		    LOGGER.debug("Authentication configuration was not found in Domain DB. Null will be returned");
			return null;
		} else if (response.isNotOK() ) {
			LOGGER.error("Failed to fetch authentication configuration from Domain DB. Response code: {}. Response body: [{}]",
			        Integer.valueOf(response.getStatus()), response.asString());
			throw new IOException("Failed to fetch authentication configuration from Domain DB");
		}

		return ConfigurationData.extractContentFromConfigData(response.asString());
	}

	
	/**
	 * Package-private factory so that tests can substitute the connection.
	 */
	Connection<HttpURLConnection> createConnection(){
		return new DomainDBConnection();
	}
	
	private Request<HttpURLConnection> createRequest(String path) {
        return new URLRequest.Builder().withGETMethod().withPath(path).build();
    }
	

	private String constructPath(String account, String application) {
		return String.format(AUTHN_CONFIGURATION_PATH_TEMPLATE, account, application);
	}


	/**
	 * If the file content is null or empty, the parser raises InvalidParameterException. At that
	 * point the local set is still the empty HashSet, so the exception carries "[]" as its
	 * configuration content.
	 */
	Set<LoginModuleMapping> getLoginModulesMappings() throws AuthenticationStackConfigurationException {

		Set<LoginModuleMapping> loginModuleMappings = new HashSet<LoginModuleMapping>();

		String cfgFileName = getCfgFileName();
        File loginModuleMappingsFile = new File(cfgFileName);
        
        String loginModuleMappingsContent = FileUtils.readFile(loginModuleMappingsFile);
        
        try {
        	loginModuleMappings = parseLoginModuleMappingContentToJsonElement(loginModuleMappingsContent);
        } catch (JsonSyntaxException exc) {
			String errorMessage = "The JSON file login_modules_mappings.json is malformed.";
			logAndWrapError(loginModuleMappings, exc, errorMessage);
		} catch (InvalidParameterException exc) {
			String errorMessage = "The JSON file login_modules_mappings.json is empty or missing.";
			logAndWrapError(loginModuleMappings, exc, errorMessage);
		}

		return loginModuleMappings;
	}
	
	/**
	 * Methods without a name are skipped. Two methods with the same name leave only the later
	 * one's entries in the map.
	 */
	private Map<String, List<AppConfigurationEntry>> generateAppConfigurationMap(List<AuthnMethod> authnMethods) throws AuthenticationStackConfigurationException {

		Map<String, List<AppConfigurationEntry>> configuration = new HashMap<String, List<AppConfigurationEntry>>();

		if (authnMethods == null || authnMethods.size() == 0) {
			return configuration;
		}

		for (AuthnMethod authnMethod : authnMethods) {

			String loginModuleName = authnMethod.getName();

			if (loginModuleName == null) {
				continue;
			}

			List<LoginModuleData> loginModuleDatas = authnMethod.getActiveLoginModules();

			List<AppConfigurationEntry> configurationEntries = transformToConfigurationEntryList(loginModuleDatas);

			configuration.put(loginModuleName, configurationEntries);
		}

		return configuration;
	}

	/**
	 * Entries keep the order of the active modules. One id can expand to several entries, and an
	 * id with no matching mapping adds none. Every entry is flagged SUFFICIENT.
	 */
	private List<AppConfigurationEntry> transformToConfigurationEntryList(List<LoginModuleData> loginModuleDatas) throws AuthenticationStackConfigurationException {
		List<AppConfigurationEntry> configurationEntries = new ArrayList<AppConfigurationEntry>();

		if (loginModuleDatas == null || loginModuleDatas.isEmpty()) {
			return configurationEntries;
		}

		for (LoginModuleData loginModuleData : loginModuleDatas) {

			String id = loginModuleData.getId();

			// Modules without an id are skipped rather than treated as an error.
			if (id == null) {
				continue;
			}
			
			List<LoginModuleMappingEntry> loginModuleMappingEntries = getLoginModuleMappingEntries(id);

			for (LoginModuleMappingEntry loginModuleMappingEntry : loginModuleMappingEntries) {

				String className = loginModuleMappingEntry.getClassName();
				Map<String, String> options = loginModuleMappingEntry.getOptions();

				AppConfigurationEntry appConfigurationEntry = new AppConfigurationEntry(className,
						AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT, options);

				configurationEntries.add(appConfigurationEntry);
			}
		}

		return configurationEntries;

	}

	/**
	 * Throws when the mapping set is empty. Because this is checked per id, a method with no
	 * active modules never reaches the check. When several mappings share an id, their modules are
	 * gathered in HashSet iteration order.
	 */
	private List<LoginModuleMappingEntry> getLoginModuleMappingEntries(String id) throws AuthenticationStackConfigurationException {

		if (loginModuleMappings == null || loginModuleMappings.isEmpty()) {
			throw new AuthenticationStackConfigurationException("No Login mappings configured. Authentication is impossible.");
		}

		List<LoginModuleMappingEntry> entries = new ArrayList<LoginModuleMappingEntry>();

		for (LoginModuleMapping loginModuleMapping : loginModuleMappings) {

			if (id.equals(loginModuleMapping.getId())) {
				for (LoginModuleMappingEntry module : loginModuleMapping.getModules()) {
					// A single mapping entry without a class name or options rejects the whole
					// stack.
					if (module.getClassName() == null || module.getOptions() == null) {
						throw new AuthenticationStackConfigurationException("Illegal mapping configuration for stack [" + id
								+ "]. Authentication is impossible.");

					}

					entries.add(module);
				}

			}
		}

		return entries;
	}

	/**
	 * Null content passes through as null, so a missing configuration is not an error. A null Gson
	 * result for non-null content is reported as malformed JSON.
	 */
	private AuthnCfg parseAuthnConfigContentToJsonElement(String authnCfgResponseContent) throws JsonSyntaxException {

		if(authnCfgResponseContent == null) {
			return null;
		}
		
		AuthnCfg cfg = new Gson().fromJson(authnCfgResponseContent, AuthnCfg.class);

		if(cfg == null) {
			throw new JsonSyntaxException("Authn configuraiton saved in domain db is malformed.");
		}
		
		return cfg;
	}

	/**
	 * Expects a JSON array of mapping objects, which Gson deserializes into a Set. Null or ""
	 * input is reported through InvalidParameterException so that the caller can log it as empty.
	 */
	private Set<LoginModuleMapping> parseLoginModuleMappingContentToJsonElement(String authnCfgResponseContent) throws JsonSyntaxException {

		if(authnCfgResponseContent == null || "".equals(authnCfgResponseContent)) {
			throw new InvalidParameterException("Login module mapping configuraiton is empty.");
		}

		Set<LoginModuleMapping> loginModuleMappings = new HashSet<LoginModuleMapping>();
		
		loginModuleMappings = new Gson().fromJson(authnCfgResponseContent, new TypeToken<Set<LoginModuleMapping>>() {}.getType());

		if(loginModuleMappings == null) {
			throw new JsonSyntaxException("Login module mapping configuraiton is malformed.");
		}

		return loginModuleMappings;
	}

	/**
	 * Always throws. It attaches the raw response text, which may be null, to the exception.
	 */
	private void logAndWrapError(String authnCfgResponseContent, Exception exc, String errorMessage)
			throws AuthenticationStackConfigurationException {
		LOGGER.error(errorMessage, exc);
		AuthenticationStackConfigurationException authnStackConfigurationExc = new AuthenticationStackConfigurationException(errorMessage, exc);
		authnStackConfigurationExc.setConfigurationContent(authnCfgResponseContent);
		throw authnStackConfigurationExc;
	}

	/**
	 * Converts each mapping with toString into a HashSet, so identical strings collapse into one
	 * and the order is unspecified. Content is attached only when the set is non-null.
	 */
	private void logAndWrapError(Set<LoginModuleMapping> authnCfgResponseContent, Exception exc, String errorMessage)
			throws AuthenticationStackConfigurationException {
		LOGGER.error(errorMessage, exc);
		AuthenticationStackConfigurationException authnStackConfigurationExc = new AuthenticationStackConfigurationException(errorMessage, exc);

		Set<String> authnCfgContetnAsString = new HashSet<String>();

		if (authnCfgResponseContent != null) {
			for (LoginModuleMapping loginModuleMapping : authnCfgResponseContent) {
				authnCfgContetnAsString.add(loginModuleMapping.toString());
			}

			authnStackConfigurationExc.setConfigurationContent(Arrays.toString(authnCfgContetnAsString.toArray(new String[]{})));
		}
		throw authnStackConfigurationExc;
	}
}
