/*
 * Fetches a tenant's SAML2 configuration over a domain DB connection with a GET request on the
 * path given at construction. read builds a fresh connection and request on each call, returns
 * null for 404, throws IOException for other non-OK statuses, and otherwise unwraps the content
 * from the raw response body. Once a response exists, it is consumed whichever way read exits.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.readers;

import com.sap.core.jpaas.security.saml2.service.cfg.ConfigurationLogger;
import com.sap.core.jpaas.security.saml2.service.cfg.json.ConfigurationData;
import com.sap.core.jpaas.security.utils.AuditLogMode;
import com.sap.core.jpaas.security.utils.connection.Request;
import com.sap.core.jpaas.security.utils.connection.Response;
import com.sap.core.jpaas.security.utils.connection.impl.DomainDBConnection;
import com.sap.core.jpaas.security.utils.connection.impl.URLRequest;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class DomainDBConfigurationReader implements ConfigurationReader {

	private static final Logger logger = LoggerFactory.getLogger(DomainDBConfigurationReader.class);
	
	private String tenantId;
	private String path;
    
    public DomainDBConfigurationReader(String tenantId, String path) {
    	this.tenantId = tenantId;
    	this.path = path;
    }
    
    /**
     * @see com.sap.core.jpaas.security.saml2.service.cfg.readers.ConfigurationReader#read()
     */
    @Override
    public String read() throws IOException {
        // Declared outside the try so the finally block can release it; it stays null if creating
        // the connection or executing the request throws.
        Response response = null;
        try {
            DomainDBConnection connection = createConnection();
            Request<HttpURLConnection> request = createRequest();
            logger.debug("Retrieving trust configuration for tenant {} with request {}", tenantId, request);
            response = connection.execute(request);

            // A missing entry is not an error, so callers receive null instead of an exception.
            if (response.is(HttpURLConnection.HTTP_NOT_FOUND)) {
                logger.debug("Trust configuration for tenant {} not found.", tenantId);
                return null;
            }

            if (response.isNotOK()) {
                throw new IOException("Error while reading the trust configuration from domain DB for tenant " + tenantId + ". Response code: " + response.getStatus());
            }

            // The raw body goes through extractConfigurationFromRawData, and only the extracted
            // content is logged and returned.
            String samlConfiguration = extractConfigurationFromRawData(response.asString()); 
            ConfigurationLogger.debug(tenantId, samlConfiguration);
            return samlConfiguration;
        } finally {
            // This also runs on the null return and the error path.
            if (response != null) {
                response.consume();
            }
        }
    }

    DomainDBConnection createConnection() {
		return new DomainDBConnection();
	}

    private URLRequest createRequest() {
        return new URLRequest.Builder()
                .withPath(path)
                .withGETMethod()
                .withAuditLog(AuditLogMode.READ)
                .build();
    }

    String extractConfigurationFromRawData(String rawConfigurationData) {
        return ConfigurationData.extractContentFromConfigData(rawConfigurationData);
    }
    
}
