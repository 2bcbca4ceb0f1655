/*
 * Sets the P3P response header from the tenant cookie configuration unless the response already
 * carries one.
 */
package com.sap.core.jpaas.security.auth.service;

import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;

/**
 * Responsible to add the P3P header on response
 * 
 */
public class P3PHeaderHandler {

    private static final String P3P_HEADER_NAME = "P3P";
    private static final String P3P_HEADER_DISABLED = "disable";


    public static void handleP3PHeader(HttpServletResponse response) {

        if (!response.containsHeader(P3P_HEADER_NAME)) {
            TenantSessionCookieConfigration cfg = TenantSessionCookieConfigration.getInstance();
            String value = cfg.getP3pHeader();
            // The configured value "disable" suppresses the header, a null value falls back to the
            // default policy string, and any other value is sent as it is.
            if (!P3P_HEADER_DISABLED.equals(value)) {
                if (value == null) {
                    value = TenantSessionCookieConfigration.P3P_HEADER_DEFAULT;
                }
                // add the P3P header unless it is disabled
                response.setHeader(P3P_HEADER_NAME, value);
            }
        }
    }
}
