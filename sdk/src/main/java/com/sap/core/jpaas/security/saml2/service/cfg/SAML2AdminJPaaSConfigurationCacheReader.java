/*
 * Loads a tenant's admin SAML2 configuration from Domain DB for the tenant cache. readValue calls
 * readSAMLConfiguration, which sends a GET with read audit logging to a tenant-specific path and
 * returns the content extracted from the response body, or null on 404. readValue turns null into
 * the default configuration given at construction and parses any other text into a new
 * configuration. On IOException it returns the value the cache already holds.
 */
package com.sap.core.jpaas.security.saml2.service.cfg;

import com.sap.core.jpaas.security.saml2.service.cfg.json.ConfigurationData;
import com.sap.core.jpaas.security.saml2.service.cfg.json.SAML2Configuration;
import com.sap.core.jpaas.security.utils.AuditLogMode;
import com.sap.core.jpaas.security.utils.cache.TenantCacheValueReader;
import com.sap.core.jpaas.security.utils.connection.Request;
import com.sap.core.jpaas.security.utils.connection.Response;
import com.sap.core.jpaas.security.utils.connection.impl.DomainDBConnection;
import com.sap.core.jpaas.security.utils.connection.impl.URLRequest;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cache reader for admin configuration
 */
public class SAML2AdminJPaaSConfigurationCacheReader implements TenantCacheValueReader<SAML2ConfigurationJPaaSImpl> {
	/**
	 * %s is replaced by the tenant name, which String.format inserts as is without encoding.
	 */
	private static final String GET_SAML2_ADMIN_CFG = "rest/configuration/tenant/%s/saml2_admin/saml2_cfg.json";

	private static final Logger logger = LoggerFactory.getLogger(SAML2AdminJPaaSConfigurationCacheReader.class);

	private SAML2ConfigurationJPaaSImpl defaultValue;

	public SAML2AdminJPaaSConfigurationCacheReader(SAML2ConfigurationJPaaSImpl defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public SAML2ConfigurationJPaaSImpl readValue(String tenantName, SAML2ConfigurationJPaaSImpl currentValue) {
		try {
			String tenantConfiguration = readSAMLConfiguration(tenantName);
			if (tenantConfiguration == null) {
				logger.debug("Trust configuration was not found, the default one will be used.");
				return defaultValue;
			}
			
			// Only IOException is caught below, so any unchecked exception from parsing or
			// construction reaches the caller of readValue.
			SAML2Configuration saml2ConfigurationDTO = ConfigParser.parseSAML2Configuration(tenantConfiguration);
			return new SAML2ConfigurationJPaaSImpl(saml2ConfigurationDTO);
		} catch (IOException exception) {
			// In case of error, keep the cached configuration
			logger.error("Failed to retrieve the configuration from Domain DB, so the cached one will be used.",
					exception);
			return currentValue;
		}
	}

	/**
	 * Package-private like toSAMLConfiguration and createDomainDBConnection, so a subclass in this
	 * package can replace these steps.
	 */
	String readSAMLConfiguration(String tenantName) throws IOException {
		DomainDBConnection domainDB = createDomainDBConnection();

		Response response = null;
		try {
			String path = String.format(GET_SAML2_ADMIN_CFG, tenantName);
			Request<HttpURLConnection> request = new URLRequest.Builder().withPath(path).withGETMethod()
					.withAuditLog(AuditLogMode.READ).build();

			logger.debug("Retrieving admin trust configuration for tenant {} from Domain DB with request {}",
					tenantName, request);
			response = domainDB.execute(request);

			// The 404 check comes before the general non-OK test, so a missing configuration
			// yields null instead of an IOException, while every other failing status throws.
			if (response.is(HttpURLConnection.HTTP_NOT_FOUND)) {
				logger.debug("Admin trust configuration for tenant {} not found.", tenantName);
				return null;
			} else if (response.isNotOK()) {
				throw new IOException("Error while reading the admin trust configuration from Domain DB for tenant "
						+ tenantName + ". Response code from domain DB was: " + response.getStatus());
			}

			String result = toSAMLConfiguration(response.asString());

			ConfigurationLogger.debug(tenantName, result);
			return result;
		} finally {
			// response stays null if execute throws, so consume runs only on a response that was
			// obtained, and it runs on the null return, the throw and the normal return alike.
			if (response != null) {
				response.consume();
			}
		}
	}

	String toSAMLConfiguration(String rawConfigurationData) {
		return ConfigurationData.extractContentFromConfigData(rawConfigurationData);
	}

	/**
	 * A new connection is created for each read, and none is reused between calls.
	 */
	DomainDBConnection createDomainDBConnection() {
		return new DomainDBConnection();
	}

}
