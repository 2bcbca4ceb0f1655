/*
 * Resolves the tenant of each request in a Tomcat pipeline valve, makes its data current while the
 * rest of the pipeline runs, and rejects requests that name an unknown tenant.
 * readTenantIdFromRequest takes the id from the server name or a header. invoke looks the id up
 * through the accessor, passing the URL prefix as well during downtime. After the next valve
 * returns or throws, the account name is stored as a request note and the current tenant is
 * removed.
 */
package com.sap.core.tenant.valve;

import com.google.common.annotations.VisibleForTesting;
import com.sap.core.tenant.common.TenantAdministrationException;
import com.sap.core.tenant.common.TenantData;
import com.sap.core.tenant.common.TenantDataAccessor;
import com.sap.core.tenant.common.TenantUtils;
import com.sap.core.tenant.valve.helper.TenantValveHelper;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.LifecycleException;
import org.apache.catalina.Valve;
import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.valves.ValveBase;
import org.apache.log4j.Logger;

public class TenantValidationValve extends ValveBase {

    private static final Logger LOGGER = Logger.getLogger(TenantValidationValve.class.getName());
    private static final String HEADER_CERT = "SSL_CLIENT_CERT";

    private static final String REQUEST_HEADER_DOWNTIME = "hc_downtime";

    private static final String KEY_ACCOUNT_NAME_OF_TENANT = "account";

    /**
     * Assigned by initTenantDataAccessor from the constructor, so a subclass that overrides that
     * method supplies its own accessor.
     */
    protected TenantDataAccessor accessor;

    private TenantUtils tenantUtils;

    public TenantValidationValve() {
        // Passing true tells ValveBase that this valve supports asynchronous requests.
        super(true);
        this.tenantUtils = new TenantUtils();
        initTenantDataAccessor();
    }

    @Override
    public void invoke(Request request, Response response) throws IOException, ServletException {

        String tenantId = readTenantIdFromRequest(request);

        if (LOGGER.isDebugEnabled()) {
            if (isValidTenantHostname(tenantId)) {
                LOGGER.debug(String.format("Supplied Tenant Id [%s] is valid.", tenantId));
            } else {
                LOGGER.debug(String.format("Supplied Tenant Id [%s] is not valid. Default tenant will be used.",
                        tenantId));
            }
        }

        TenantData tenantData;

        // Only the exact lowercase value "true" marks downtime; "TRUE" or "yes" take the normal
        // lookup.
        final boolean isDowntime = Boolean.TRUE.toString().equals(request.getHeader(REQUEST_HEADER_DOWNTIME));

        try {
            if (isDowntime) {
                final String serverName = request.getServerName();
                final String urlPrefix = tenantUtils.getUrlPrefix(serverName);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Detected downtime" + " of app with URL prefix=" + urlPrefix);
                }
                tenantData = accessor.getTenantData(tenantId, urlPrefix);
            } else {
                tenantData = accessor.getTenantData(tenantId);
            }

            // An id that resolves to no tenant gets 503 and stops the pipeline, while a request
            // with no id at all continues without tenant data.
            if (tenantId != null && tenantData == null) {
                LOGGER.warn("There is an attempt accessing this application with not valid tenant: " + tenantId);
                sendError(response, HttpServletResponse.SC_SERVICE_UNAVAILABLE);
                return;
            }
        } catch (TenantAdministrationException e) {
            // A failed lookup also answers 503 and does not call the next valve.
            LOGGER.error("Error while retrieving tenant data", e);
            sendError(response, HttpServletResponse.SC_SERVICE_UNAVAILABLE);
            return;
        }

        if (tenantData != null) {
            // Made current before the next valve runs so that code further down the pipeline can
            // read it; the finally block below removes it again.
            accessor.setCurrentTenantAndInherit(tenantData);
        } else {
            LOGGER.debug("Tenant data is unavailable for the current request.");
        }

        try {

            invokeNextValve(request, response);

        } finally {
            // The note is written on every path through the pipeline, as null when no tenant data
            // was found.
            if (tenantData == null) {
                LOGGER.debug("Null value is retrieved for tenant data.");
                request.setNote(KEY_ACCOUNT_NAME_OF_TENANT, null);
            } else {
                LOGGER.debug("Account name is added as a Catalina request note with name: "
                        + KEY_ACCOUNT_NAME_OF_TENANT + " and value: " + tenantData.getAccountName());
                request.setNote(KEY_ACCOUNT_NAME_OF_TENANT, tenantData.getAccountName());
            }
            // Removed after each request so that a reused worker thread does not carry this tenant
            // into the next request.
            accessor.removeCurrentTenant();
        }
    }

    @VisibleForTesting
    String readTenantIdFromRequest(Request request) {
        String tenantId = null;

        // When the ignore header holds "true" in any case, the server name is skipped and only the
        // tenant header is read.
        boolean readTenantFromUrlOrHeader = !shouldIgnoreTenantFromUrl(request);

        if (readTenantFromUrlOrHeader) {
            final String serverName = request.getServerName();
            tenantId = tenantUtils.getTenantId(serverName);

            if (tenantId == null) {
                // try header value only if nothing is extracted from server name
                tenantId = readTenantFromHeader(request);
            }
        } else {
            tenantId = readTenantFromHeader(request);
        }

        // The header names are fetched only when debug logging is on, since only the log message
        // needs them.
        if (tenantId == null && LOGGER.isDebugEnabled()) {

            final String tenantHeaderName = accessor.getTenantHeaderName();
            final String ignoreTenantFromUrlHeaderName = accessor.getIgnoreTenantFromURLHeaderName();

            LOGGER.debug(String.format(
                    "Could not extract tenantId from request - URL: %s, method: %s, %s: %s, %s: %s",
                    request.getRequestURL(),
                    request.getMethod(),
                    tenantHeaderName, request.getHeader(tenantHeaderName),
                    ignoreTenantFromUrlHeaderName, request.getHeader(ignoreTenantFromUrlHeaderName)));
        }

        return tenantId;
    }

    private boolean shouldIgnoreTenantFromUrl(Request request) {
        final String ignoreTenantFromUrl = request.getHeader(accessor.getIgnoreTenantFromURLHeaderName());

        if (ignoreTenantFromUrl == null) {
            return false;
        }

        // Boolean.valueOf gives true only for "true" ignoring case, so any other value keeps the
        // server name in use.
        return Boolean.valueOf(ignoreTenantFromUrl);
    }

    private String readTenantFromHeader(Request request) {
        return request.getHeader(accessor.getTenantHeaderName());
    }

    protected void sendError(Response response, int errorCode) throws IOException {

        // setError marks the response as failed first; reset throws IllegalStateException once the
        // response is committed, and that case is only logged.
        response.setError();
        try {

            response.reset();
            response.setContentType("text/html");
            response.setCharacterEncoding("utf-8");

            // The message text comes from the valve's StringManager under "http." plus the code,
            // for example "http.503" for SC_SERVICE_UNAVAILABLE.
            String errorMessage = sm.getString("http." + Integer.toString(errorCode));

            response.sendError(errorCode, errorMessage);

        } catch (IllegalStateException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(e);
            }
            // Ignore
        }
        // Catalina's sendError suspends the response; this lifts the suspension on both paths,
        // including when reset failed.
        response.setSuspended(false);
    }

    private boolean isValidTenantHostname(String tenantHostname) {

        // Valid means non-null and non-empty; the result only picks which debug message invoke
        // logs.
        if (tenantHostname != null && !tenantHostname.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    private void invokeNextValve(Request request, Response response) throws IOException, ServletException {
        // Pass this request on to the next valve in our pipeline
        Valve nextValve = getNext();
        // When this is the last valve there is nothing after it and the request ends here.
        if (nextValve != null) {
            nextValve.invoke(request, response);
        }
    }

    @Override
    public void startInternal() throws LifecycleException {
        super.startInternal();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("TenantValidationValve.start() method is called");
        }
    }

    @Override
    public void stopInternal() throws LifecycleException {
        super.stopInternal();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("TenantValidationValve.stop() method is called");
        }
    }

    protected void initTenantDataAccessor() {
        this.accessor = new TenantValveHelper();
    }

    /**
     * Uses the same key lookup as sendError, so code 503 reads "http.503".
     */
    protected String getHttpErrorMesage(int errorCode) {
        return sm.getString("http." + Integer.toString(errorCode));
    }
}
