package com.sap.security.saml2.sp.endpoints;

import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;
import com.sap.security.saml2.cfg.interfaces.SAML2Config;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;
import com.sap.security.saml2.commons.CommonSAML2Utils;
import com.sap.security.saml2.commons.exceptions.SAML2EndpointException;
import com.sap.security.saml2.lib.bindings.HTTPPostBinding;
import com.sap.security.saml2.sp.OriginalUrlCookie;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service Provider endpoint that consumes the SAML 2.0 Response
 * message that contains the SAML 2.0 assertion.
 * 
 * The Service Provider uses the following parameters available in the request:
 * <ul>
 *      <li> SAMLResponse
 *      <li> SAMLart
 *      <li> RelayState
 * </ul> 
 */
public class AssertionConsumerService {

    /**
     * Unique version id for serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Logger for tracing useful debug information (that is neither
     * exception nor error) and for critical errors that should be
     * always logged.
     */
    private static final Logger logger = LoggerFactory.getLogger(
            AssertionConsumerService.class);

    /**
     * Format string used to construct the hidden parameter postTag.
     */
    private static final String PARAMETER_TAG =
            "<input type=\"hidden\" name=\"%s\" value=\"%s\" />";

    /**
     * Name of the endpoint.
     */
    private static final String ENDPOINT_SHORT_NAME = "ACS";

    /**
     * Request method POST
     */
    private static final String REQUEST_METHOD_POST = "POST";

    /**
     * Handles a SAML 2.0 Response message sent by the Identity
     * Provider via HTTP-GET.
     * 
     * @param request The HTTP request.
     * @param response The HTTP response.
     */
    protected void doGet(HttpServletRequest request,
            HttpServletResponse response) {
        
        // handle the request
        handleRequest(request, response);
    }

    /**
     * Handles a SAML 2.0 Response message sent by the Identity
     * Provider via HTTP-POST.
     * 
     * @param request the HTTP request.
     * @param response the HTTP response.
     */
    protected void doPost(HttpServletRequest request,
            HttpServletResponse response) {

        // handle the request
        handleRequest(request, response);
    }
    
    /**
     * Handles an incoming HTTP request.
     * @param request
     * @param response
     */
    private void handleRequest(HttpServletRequest request,
            HttpServletResponse response) {

        // The checks run in a fixed order: configuration lookup, local SP lookup, disabled check,
        // then the HTTPS check. Only after all four pass is the application contacted. Any
        // SAML2EndpointException from these steps ends the request through endpointSendError with
        // the exception's response code.
        try {

            // get the provider name from path info.
            String provider = CommonSAML2Utils.getProviderName((javax.servlet.http.HttpServletRequest) request.originalRequest());

            // check if the provider is default
            boolean isDefaultProvider = (provider == null);

            // get the SP SAML2 configuration
            SAML2Config saml2Config =
                    EndpointsUtil.getSAML2Configuration(
                            isDefaultProvider, provider);

            // get the local SP config
            SAML2LocalSP spConfig =
                    EndpointsUtil.getServiceProvider(saml2Config);

            // check if SAML 2.0 disabled
            EndpointsUtil.checkSAML2Disabled(saml2Config);

            // check if plain HTTP connection is allowed
            checkHTTPSRequirements(request, response, spConfig);

            /*
             *  Request the original application via HTTP-POST or
             *  HTTP-Redirect.
             */
            requestOriginalApplication(request, response, spConfig);


        } catch (SAML2EndpointException e) {

            // send error response
            CommonSAML2Utils.endpointSendError((javax.servlet.http.HttpServletResponse) response.originalResponse(),
                    e.getResponseCode(), e.getMessage());
        }
    }

    /**
     * Requests the original application via HTTP-POST or HTTP-GET. In the
     * proxying scenario the SAML 2.0 data is posted to the application.
     * 
     * <br>Trace details are as follows:
     * <br>Severity: Informational
     * <br>
     * <br>Application endpoint redirect log message format:
     * <br>"Service Provider ACS endpoint redirects to application URL [{0}]."
     * (application URL)
     * <br>
     * <br>Application endpoint post log message format:
     * <br>"Service Provider ACS endpoint posts to application URL [{0}]."
     * (application URL)
     * <br>
     * <br>Severity: Error
     * <br>
     * <br>Application endpoint redirect failure log message format:
     * <br>"Service Provider ACS endpoint could not redirect to application URL. Reason: {0}."
     * (error message)
     * <br>
     * <br>Application endpoint post failure log message format:
     * <br>"Service Provider ACS endpoint could not post to application URL. Reason: {0}."
     * (error message)
     * @param request
     * @param response
     * @param spConfig
     * @throws SAML2EndpointException If the redirect to application
     *      fails.
     */
    private void requestOriginalApplication(HttpServletRequest request,
            HttpServletResponse response, SAML2LocalSP spConfig)
            throws SAML2EndpointException {

        /*
         * Get the parameters needed for deciding to which application
         * and with which method to send the request.
         */
        // Check if this is a proxying scenario
        if (isProxyingScenario(request, response, spConfig)) {
            // In the proxying scenario the result is always an HTML form POST, whatever the method
            // of this request. Only the SAML data is forwarded, not the other request parameters.
            handleProxyScenario(request, response, spConfig);
        } else {

            /*
             * Handle "normal" non-proxying scenario.
             */
            // extract application URL from RelayState
            String applicationUrl = extractApplicationURL(
                    request, response, spConfig);

            // determine original request was POST
            boolean isOriginalRequestPOST =
                    isOriginalRequestPost(request, applicationUrl);

            /*
             * Send the request to application via HTTP-Redirect or HTTP-POST.
             */
            // Check is it REDIRECT or POST
            if (!isCurrentRequestPost(request) && !isOriginalRequestPOST) {
                // A redirect is used only when neither this request nor the original one was POST.
                // If either one was POST, the data goes to the application as an auto-posted form.
                redirectToApplication(request, response, applicationUrl);
            } else {
                /*
                 * For a POST request, the whole request needs to be forwarded,
                 * so that application can get its POST data
                 */
                Map postParams =
                        preparePostParameters(request, isOriginalRequestPOST);
                // The map given here holds String[] values copied from the request, plus a plain
                // String for "saml2post". addPostParameter accepts both value types.
                postToApplication(request, response, postParams, applicationUrl);
            }
        }
    }

    /**
     * Prepares the HTTP-POST request parameters for the application.
     * 
     * @param request request
     * @param isOriginalRequestPOST flag stating whether the original
     *      request was POST
     * @return the post parameters  map object
     */
    private Map preparePostParameters(HttpServletRequest request,
            boolean isOriginalRequestPOST) {

        // get request parameters
        Map postParams = request.getParameterMap();

        // allocate map to hold post parameters
        Map result = new HashMap(postParams);

        // The parameters are copied into a new map, so the request's own map is never written to.
        // Any incoming "saml2post" value is replaced by this flag, so the application sees "true"
        // or "false" exactly once.
        if (isOriginalRequestPOST) {
            result.put("saml2post", "true");
        } else {
            result.put("saml2post", "false");
        }

        return result;
    }

    /**
     * Posts the SAML data to the application URL under Proxy-prefixed names. If both SAMLResponse
     * and SAMLart are present, only the response is forwarded. If neither is present, the form
     * carries at most ProxyRelayState.
     */
    private void handleProxyScenario(HttpServletRequest request,
            HttpServletResponse response, SAML2LocalSP spConfig)
            throws SAML2EndpointException {

        // extract application URL from RelayState
        String applicationUrl = extractApplicationURL(
                request, response, spConfig);

        // check if assertion or artifact in request
        Map<String, String[]> postParameters = new HashMap<>();

        // These are read as raw request parameters and posted on unchanged.
        String saml2Response =
                request.getParameter("SAMLResponse");
        String artifact =
                request.getParameter("SAMLart");
        String relayState =
                request.getParameter("RelayState");

        // set saml assertion or artifact
        if (saml2Response != null) {
            postParameters.put(
                    "ProxySAMLResponse",
                    new String[] { saml2Response });
        } else {
            // The artifact is forwarded only when no SAMLResponse is present.
            if (artifact != null) {
                postParameters.put(
                        "ProxySAMLart",
                        new String[] { artifact });
            }
        }

        // add relay state, if present
        if (relayState != null) {
            // The relay state is forwarded whenever it is present, alongside either the response
            // or the artifact.
            postParameters.put(
                    "ProxyRelayState",
                    new String[] { relayState });
        }

        // send to the application via POST
        postToApplication(request, response, postParameters, applicationUrl);
    }

    /**
     * Redirects the request to the application URL.
     * This is done directly without additional page between this
     * application and the real application.
     * 
     * <br>Trace details are as follows:
     * <br>Severity: Informational
     * <br>
     * <br>Application endpoint redirect log message format:
     * <br>"Service Provider ACS endpoint redirects to application URL [{0}]."
     * (application URL)
     * <br>
     * <br>
     * <br>Severity: Error
     * <br>
     * <br>Application endpoint redirect failure log message format:
     * <br>"Service Provider ACS endpoint could not redirect to application URL. Reason: {0}."
     * (error message)
     * 
     * @param request The HTTP request.
     * @param applicationUrl The application url.
     * 
     * @throws SAML2EndpointException If the redirect to application
     *      fails.
     */
    private void redirectToApplication(HttpServletRequest request,
            HttpServletResponse response, String applicationUrl)
            throws SAML2EndpointException {

        // The whole query string of this request is carried over to the application, including any
        // SAML parameters it contains.
        String queryString = request.getQueryString();

        // The separator depends on whether the target already has a query. For example "/app" with
        // "a=b" gives "/app?a=b", and "/app?x=1" with "a=b" gives "/app?x=1&a=b".
        if (queryString != null) {

            // check if application already contains query string
            if (applicationUrl.indexOf('?') == -1) {
                applicationUrl += ("?" + queryString);
            } else {
                applicationUrl += ("&" + queryString);
            }
        }

        // A failed redirect is logged and turned into a SAML2EndpointException, so handleRequest
        // answers with an error instead of returning silently.
        try {

            // send redirect
            response.sendRedirect(applicationUrl);

            // trace % log level
            if (logger.isInfoEnabled()) {
                logger.info(
                        "Service Provider ACS endpoint redirects to application URL [{}].",
                        applicationUrl);
            }

        } catch (IOException e) {

            // log exception
            logger.error("Could not redirect to application URL.", e);

            // log error message
            logger.error(
                    "ASJ.saml20_sp.010045#Service Provider ACS endpoint could not "
                            + "redirect to application URL. Reason: {}",
                    e.getMessage(), e);

            // throw exception
            throw new SAML2EndpointException(
                    "Service Provider ACS endpoint could not redirect to "
                            + "application URL. Reason: " + e.getMessage());
        }
    }

    /**
     * Forwards a saml assertion to the application via post.
     * 
     * <br>Trace details are as follows:
     * <br>Severity: Informational
     * <br>
     * <br>Application endpoint post log message format:
     * <br>"Service Provider ACS endpoint posts to application URL [{0}]."
     * (application URL)
     * <br>
     * <br>Severity: Error
     * <br>
     * <br>Application endpoint post failure log message format:
     * <br>"Service Provider ACS endpoint could not post to application URL. Reason: {0}."
     * (error message)
     * 
     * @param request request
     * @param response response
     * @param postParameters the HTTP POST parameters
     * @param applicationUrl The application url.
     * 
     * @throws SAML2EndpointException If the redirect
     *      to application fails.
     */
    private void postToApplication(HttpServletRequest request,
            HttpServletResponse response, Map<String, String[]> postParameters,
            String applicationUrl) throws SAML2EndpointException {

        // build post request
        String post = buildPostRequest(
                request, postParameters, applicationUrl);

        // A failed form write is handled the same way as a failed redirect: it is logged and
        // rethrown as a SAML2EndpointException.
        try {

            // send HTML form
            HTTPPostBinding.sendHTMLForm((javax.servlet.http.HttpServletResponse) response.originalResponse(), post);

            // log % trace if enabled
            if (logger.isInfoEnabled()) {
                logger.info(
                        "Service Provider ACS endpoint posts to application URL [{}].",
                        applicationUrl);
            }

        } catch (IOException e) {

            // log exception
            logger.error("Could not post to application URL.", e);

            // log error message
            logger.error(
                    "ASJ.saml20_sp.010048#Service Provider ACS endpoint could not "
                            + "post to application URL. Reason: {}", e.getMessage());

            // throw exception
            throw new SAML2EndpointException(
                    "Service Provider ACS endpoint could not post to application URL. Reason: "
                            + e.getMessage());
        }
    }

    /**
     * Checks if we are dealing with a saml2 proxying scenario
     * 
     * @param request
     * @param response
     * @param spConfig
     * 
     * @return flag if the proxying scenario is true or false
     * @throws SAML2EndpointException
     */
    private boolean isProxyingScenario(HttpServletRequest request,
            HttpServletResponse response, SAML2LocalSP spConfig)
            throws SAML2EndpointException {

        // get relay state
        String relayState = HTTPPostBinding.extractSAMLRelayState((javax.servlet.http.HttpServletRequest) request.originalRequest());

        // determine if relay state contains original url cookie
        if (OriginalUrlCookie.isOriginalUrlCookieName(relayState)) {

            // get original url cookie
            OriginalUrlCookie ouc = EndpointsUtil.getOriginalUrlCookie(
                    request, response, spConfig, relayState,
                    ENDPOINT_SHORT_NAME);

            // if cookie proxying flag is set, we have a proxying scenario
            if (ouc.isProxyingFlag()) {
                // Proxying is recognised only when the relay state names an original URL cookie
                // and that cookie carries the proxying flag. An alias, or an empty relay state,
                // never leads to proxying.
                return true;
            }
        }

        // conditions not met
        return false;
    }

    /**
     * Extracts original application URL from the SAML 2.0 relay state.
     * The SAML 2.0 relay state contains either the name of the original
     * URL cookie, an alias, or nothing, in which case the default
     * entrance location is used.
     * 
     * <br>Trace details are as follows:
     * <br>Severity: Error
     * <br>
     * <br>Application URL extraction failure log message format:
     * <br>"Service Provider ACS endpoint could not extract application URL from request. Reason: {0}"
     * (Error message)
     * <br>
     * <br>Application URL not extracted internal error reply message format:
     * <br>"Service Provider ACS endpoint could not extract application URL from request."
     * 
     * @param request The HTTP request.
     * @param response The HTTP response.
     * @param spConfig The service provider configuration.
     * 
     * @return the stored application URL.
     * 
     * @throws SAML2EndpointException
     */
    private String extractApplicationURL(HttpServletRequest request,
            HttpServletResponse response, SAML2LocalSP spConfig)
            throws SAML2EndpointException {

        /*
         * Get relay state parameter from the request
         */
        String relayState = null;
        // Any exception from relay state extraction, not only checked ones, is logged with its
        // details. The error reply stays generic and does not include the cause.
        try {
            relayState = HTTPPostBinding.extractSAMLRelayState((javax.servlet.http.HttpServletRequest) request.originalRequest());

        } catch (Exception e) {

            // log exception
            logger.error("Could not extract application URL cookie.", e);

            // log error message
            logger.error(
                    "ASJ.saml20_sp.010044#Service Provider ACS endpoint could not "
                            + "extract application URL from request. Reason: {}",
                    e.getMessage(), e);
 
            // throw exception
            throw new SAML2EndpointException(
                    "Service Provider ACS endpoint could " +
                    "not extract application URL from request.");
        }

        /*
         * Determine what to return based of the relay state
         */
        String location = null;

        // The cookie-name check runs first, so a relay state that names an original URL cookie is
        // never looked up as an alias. A null or empty relay state selects the default entrance
        // location. Any other value is treated as an alias.
        if (OriginalUrlCookie.isOriginalUrlCookieName(relayState)) {

            // determine application location from the original URL cookie
            location = EndpointsUtil.getOriginalApplicationUrl(
                    request, response, spConfig, relayState,
                    ENDPOINT_SHORT_NAME);
        } else if ((relayState == null) || (relayState.length() == 0)) {

            // get default entrance location
            location = getDefaultEntranceLocation(spConfig);
        } else {

            // get application URL from alias
            location = getApplicationUrlFromAlias(relayState, spConfig);
        }
        return location;
    }

    /**
     * Check if current request was performed by POST method.
     * 
     * @param request request
     * 
     * @return true if post method, else false
     */
    private boolean isCurrentRequestPost(HttpServletRequest request) {
        // The comparison ignores case, so "post" and "POST" are both treated as POST.
        return REQUEST_METHOD_POST.equalsIgnoreCase(request.getMethod());
    }

    /**
     * Check if original request was performed by POST method.
     * 
     * @param request request
     * @param applicationUrl
     * 
     * @return true if original method was post, else false
     */
    private boolean isOriginalRequestPost(HttpServletRequest request,
            String applicationUrl) throws SAML2EndpointException {

        // determine if the request passed the parameter
        // saml2post=true
        boolean shouldPost = false;
        // An explicit saml2post request parameter takes priority over the application URL. Any
        // value other than "true" (case ignored) counts as false. For example, "TRUE" gives true
        // and "yes" gives false.
        String saml2Post = request.getParameter("saml2post");
        if (saml2Post != null) {
            shouldPost = "true".equalsIgnoreCase(saml2Post);
        } else {

            // parse applicationUrl to get the parameter
            String decodedRelayState = null;
            try {
                // The URL is decoded first so that an encoded marker such as "saml2post%3Dtrue" is
                // matched as well.
                decodedRelayState = URLDecoder.decode(applicationUrl, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {

                // log error
                logger.error("Could not decode application URL.", e);

                // log error
                logger.error(
                        "ASJ.saml20_sp.010050#Service Provider ACS endpoint could not "
                                + "decode application URL [{}] received in relay state.",
                        applicationUrl, e);

                // throw exception
                throw new SAML2EndpointException(
                        "Service Provider ACS endpoint could not decode "
                                + "application URL received in relay state.");
            }

            // This is a plain, case-sensitive substring search over the whole decoded URL, not a
            // parse of the query parameters. For example, "/app?x=1&saml2post=true" gives true.
            String searchString = "saml2post=true";
            shouldPost = (decodedRelayState.indexOf(searchString) != -1);
        }

        return shouldPost;
    }

    /**
     * Creates an HTTP POST form for the original request.
     * 
     * @param request The HTTP request.
     * @param postParameters post parameters to be used instead of
     *      request parameters if not <code>null</code>
     * @param action The application URL where to send the HTTP POST request.
     * 
     * @return the HTML form containing the data of the original request.
     */
    private String buildPostRequest(HttpServletRequest request,
            Map<String, String[]> postParameters, String action) {

        // get locale
        Locale locale = request.getLocale();

        // 500 is only the starting capacity; the builder grows as needed.
        StringBuilder sb = new StringBuilder(500);

        // add form beginning
        sb.append(HTTPPostBinding.getFormBeginning(action, locale));

        // use request parameters for post parameters
        if (postParameters == null) {
            // Both callers in this class pass a non-null map, so this fallback is used only by
            // other callers.
            postParameters = request.getParameterMap();
        }

        // add form parameters
        addPostParameters(postParameters, sb);

        // add form ending
        sb.append(HTTPPostBinding.getFormEnding(locale));

        // return form as string
        return sb.toString();
    }

    /**
     * Creates a HTTP post data.
     * 
     * @param postParameters parameters to be added to the string
     *      builder
     * @param sb StringBuilder for the post data
     */
    private void addPostParameters(Map<String, String[]> postParameters, StringBuilder sb) {

        // get parameter set
        if (!postParameters.isEmpty()) {

            // iterate over parameters and add values
            // to string buffer
            for (Iterator iter = postParameters.entrySet().iterator();
                    iter.hasNext();) {

                // get name value pair
                Map.Entry pair = (Map.Entry) iter.next();

                // get name
                String name = (String) pair.getKey();

                // attempt to support multivalue parameters
                Object value = pair.getValue();

                // add post parameter
                addPostParameter(sb, name, value);
            }

        }
    }

    /**
     * Adds one hidden input for a parameter. For a String[] value only the first element is used.
     * A plain String value is used as is. Any other value type is logged and skipped. A null value
     * or an empty array adds nothing.
     */
    private void addPostParameter(StringBuilder sb, String name,
            Object value) {

        // determine whether value is String or String array
        String paramValue = null;
        if (value instanceof String[]) {

            // get first value
            String[] values = (String[]) value;

            // no values
            if (values.length == 0) {

                // use null value
                paramValue = null;
            } else {

                // use only first value
                paramValue = values[0];
            }

        } else if (value instanceof String) {

            // use directly
            paramValue = (String) value;
        } else {

            // log invalid object
            logger.error("Invalid request parameter value object: {}",
                    value);
            return;
        }

        // CR and LF are stripped from the value before both the name and the value are
        // HTML-encoded. For example, "a\r\nb" becomes "ab". Names are encoded but not stripped.
        if (paramValue != null) {
            // Sanitize any line breaks before emitting the parameter
            // value
            paramValue = paramValue.replaceAll("[\n\r]", "");

            // construct and add post param to string
            String tag = String.format(PARAMETER_TAG,
                    HTTPPostBinding.encodeHTML(name),
                    HTTPPostBinding.encodeHTML(paramValue));
            sb.append(tag);
        }
    }

    /**
     * Checks if the current request is performed over HTTPS if plain HTTP
     * connections are not enabled.
     * 
     * <br>Trace details are as follows:
     * <br>Severity: Warning
     * <br>
     * <br>Unsecured HTTP request not allowed warning log message format:
     * <br>"ASJ.saml20_sp.010004#Service Provider ACS endpoint received unsecured request over HTTP that is not allowed."
     * <br>
     * <br>Unsecured request received error reply message format:
     * <br>"Service Provider ACS endpoint received unsecured request over HTTP that is not allowed."
     * 
     * @param request
     * @param response
     * @param spConfig
     * 
     * @throws SAML2EndpointException If unsecured request is not allowed.
     */
    private void checkHTTPSRequirements(HttpServletRequest request,
            HttpServletResponse response, SAML2LocalSP spConfig)
            throws SAML2EndpointException {

        // A plain HTTP request is rejected only when the configuration disallows plain HTTP and
        // the request is not secure. Either condition alone lets the request through.
        if (!spConfig.isPlainHTTPConnectionsEnabled() && !request.isSecure()) {
            /*
             * If plain HTTP connections are not enabled and
             * the request was sent over plain HTTP, the error is logged and an
             * exception is thrown.
             */
            logger.warn(
                    "ASJ.saml20_sp.010004#Service Provider ACS endpoint received "
                            + "unsecured request over HTTP that is not allowed.");

            // sendError is skipped on a committed response, because the servlet API throws
            // IllegalStateException in that case. If sending fails with an IOException, it is only
            // logged.
            if (!response.isCommitted()) {
                try {
                    // send error 401
                    response.sendError(401,
                            "Service Provider ACS endpoint received unsecured "
                            + "request over HTTP that is not allowed.");
                } catch (IOException e) {
                    logger.error("Sending error response failed.", e);
                }
            }

            // The exception is thrown even after the 401 was sent, so handleRequest stops before
            // contacting the application.
            throw new SAML2EndpointException(
                    401,
                    "Service Provider ACS endpoint received unsecured "
                    + "request over HTTP that is not allowed.");
        }
    }

    /**
     * Get default entrance location for IdP-initiated single sign-on.
     * 
     * @param spConfig the service provider configuration.
     * 
     * @return the default entrance location.
     * @throws SAML2EndpointException If default entrance location is
     *      not configured or is <code>null</code>.
     */
    private String getDefaultEntranceLocation(SAML2LocalSP spConfig)
            throws SAML2EndpointException {

        // get default entrance location from service provider configuration
        String defaultLocation = spConfig.getDefaultEntranceLocation();

        // check if default entrance location is configured and not "empty"
        if ((defaultLocation == null) || defaultLocation.length() == 0) {

            // log error that there is no default entrance location configured
            logger.error(
                    "ASJ.saml20_sp.010056#Service Provider ACS endpoint has "
                            + "no default entrance location configured.");

            // throw exception
            throw new SAML2EndpointException(
                    "Service Provider could not redirect to application URL because of configuration error.");
        }

        // trace/log level
        if (logger.isDebugEnabled()) {
            logger.debug(
                    "Service Provider ACS endpoint uses the configured default "
                            + "location [{}] as application URL.",
                    defaultLocation);
        }

        // return default entrance location
        return defaultLocation;
    }

    /**
     * Get application URL from alias.
     * 
     * @param relayState relay state received as parameter
     * @param spConfig the service provider configuration.
     * 
     * @return the application URL.
     * @throws SAML2EndpointException If the alias is not configured or
     *      its application URL is not a relative URL.
     */
    private String getApplicationUrlFromAlias(String relayState,
            SAML2LocalSP spConfig) throws SAML2EndpointException {

        // determine relay state alias, which is the alias, possibly
        // followed by a question mark and query string parameters.
        String alias = null;
        // The alias is the part of the relay state before the first '?'. The rest is kept together
        // with its leading '?'. For example, "home?x=1" gives alias "home" and query string
        // "?x=1".
        String queryString = null;

        // compute query string index
        int pos = relayState.indexOf('?');

        if (pos != -1) {

            // we have a relay state with a query string parameters
            // compute alias
            alias = relayState.substring(0, pos);

            queryString = relayState.substring(pos);

            // trace
            if (logger.isDebugEnabled()) {
                logger.debug(
                        "Relay state contains an alias with query string parameters. \n"
                                + "Alias used to find application URL: {} \n"
                                + "Query string parameters: {}", alias,
                        queryString);
            }

        } else {
            // we have only the alias in the relay state
            alias = relayState;
        }

        // get application URL that is associated with the alias in the relay state
        String location = spConfig.getEntranceLocation(alias);

        // An alias missing from the configuration is treated as a bad request and answered with
        // 400.
        if (location == null) {

            logger.warn(
                    "ASJ.saml20_sp.010058#Service Provider ACS endpoint has received a "
                            + "relay state that contains an alias [{}] which is not among "
                            + "the configured ones.",
                    alias);

            throw new SAML2EndpointException(
                    400,
                    "Service Provider ACS endpoint has received a " +
                    "relay state that contains an alias [" + alias + "] " +
                    "which is not among the configured ones.");
        }

        // check if the application url is NOT a relative URL
        if (!location.startsWith("/")) {

            // log error
            logger.error(
                    "ASJ.saml20_sp.010057#Service Provider ACS endpoint has an alias [{}] "
                            + "configured for the IdP-Initiated SSO profile that contains application URL "
                            + "[{}] which is not a relative URL.", alias, location);

            // Only locations starting with "/" are accepted, so an alias can only lead to a path
            // on the same host.
            throw new SAML2EndpointException(
                    "Service Provider could not redirect to application " +
                    "URL because of configuration error.");
        }

        // add query string parameters
        if (queryString != null) {

            // compute query string index
            int qsIndex = location.indexOf('?');

            // The stored query string starts with '?'. It is dropped when the location already has
            // a query. For example, "/app?a=1" with "?x=1" gives "/app?a=1&x=1", and "/app" with
            // "?x=1" gives "/app?x=1".
            if (qsIndex != -1) {
                
                // location already contains a query string, add it
                // with leading & without ?
                location += ("&" + queryString.substring(1));

            } else {

                // no query string yet, add with ?
                location += queryString;
            }
        }

        // Trace.
        if (logger.isDebugEnabled()) {

            logger.debug(
                    "Service Provider successfully mapped received relay state [{}] "
                            + "to application URL [{}].",
                    relayState, location);
        }

        return location;
    }
}
