/*
 * Builds request URLs and paths for the monitoring client. buildUrl joins a base URL and a path,
 * and buildPath fills a format template with URL-encoded parameters. buildContextPath maps a
 * landscape context onto one of three path levels (account, app or component), and buildUri adds a
 * further path after that prefix.
 */
package com.sap.core.monitoring.distribution.utils;

import com.sap.core.monitoring.commons.LandscapeContext;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

/**
 * Default http request builder utilities.
 *
 */
public class ClientBuilderUtils {

    private static final String ACCOUNT_LEVEL_PATH = "/accounts/%s";
    private static final String APPLICATION_LEVEL_PATH = "/accounts/%s/apps/%s";
    private static final String COMPONENT_LEVEL_PATH = "/accounts/%s/apps/%s/components/%s";

    public static String buildUrl(String baseUrl, String basePath) {
        ClientValidationUtils.validateNotNullOrEmpty(baseUrl, basePath);
        URI baseUri = URI.create(baseUrl);
        URI fullUri = baseUri.resolve(basePath);
        String fullUrl = fullUri.toString();
        ClientValidationUtils.validateUrlFormat(fullUrl);
        return fullUrl;
    }

    public static String buildPath(String pathTemplate, String... parameters) {
        // URL encode parameters
        Object[] encodedParameters = new String[parameters.length];
        for (int i = 0; i < parameters.length; ++i) {
            encodedParameters[i] = encode(parameters[i]);
        }
        return String.format(pathTemplate, encodedParameters);
    }

    public static String buildUri(LandscapeContext context, String additionalPath) {
        return buildContextPath(context) + additionalPath;
    }

    public static String buildContextPath(LandscapeContext context) {
        if (context == null) {
            throw new IllegalArgumentException("Context is mandatory");
        }
        LandscapeContext.Type contextType = context.getType();
        switch (contextType) {
        case SPACE:
            // Context values go into the template as they are, without the encoding that buildPath
            // applies.
            return String.format(ACCOUNT_LEVEL_PATH, context.getSpace());
        case APPLIANCE:
            return String.format(APPLICATION_LEVEL_PATH, context.getSpace(), context.getAppliance());
        case COMPONENT:
            return String.format(COMPONENT_LEVEL_PATH, context.getSpace(), context.getAppliance(),
                    context.getComponent());
        default:
            throw new IllegalArgumentException(String.format("Context type %s is not supported", contextType));
        }
    }

    private static String encode(String parameter) {
        if (parameter == null) {
            return null;
        }
        try {
            return URLEncoder.encode(parameter, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(String.format("%s is not supported", "UTF-8"));
        }
    }
}
