/*
 * Builds the per-tenant settings for the SCIM client from the User Management configuration.
 * getRawConfiguration reads six unparsed string properties into a RawConfiguration.
 * getProviderConfigurationForCurrentTenant stores that snapshot under the current tenant id, then
 * turns each field into a ProviderConfiguration value: the Base64-decoded or bundled default user
 * mapping, range-checked cache sizes, cache validities parsed into milliseconds, and a destination
 * name. isConfigurationChanged compares a fresh read against the stored snapshot, so it can only
 * report a change after getProviderConfigurationForCurrentTenant has run for that tenant.
 */
package com.sap.core.jpaas.security.scim.client.cfg;

import com.sap.core.jpaas.security.um.service.UserManagementConfiguration;
import com.sap.core.tenant.api.Tenant;
import com.sap.engine.lib.xml.util.BASE64Decoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SCIMConfigurationService {

	/**
	 * Created eagerly when the class loads, and with the private constructor it is the only
	 * instance; every tenant shares it.
	 */
	private static final SCIMConfigurationService INSTANCE = new SCIMConfigurationService();
	private static final Logger LOG = LoggerFactory.getLogger(SCIMConfigurationService.class);

	private String defaultUserMappingConfiguration;
	/**
	 * Holds the last raw snapshot read for each tenant id and is overwritten on each call to
	 * getProviderConfigurationForCurrentTenant; the synchronized wrapper lets several threads put
	 * and get at once.
	 */
	private Map<String, RawConfiguration> rawConfigurations = Collections.synchronizedMap(new HashMap<String, RawConfiguration>());
	
	private SCIMConfigurationService() {
	}
	
	public static SCIMConfigurationService getInstance() {
		return INSTANCE;
	}
	
	public ProviderConfiguration getProviderConfigurationForCurrentTenant() throws SCIMUserMappingValidationException {
		String tenantId = Tenant.getId();
		RawConfiguration rawConfig = getRawConfiguration();
		// The snapshot is stored before any value is derived from it, so it stays recorded even if
		// decoding the user mapping then throws.
		rawConfigurations.put(tenantId, rawConfig);
		
		ProviderConfiguration toReturn = new ProviderConfiguration(tenantId,
																   getUserProviderConfigProperty(rawConfig),
																   getUserCacheSize(rawConfig),
																   getUserCacheValidity(rawConfig),
																   getQueryCacheSize(rawConfig),
																   getQueryCacheValidity(rawConfig),
																   getDetsinationName(rawConfig));
		return toReturn;
	}
	
	/**
	 * Returns false when no snapshot exists yet for the tenant, and when reading the current
	 * configuration fails, so a failed read is never reported as a change.
	 */
	public boolean isConfigurationChanged() {
		String tenantId = Tenant.getId();
		RawConfiguration previousConfig = rawConfigurations.get(tenantId);
		if (previousConfig == null) {
			return false;
		}
		try {
			// RawConfiguration compares raw strings, so "5" and "5m" count as a change even though
			// both parse to the same number of milliseconds.
			return !previousConfig.equals(getRawConfiguration());
		} catch (SCIMUserMappingValidationException e) {
			LOG.warn("Raw configuration comparison failed for tenant " + tenantId, e);
			return false;
		}
	}
	
	private RawConfiguration getRawConfiguration() throws SCIMUserMappingValidationException {
		UserManagementConfiguration umCfg = UserManagementConfiguration.getInstance(); 
		
		String userMapping = umCfg.get("user_mapping_configuration");
		String userCacheSize = umCfg.get("user_cache_size");
		String userCacheValidity = umCfg.get("user_cache_validity");
		String queryCacheSize = umCfg.get("query_cache_size");
		String queryCacheValidity = umCfg.get("query_cache_validity");
		String destinationName = umCfg.get("destination_name");
		
		return new RawConfiguration(userMapping,
								    userCacheSize,
								    userCacheValidity,
								    queryCacheSize,
								    queryCacheValidity,
								    destinationName);
	}
	
	/**
	 * A missing property falls back to the bundled default JSON, while any present value,
	 * including an empty one, is Base64-decoded.
	 */
	private String getUserProviderConfigProperty(RawConfiguration rawConfig) throws SCIMUserMappingValidationException {
		String result = rawConfig.rawUserMappingConfiguration;
		if (result == null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("No custom user mapping configuration. If expecting one check the " +
						  "UserManagement configuration property with key 'user_mapping_configuration'");
			}
			result = getDefaultUserMappingConfiguration();
		} else {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Custom user mapping configuration: " + result);
			}
			result = decodeBase64(result);
		}
		return result;
	}

	/**
	 * Lazily loads and caches the bundled default mapping, and is synchronized so concurrent
	 * callers read the resource only once. If the read fails the field stays null, so the next
	 * call tries again.
	 */
	private synchronized String getDefaultUserMappingConfiguration() throws SCIMUserMappingValidationException {
		if (defaultUserMappingConfiguration == null) {
			try {
				// The name is relative, so the resource is looked up in this class's own package.
				InputStream is = SCIMConfigurationService.class.getResourceAsStream("SCIMUserMapping.json");
				if (is == null) {
					throw new SCIMUserMappingValidationException("Failed to read the default configuration",
																 SCIMUserMappingValidationException.ERROR_CODE_FAILED_TO_READ_DEFAULT_CONFIGURATION);
				}
				ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
				byte[] buffer = new byte[512];
				int count;
				try {
					while ((count = is.read(buffer)) != -1) {
						outputBuffer.write(buffer, 0, count);
					}
				} finally {
					is.close();
				}
				defaultUserMappingConfiguration = new String(outputBuffer.toByteArray(), "UTF-8");
			} catch (IOException e) {
				throw new SCIMUserMappingValidationException("Failed to read the default configuration",
						                                      e,
						                                      SCIMUserMappingValidationException.ERROR_CODE_FAILED_TO_READ_DEFAULT_CONFIGURATION);
			}
		}
		return defaultUserMappingConfiguration;
	}
	
	private int getUserCacheSize(RawConfiguration rawConfig) {
		return getIntProperty("user_cache_size",
							  rawConfig.userCacheSize,
							  Constants.DEFAULT_USER_CACHE_SIZE,
							  0,
							  Integer.MAX_VALUE);
	}
	
	private long getUserCacheValidity(RawConfiguration rawConfig) {
		return getTimeProperty("user_cache_validity",
							   rawConfig.userCacheValidity,
							   Constants.DEFAULT_USER_CACHE_VALIDITY,
							   0L,
							   Constants.MAX_USER_CACHE_VALIDITY);
	}
	
	private int getQueryCacheSize(RawConfiguration rawConfig) {
		return getIntProperty("query_cache_size",
							  rawConfig.queryCacheSize,
							  Constants.DEFAULT_QUERY_CACHE_SIZE,
							  0,
							  Integer.MAX_VALUE);
	}
	
	private long getQueryCacheValidity(RawConfiguration rawConfig) {
		return getTimeProperty("query_cache_validity",
							   rawConfig.queryCacheValidity,
				               Constants.DEFAULT_QUERY_CACHE_VALIDITY,
				               0L,
				               Constants.MAX_QUERY_CACHE_VALIDITY);
	}	
	
	/**
	 * Missing values, values that are not numbers and values below minValue give defaultValue;
	 * values above maxValue are clamped to maxValue. With maxValue Integer.MAX_VALUE, "3000000000"
	 * already fails parseInt and so gives the default rather than the maximum.
	 */
	private int getIntProperty(String propertyName, String propertyValue, int defaultValue, int minValue, int maxValue) {
		if (propertyValue == null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("No value provided for property {}. Will use default value: '{}'.", propertyName, defaultValue);
			}
			return defaultValue;
		}

		try {
			int intValue = Integer.parseInt(propertyValue);

			if (intValue < minValue) {
				LOG.warn("Value of property {} out of range. Allowed range: [{}, {}]. Property value: {}. Will use default value: {}",
						 propertyName, minValue, maxValue, intValue, defaultValue);
				return defaultValue;
			} else if (intValue <= maxValue) {
				return intValue;
			} else {
				LOG.warn("Value of property {} out of range. Allowed range: [{}, {}]. Property value: {}. Will use max value: {}",
						 propertyName, minValue, maxValue, intValue, maxValue);
				return maxValue;
			}

		} catch (NumberFormatException e) {
			LOG.error("Invalid value provided for property '" + propertyName + "' : '" + propertyValue +
					  "'. Will use default value: '" + defaultValue + "'.", e);
			return defaultValue;
		}
	}
	
	private long getTimeProperty(String propertyName, String propertyValue, long defaultValue, long minValue, long maxValue) {
		if (propertyValue == null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("No value provided for property {}. Will use default value: '{}'.", propertyName, defaultValue);
			}
			return defaultValue;
		}

		try {
			// The value is trimmed first, so " 10m " parses like "10m". A NumberFormatException
			// thrown inside parseTimeValue is caught here and gives the default.
			long millisValue = parseTimeValue(propertyName, propertyValue.trim(), defaultValue);

			if (millisValue < minValue) {
				LOG.warn("Value of property {} out of range. Allowed range: [{}, {}]. Property value: {}. Will use default value: {}",
						 propertyName, minValue, maxValue, millisValue, defaultValue);
				return defaultValue;
			} else if (millisValue <= maxValue) {
				return millisValue;
			} else {
				LOG.warn("Value of property {} out of range. Allowed range: [{}, {}]. Property value: {}. Will use max value: {}",
						 propertyName, minValue, maxValue, millisValue, maxValue);
				return maxValue;
			}
		} catch (NumberFormatException e) {
			LOG.error("Invalid value provided for property '" + propertyName + "' : '" + propertyValue +
					  "'. Will use default value: '" + defaultValue + "'.", e);
			return defaultValue;
		}
	}
	

	/**
	 * A trailing digit means minutes, so "10" becomes 10 * MILLIS_IN_MINUTE. Otherwise the last
	 * character selects the unit: "30s" becomes 30 * MILLIS_IN_SECOND and "2h" becomes 2 *
	 * MILLIS_IN_HOUR.
	 */
	private long parseTimeValue(String propertyName, String propertyValue, long defaultValue) {
		if (propertyValue.length() == 0) {
			LOG.error("Invalid value of property {}. Property value is {}. Will use default value: {}",
					  propertyName, propertyValue, defaultValue);
			return defaultValue;
		}

		char timeSuffix = propertyValue.charAt(propertyValue.length() - 1);
		String nummericPart = null;
		if (Character.isDigit(timeSuffix)) {
			// default time suffix is minutes
			return Long.parseLong(propertyValue) * Constants.MILLIS_IN_MINUTE;
		} else {
			nummericPart = propertyValue.substring(0, propertyValue.length() - 1);
		}

		// The number is parsed before the suffix is checked, so "xd" throws NumberFormatException
		// to the caller, while "5d" reaches the default branch and returns defaultValue.
		long timeValue = Long.parseLong(nummericPart);
		switch (timeSuffix) {
		case 's':
			timeValue *= Constants.MILLIS_IN_SECOND;
			break;
		case 'm':
			timeValue *= Constants.MILLIS_IN_MINUTE;
			break;
		case 'h':
			timeValue *= Constants.MILLIS_IN_HOUR;
			break;
		default:
			LOG.error("Invalid time suffix in property {}. Property value is {}. Will use default value: {}",
					  propertyName, propertyValue, defaultValue);
			return defaultValue;
		}
		return timeValue;
	}
	
	private String getDetsinationName(RawConfiguration rawConfig) {
		String destinationName = rawConfig.destinationName;
		// Only null triggers the fallback; an empty string is returned unchanged.
		if (destinationName == null) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("There is no destination name configured in the User Management configuration under property: " +
						  "destination_name. Destination name " +
						  "nwsso_server will be used, in order to support legacy configurations");
			}
			destinationName = "nwsso_server";
		}
		return destinationName;
	}
	
	private String decodeBase64(String value) throws SCIMUserMappingValidationException {
		try {
			// The text is turned into UTF-8 bytes before decoding, and the decoded bytes are read
			// back as UTF-8.
			byte[] bytes = BASE64Decoder.decode(value.getBytes("UTF-8"));
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			throw new SCIMUserMappingValidationException("Unable to Base64 decode the configured property value: " + value,
					                                       uee,
					                                       SCIMUserMappingValidationException.ERROR_CODE_BAD_BASE64_ENCODING);
		}
	}
	
	/**
	 * Keeps every property as the unparsed string it was read as, so equality reflects any textual
	 * change to the configuration, before defaults or parsing are applied.
	 */
	private static class RawConfiguration {
		
		private String rawUserMappingConfiguration;
		private String userCacheSize;
		private String userCacheValidity;
		private String queryCacheSize;
		private String queryCacheValidity;
		private String destinationName;
		
		public RawConfiguration(String rawUserMappingConfiguration,
								String userCacheSize,
								String userCacheValidity,
								String queryCacheSize,
								String queryCacheValidity,
								String destinationName) {
			this.rawUserMappingConfiguration = rawUserMappingConfiguration;
			this.userCacheSize = userCacheSize;
			this.userCacheValidity = userCacheValidity;
			this.queryCacheSize = queryCacheSize;
			this.queryCacheValidity = queryCacheValidity;
			this.destinationName = destinationName;
		}

		/**
		 * Hashes the same six fields that equals compares, and null fields count as 0, which keeps
		 * hashCode consistent with equals.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((destinationName == null) ? 0 : destinationName.hashCode());
			result = prime * result + ((queryCacheSize == null) ? 0 : queryCacheSize.hashCode());
			result = prime * result + ((queryCacheValidity == null) ? 0 : queryCacheValidity.hashCode());
			result = prime * result + ((rawUserMappingConfiguration == null) ? 0 : rawUserMappingConfiguration.hashCode());
			result = prime * result + ((userCacheSize == null) ? 0 : userCacheSize.hashCode());
			result = prime * result + ((userCacheValidity == null) ? 0 : userCacheValidity.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			RawConfiguration other = (RawConfiguration) obj;
			if (destinationName == null) {
				if (other.destinationName != null)
					return false;
			} else if (!destinationName.equals(other.destinationName))
				return false;
			if (queryCacheSize == null) {
				if (other.queryCacheSize != null)
					return false;
			} else if (!queryCacheSize.equals(other.queryCacheSize))
				return false;
			if (queryCacheValidity == null) {
				if (other.queryCacheValidity != null)
					return false;
			} else if (!queryCacheValidity.equals(other.queryCacheValidity))
				return false;
			if (rawUserMappingConfiguration == null) {
				if (other.rawUserMappingConfiguration != null)
					return false;
			} else if (!rawUserMappingConfiguration.equals(other.rawUserMappingConfiguration))
				return false;
			if (userCacheSize == null) {
				if (other.userCacheSize != null)
					return false;
			} else if (!userCacheSize.equals(other.userCacheSize))
				return false;
			if (userCacheValidity == null) {
				if (other.userCacheValidity != null)
					return false;
			} else if (!userCacheValidity.equals(other.userCacheValidity))
				return false;
			return true;
		}		
	}
}
