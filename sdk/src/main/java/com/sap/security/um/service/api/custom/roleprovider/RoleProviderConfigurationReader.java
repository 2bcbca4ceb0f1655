/*
 * Fetches a tenant's custom role provider configuration for a tenant cache. readValue builds a GET
 * path from the HC_ACCOUNT and HC_APPLICATION environment variables and the tenant, then executes
 * it over a domain DB connection. It unwraps a JSON envelope whose content bytes are decoded as
 * UTF-8 and parses them into CustomRoleProviderConfig. A non-OK response yields null, while any
 * exception keeps the caller's current value; the response is consumed on every path.
 */
package com.sap.security.um.service.api.custom.roleprovider;

import com.google.gson.Gson;
import com.sap.security.neo.local.dev.utils.ContentData;
import com.sap.core.jpaas.security.utils.cache.TenantCacheValueReader;
import com.sap.core.jpaas.security.utils.connection.Connection;
import com.sap.core.jpaas.security.utils.connection.Request;
import com.sap.core.jpaas.security.utils.connection.Response;
import com.sap.core.jpaas.security.utils.connection.impl.DomainDBConnection;
import com.sap.core.jpaas.security.utils.connection.impl.URLRequest;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoleProviderConfigurationReader implements TenantCacheValueReader<CustomRoleProviderConfig> {

    private static final Logger logger = LoggerFactory.getLogger(RoleProviderConfigurationReader.class);

    private static final String HC_ACCOUNT = "HC_ACCOUNT";
    private static final String HC_APPLICATION = "HC_APPLICATION";

    /**
     * Example: account "acc", application "app" and tenant "t1" give
     * /rest/configuration/account/acc/application/app/tenant/t1/roleprovider/provider.json. An
     * unset variable is formatted as the text "null".
     */
    private static final String ROLE_PROVIDER_PATH_TEMPLATE = "/rest/configuration/account/%s/application/%s/tenant/%s/roleprovider/provider.json";

    @Override
    public CustomRoleProviderConfig readValue(final String tenant, final CustomRoleProviderConfig currentValue) {

        Response response = null;

        try {
            final Connection<HttpURLConnection> connection = createConnection();
            final Request<HttpURLConnection> request = createRequest(tenant);

            response = connection.execute(request);

            // A non-OK status discards any previously cached value by returning null. This differs
            // from the exception path below, which preserves it.
            if (response.isNotOK()) {
                logger.warn("Failed to read configuration for tenant: [{}], null will be returned. Response status code: [{}]", tenant, response.getStatus());
                return null;
            } else {
                String responseBody = extractConfigurationFrom(response.asString());
                logger.debug("Role provider configuration for tenant: [{}] was successfully read. Response body: [{}]", tenant, responseBody);

                return CustomRoleProviderConfig.fromJson(responseBody);
            }
        } catch (Exception exception) {

            // Failures are logged at error level only when both environment variables are set;
            // otherwise they go to debug.
            if (isCloudCase()) {

                logger.error("Failed to read role provider configuration. Previously fetched configuration will be returned.", exception);

            } else {
                logger.debug("Failed to read role provider configuration. Previously fetched configuration will be returned.", exception);
            }

            return currentValue;
        } finally {
            if (response != null) {
                // Runs after either return, so the response is released whether the result was
                // null, parsed or the fallback.
                response.consume();
            }
        }
    }


    private boolean isCloudCase() {

        if (getAccountName() != null && getApplicationName() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Package-private and non-final, so a subclass in this package can supply a different
     * connection.
     */
    Connection<HttpURLConnection> createConnection() {

        return new DomainDBConnection();
    }

    private Request<HttpURLConnection> createRequest(final String tenant) {

        return new URLRequest.Builder().withPath(constructPath(tenant)).withGETMethod().build();
    }

    private String constructPath(final String tenant) {

        return String.format(ROLE_PROVIDER_PATH_TEMPLATE, getAccountName(), getApplicationName(), tenant);
    }

    private String getApplicationName() {

        return System.getenv(HC_APPLICATION);
    }

    private String getAccountName() {

        return System.getenv(HC_ACCOUNT);
    }

    private String extractConfigurationFrom(final String responseBody) {

        logger.debug("Trying to parse response body: [{}] to [{}]", responseBody, ContentData.class);

        final ContentData contentData = new Gson().fromJson(responseBody, ContentData.class);
        // Gson yields null for an empty body, so null is passed on to
        // CustomRoleProviderConfig.fromJson.
        if (contentData == null){
            return null;
        }

        return new String(contentData.getContent(), StandardCharsets.UTF_8);
    }
}
