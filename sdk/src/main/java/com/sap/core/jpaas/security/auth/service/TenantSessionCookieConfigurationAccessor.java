/*
 * Holds the tenant session cookie settings in one shared static Properties object that the rest of
 * the process reads through getConfiguration. In OSGi the settings are pushed in through
 * updateProperties. Outside OSGi they are read once from tenant_session_cookie.properties in the
 * config directory. Both paths fall back to built-in defaults when nothing usable is supplied.
 * Both paths normalise values the same way: trimmed strings, an int length and relax level, a
 * boolean flag and a list of domains. Every change made by updateProperties is also passed on to
 * TenantSessionCookieConfigration.
 */
package com.sap.core.jpaas.security.auth.service;

import com.sap.core.jpaas.security.utils.RuntimeUtils;
import com.sap.security.auth.util.AuthConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TenantSessionCookieConfigurationAccessor {
	
	private static final Logger logger = LoggerFactory.getLogger(TenantSessionCookieConfigurationAccessor.class);
	
	private static final String TENANT_SESSION_COOKIE_FILE_PATH = AuthConstants.CONFIG_DIR + java.io.File.separator + "tenant_session_cookie.properties";
	
	/**
	 * Values are stored as Integer, Boolean and List objects as well as Strings, so readers must
	 * use get(); Properties.getProperty returns null for any non-String value.
	 */
	static Properties configuration = new Properties(); 
	
	/**
	 * A null dictionary stands for a deleted OSGi configuration, so defaults are written instead.
	 * Each of the seven keys is overwritten either way.
	 */
	static synchronized  void updateProperties(Dictionary tenantCookieProperties) {
		if (tenantCookieProperties != null){
			setConfigurationValues(tenantCookieProperties);
		}	
		else {
			setDefaultValues();
		}	
		logger.debug("Updating tenant session cookie configuration with values: {}", configuration);
		// Runs after the map is filled, so the receiver always sees a complete set of seven keys.
		TenantSessionCookieConfigration.getInstance().updateConfiguration(configuration);
	}	
		
	public static Properties getConfiguration(){		
		// Outside OSGi the file is read only while the map is empty. Once it is filled, later
		// calls return the cached values without reading the file again.
		if (!RuntimeUtils.isRunningInOsgi() && configuration.isEmpty()) {
			logger.debug("Get tenant session cookie configuration from local configuration service");
			Properties tenantCookieProperties = readTenantSessionCookiePropertiesFromFileSystem();
			if (tenantCookieProperties!=null){
				setConfigurationValues(tenantCookieProperties);
			}	
		}
		// Fills defaults only if the file was absent, unreadable or failed to populate anything; a
		// partly valid file still gets per-key defaults from setConfigurationValues.
		synchronized (TenantSessionCookieConfigurationAccessor.class) {
			if (configuration.isEmpty()){
				setDefaultValues();
			}
		}
		logger.debug("Tenant session cookie configuration: {}", configuration);
		// Returns the shared live object itself, so a later updateProperties call is visible to
		// holders of this reference.
		return configuration;
	}
			
	/**
	 * Every key falls back to its default when absent or blank. Numeric keys go through
	 * Integer.parseInt, so a value such as "abc" for value_length throws NumberFormatException to
	 * the caller.
	 */
	private static void setConfigurationValues(Dictionary tenantCookieProperties) {
		String namePrefix = getProperty(tenantCookieProperties, "cookie_name_prefix", "JTENANTSESSIONID_");
		int length = Integer.parseInt(getProperty(tenantCookieProperties, "value_length", "32"));
		// Boolean.parseBoolean yields true only for "true" in any case; for example "yes" gives
		// false.
		boolean relaxLevelEnabled = Boolean.parseBoolean(getProperty(tenantCookieProperties, "enable_relax_level", "false"));
		int relaxLevel = Integer.parseInt(getProperty(tenantCookieProperties, "relax_level", "2"));
		List<String> domains = getPropertyAsList(tenantCookieProperties, "cookie_domain", "alpha.cloud-host.example;beta.cloud-host.example;sandbox.cloud-host.example;east.sandbox.cloud-host.example;south.sandbox.cloud-host.example;cloud-host.example;gamma.cloud-host.example;beta.cloud-host.example;live.paas-host.example;test.delta.cloud-host.example;preview.delta.cloud-host.example;deltasandbox.cloud-host.example;sandbox.cloud-host.example;check.paas-host.example;build7.paas-host.example;silver.paas-host.example;base.other-cloud.example");
		String bigIpCN = getProperty(tenantCookieProperties, "authenticator_bigip_cn", "bigip");
		String p3pHeader = getProperty(tenantCookieProperties, "p3p_header", "CP=\"IDC DSP COR ADM DEVi TAIi PSA PSD IVAi IVDi CONi HIS OUR IND CNT\"");
		configuration.put("cookie_name_prefix", namePrefix);
		configuration.put("value_length", length);
		configuration.put("enable_relax_level", relaxLevelEnabled);
		configuration.put("relax_level", relaxLevel);
		configuration.put("cookie_domain", domains);
		configuration.put("authenticator_bigip_cn", bigIpCN);
		configuration.put("p3p_header", p3pHeader);
	}
		
	/**
	 * Returns null both when the file does not exist and when loading fails, and the caller treats
	 * both the same way. The stream is closed in finally on every path.
	 */
	private static Properties readTenantSessionCookiePropertiesFromFileSystem(){
		java.io.File tenantSessionCookieFile = new java.io.File(TENANT_SESSION_COOKIE_FILE_PATH);				
		if (!tenantSessionCookieFile.exists()){
			logger.debug("File {} does not exist.", TENANT_SESSION_COOKIE_FILE_PATH);
			return null;
		}						
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(tenantSessionCookieFile);
			Properties tenantCookieProperties = new java.util.Properties();
			tenantCookieProperties.load(inputStream);
			return tenantCookieProperties;
		} catch (IOException e) {	
			logger.warn("Cannot access configuration tenant_session_cookie.properties; default values will be used", e);
			return null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException exc) {
					logger.warn("Failed to close stream.", exc);
				}
			}
		}
	}
		
	/**
	 * The values here must match the fallbacks in setConfigurationValues, since the two methods
	 * produce the same keys along different paths.
	 */
	private static synchronized void setDefaultValues() {
		logger.warn("Property file for reading tenant session cookies configuration can not be found. The default values will be used in this case.");
		String namePrefix = "JTENANTSESSIONID_";
		int length = Integer.parseInt("32");
		boolean enabledRelaxLevel = Boolean.parseBoolean("false");
		int relaxLevel = Integer.parseInt("2");
		List<String> domains = getPropertyAsList("alpha.cloud-host.example;beta.cloud-host.example;sandbox.cloud-host.example;east.sandbox.cloud-host.example;south.sandbox.cloud-host.example;cloud-host.example;gamma.cloud-host.example;beta.cloud-host.example;live.paas-host.example;test.delta.cloud-host.example;preview.delta.cloud-host.example;deltasandbox.cloud-host.example;sandbox.cloud-host.example;check.paas-host.example;build7.paas-host.example;silver.paas-host.example;base.other-cloud.example");
		String bigIpCN = "bigip";
		String p3pHeader = "CP=\"IDC DSP COR ADM DEVi TAIi PSA PSD IVAi IVDi CONi HIS OUR IND CNT\"";
		
		configuration.put("cookie_name_prefix", namePrefix);
		configuration.put("value_length", length);
		configuration.put("enable_relax_level", enabledRelaxLevel);
		configuration.put("relax_level", relaxLevel);
		configuration.put("cookie_domain", domains);
		configuration.put("authenticator_bigip_cn", bigIpCN);
		configuration.put("p3p_header", p3pHeader);
	}
	
	@SuppressWarnings("rawtypes")
	private static String getProperty(Dictionary properties, String key, String defaultValue) {
		// Values must be Strings; a value of any other type fails this cast.
		String value = (String) properties.get(key);
		// Whitespace-only counts as absent: "   " yields the default, while "  abc " yields "abc".
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		return value.trim();
	}
	
	@SuppressWarnings("rawtypes")
	private static List<String> getPropertyAsList(Dictionary properties, String key, String defaultValue) {
		String valueList = getProperty(properties, key, defaultValue).trim();
		return getPropertyAsList(valueList);
	}
	
	/**
	 * Splits on ';' without trimming each part. For example, "a; b" gives ["a", " b"], and "a;"
	 * gives ["a"] because split drops trailing empty strings. The Arrays.asList result has a fixed
	 * size.
	 */
	private static List<String> getPropertyAsList (String valueList) {
		valueList = valueList.trim();
		if (valueList.length() > 0) {
			return Arrays.asList(valueList.split(";"));
		} else {
			// return empty list to avoid NPE
			return new ArrayList<String>();
		}
	}
	
	

}
