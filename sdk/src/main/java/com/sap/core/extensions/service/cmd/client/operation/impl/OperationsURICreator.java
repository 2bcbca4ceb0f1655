/*
 * Builds Operations API URIs whose host is the extension service's short URL joined to the
 * landscape host, followed by the account, the operation name and, optionally, an operation id and
 * a resource name. The landscape host is normalized once at construction, while the short URL is
 * fetched from the provider on each call.
 */
package com.sap.core.extensions.service.cmd.client.operation.impl;

import java.net.MalformedURLException;
import java.net.URL;

class OperationsURICreator {
    /**
     * The first two placeholders are the short URL and then the landscape host, so every pattern
     * below keeps that order before its own account, name, id and resource arguments.
     */
    private static final String OPERATIONS_API_PATH_PATTERN = "https://%s.%s/rest/api/v1/";
    private static final String OPERATIONS_PATTERN = OPERATIONS_API_PATH_PATTERN + "accounts/%s/operations/%s";
    private static final String OPERATION_PATTERN = OPERATIONS_API_PATH_PATTERN + "accounts/%s/operations/%s/%d";
    private static final String OPERATION_RESOURCE_PATTERN = OPERATIONS_API_PATH_PATTERN + "accounts/%s/operations/%s/%d/%s";

    private final String landscapeHost;

    private ExtensionServiceLocationProvider extensionServiceLocationProvider;

    OperationsURICreator(String landscapeHost) {
        this(landscapeHost, new ExtensionServiceLocationProvider());
    }

    OperationsURICreator(String landscapeHost, ExtensionServiceLocationProvider extensionServiceLocationProvider) {
        this.landscapeHost = getHost(landscapeHost);
        this.extensionServiceLocationProvider = extensionServiceLocationProvider;
    }

    // When providing the landscape host, user may accidentally include the scheme, thus we strip it
    // leaving the pure host
    private String getHost(String cmdLandscapeHost) {
        try {
            // With a scheme, getAuthority keeps the host and any port; a bare host has no
            // protocol, so URL throws and the value is kept unchanged.
            return new URL(cmdLandscapeHost).getAuthority();
        } catch (MalformedURLException e) {
            return cmdLandscapeHost;
        }
    }

    public String createOperationsURI(String account, String operationName) {
        // The location file is read again for every URI built, so a missing short URL fails here
        // with IllegalStateException.
        String extSvcShortURI = this.extensionServiceLocationProvider.get().getShortURL();
        return String.format(OPERATIONS_PATTERN, extSvcShortURI, landscapeHost, account, operationName);
    }

    public String createOperationURI(String account, String operationName, long operationId) {
        String extSvcShortURI = this.extensionServiceLocationProvider.get().getShortURL();
        return String.format(OPERATION_PATTERN, extSvcShortURI, landscapeHost, account, operationName, operationId);
    }

    /**
     * For example, account "acc", name "op", id 42 and resource "tiles" give a path ending in
     * accounts/acc/operations/op/42/tiles.
     */
    public String createOperationResourceURI(String account, String operationName, long operationId, String resource) {
        String extSvcShortURI = this.extensionServiceLocationProvider.get().getShortURL();
        return String.format(OPERATION_RESOURCE_PATTERN, extSvcShortURI, landscapeHost, account, operationName, operationId, resource);
    }
}
