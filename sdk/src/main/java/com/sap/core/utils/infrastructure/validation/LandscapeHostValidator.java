package com.sap.core.utils.infrastructure.validation;

import com.sap.core.utils.infrastructure.validation.certificate.CertificatesFinder;
import com.sap.core.utils.infrastructure.validation.i18n.Messages;
import com.sap.core.utils.security.logon.BasicAuthHttpClientProvider;
import com.sap.core.utils.security.logon.LogonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

/**
 * This class contains common methods for landscape host validation.
 * 
 */
@SuppressWarnings("deprecation")
public class LandscapeHostValidator {
    /**
     * A maintenance mode message. This message is supposed to be displayed if the developer tries to log on to the
     * landscape, while that is in maintenance mode. It contains two parameters in them - a) an integer
     * specifying the number of minutes remaining until the maintenance mode is finished and b) the date at which the
     * maintenance mode will be finished. The MessageFormat utility class can be used to complete these parameters.
     */
    public static final String MAINTENANCE_MODE_MESSAGE = Messages.LandscapeHostValidator_MAINTENANCE_MODE_MESSAGE;
    public static final String MAINTENANCE_MODE_MESSAGE_WITHOUT_MINUTES = Messages.LandscapeHostValidator_MAINTENANCE_MODE_MESSAGE_WITHOUT_MINUTES;
    public static final String MAINTENANCE_MODE_MESSAGE_UNKNOWN_RETRY_AFTER = Messages.LandscapeHostValidator_MAINTENANCE_MODE_MESSAGE_UNKNOWN_RETRY_AFTER;
    public static final String CERTMANAGER_MAINTENANCE_MODE_MESSAGE = Messages.LandscapeHostValidator_CERTMANAGER__MAINTENANCE_MODE_MESSAGE;
    public static final String CERTMANAGER_MAINTENANCE_MODE_MESSAGE_WITHOUT_MINUTES = Messages.LandscapeHostValidator_CERTMANAGER__MAINTENANCE_MODE_MESSAGE_WITHOUT_MINUTES;
    public static final String CERTMANAGER_MAINTENANCE_MODE_MESSAGE_UNKNOWN_RETRY_AFTER = Messages.LandscapeHostValidator_CERTMANAGER__MAINTENANCE_MODE_MESSAGE_UNKNOWN_RETRY_AFTER;
    public static final String GLOBAL_THROTTLING_MODE_MESSAGE = Messages.LandscapeHostValidator_GLOBAL_THROTTLING_MODE;
    private static final String ERROR_URL_RETURNED_503_SERVICE_UNAVAILABLE = "Requested URL {0} returned: 503 - Service Unavailable";
    public static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

    /**
     * Values of the SAP-Reason-Code header on a 503 that select the maintenance messages.
     */
    public static final int MAINTENANCE_MODE_REASON_CODE = 1001;
    public static final int CERTMANAGER_MAINTENANCE_MODE_REASON_CODE = 1002;
    public static final String RESPONSE_HEADER_SAP_REASON_CODE = "SAP-Reason-Code";
    public static final String RESPONSE_HEADER_SAP_RETRY_AFTER = "SAP-Retry-After";
    public static final String ATTR_AUTH_REQUEST_HEADER_DETECTED = "propAuthRequestHeaderDetected";

    private static final int PORT_S2S = 8443;
    private static final int PORT_HTTPS = 443;

    // Logger
    private static final Logger LOGGER = Logger.getLogger(LandscapeHostValidator.class.getCanonicalName());
    private static final String HTTPS_PROTOCOL = "https";
    public static final String HOST_ALIAS = "/";
    public static final int SOCKET_TIMEOUT = 20*1000;

    // time between the unsuccessful attempts to connect to the host
    private static final long RETRY_INTERVAL = 1500;
    private static final int MAX_RETRY_ATTEMPTS = 3;

    /**
     * Each dot-separated label is 1 to 63 characters: a single alphanumeric, or an alphanumeric,
     * up to 61 alphanumerics or hyphens, and a closing alphanumeric. "a-b.c" matches, while "-a",
     * "a-", "a..b" and a trailing dot do not.
     */
    private static String validHostnameRegex = 
           "^([a-zA-Z0-9]" +// first char is alphanumeric only
           "|[a-zA-Z0-9]" + // or alphanumeric combined with
           "[a-zA-Z0-9\\-]{0,61}" + // several alphabets, or dashes, max is 61
           "[a-zA-Z0-9])" + // last char is alphanumeric only
           "(\\." + // and it might be followed by a dot
           "([a-zA-Z0-9]" +
           "|[a-zA-Z0-9]" +
           "[a-zA-Z0-9\\-]{0,61}" +
           "[a-zA-Z0-9]))*" + // second part of the host
           "$"; // EOL
    private static Pattern regExPatternHost = Pattern.compile(validHostnameRegex);

    private static String validIPRegex =
           "^(([0-9]" + // number sequence between 0 - 9
           "|[1-9][0-9]" + // or 10 - 99,
           "|1[0-9]{2}" + // or 100 - 199,
           "|2[0-4][0-9]" + // or 200 - 249
           "|25[0-5])\\.){3}" +
           "([0-9]" +
           "|[1-9][0-9]" +
           "|1[0-9]{2}" +
           "|2[0-4][0-9]" +
           "|25[0-5])" +
           "$";

    private static Pattern regExPatternIP = Pattern.compile(validIPRegex);

    public static final String MSG_GENERAL_ERROR = Messages.LandscapeHostValidator_general_error;

    /**
     * Checks network connectivity of the <coce>landscapeURL</code>
     * 
     * @param landscapeURL
     *            the host to be validated
     * @param alias
     *            the alias to be used in the host validation
     * @return a validation status indication the validation result
     */
    public static ValidationStatus checkConnectionToLandscapeHost(URL landscapeURL, String alias) {
        return checkConnectionToLandscapeHost(landscapeURL, alias, SOCKET_TIMEOUT);
    }

    /**
     * Checks network connectivity of the <coce>landscapeURL</code>
     * 
     * @param landscapeURL
     *            the host to be validated
     * @param alias
     *            the alias to be used in the host validation
     * @param  socketTimeout
     *            the time in milliseconds that should be used to wait until close the socket          
     * @return a validation status indication the validation result
     */
    public static ValidationStatus checkConnectionToLandscapeHost(URL landscapeURL, String alias, int socketTimeout) {
        return checkConnectionToLandscapeHost(landscapeURL, alias, socketTimeout, false);
    }

    /**
     * Checks network connectivity of the <coce>landscapeURL</code>
     * 
     * @param landscapeURL
     *            the host to be validated
     * @param alias
     *            the alias to be used in the host validation
     * @param  socketTimeout
     *            the time in milliseconds that should be used to wait until close the socket
     * @param  matchWildCard
     *            indicates whether WILD CARD domaiAN name verification should be performed
     * @return a validation status indication the validation result
     */
    public static ValidationStatus checkConnectionToLandscapeHost(URL landscapeURL, String alias, int socketTimeout, boolean matchWildCard) {
        // Null is rejected with an exception rather than a status, and every other failure below
        // is reported as an ERROR status.
        if (landscapeURL == null) {
            throw new IllegalArgumentException("No Landscape URL");
        }

        HttpClient httpClient = null;
        try {

            URL landscapeURLForCertificate = landscapeURL;
            if(landscapeURL.getPort() == PORT_S2S) {
                landscapeURLForCertificate = new URL(landscapeURL.getProtocol(), landscapeURL.getHost(), PORT_HTTPS, landscapeURL.getFile());
            }
            httpClient = getHttpClient(landscapeURLForCertificate, alias, socketTimeout, matchWildCard);
            HttpHost target = new HttpHost(landscapeURL.getHost(), landscapeURL.getPort(), landscapeURL.getProtocol());
            HttpGet req = new HttpGet(alias);
            // This is the second request, because getHttpClient has already sent one. Only this
            // request passes through the response validator that the client got after that test,
            // and a rejected status arrives here as a ClientProtocolException wrapping the
            // HttpException.
            httpClient.execute(target, req);

            return new ValidationStatus(Severity.OK, null);

        } catch (UnknownHostException ex) {
            return new ValidationStatus(Severity.ERROR, MessageFormat.format(Messages.LandscapeHostValidator_incorrect_proxy_settings,
                    landscapeURL.toString()), (Exception)ex.getCause());
        } catch (SSLException ex) {
            return new ValidationStatus(Severity.ERROR,
                    MessageFormat.format(Messages.LandscapeHostValidator_SSLPeerUnverifiedException, landscapeURL.toString()), (Exception)ex.getCause());
        } catch (SocketTimeoutException ex) {
            return new ValidationStatus(Severity.ERROR, MessageFormat.format(Messages.LandscapeHostValidator_no_response, landscapeURL.toString()), (Exception)ex.getCause());
        } catch (ConnectException ex) {
            return new ValidationStatus(Severity.ERROR,
                    MessageFormat.format(Messages.LandscapeHostValidator_incorrect_proxy_settings, landscapeURL.toString()), (Exception)ex.getCause());
        } catch (SocketException ex) {
            return new ValidationStatus(Severity.ERROR, Messages.LandscapeHostValidator_connection_reset, (Exception)ex.getCause());
        } catch (ClientProtocolException ex) {
            Throwable cause = ex.getCause();
            // Interceptor failures come wrapped in a ClientProtocolException. For the certificate,
            // SSL and status exceptions the cause's own message is shown.
            if (cause instanceof NoSAPCertificateFoundException || cause instanceof NoSSLConnectionException
                    || cause instanceof HttpException) {
                return new ValidationStatus(Severity.ERROR, cause.getMessage(), (Exception)cause);
            } else {
                return new ValidationStatus(Severity.ERROR, ex.getMessage(), (Exception)cause);
            }
        } catch (HostValidationException ex) {
            return new ValidationStatus(Severity.ERROR, ex.getValidationErrorMessage(), (Exception) ex.getCause());
        } catch (Exception ex) {
            return new ValidationStatus(Severity.ERROR, ex.getMessage(), ex);
        } finally {
            // The client is built per call and its connection manager is shut down here, so no
            // connection outlives this check. The cast holds because getHttpClient always returns
            // a DefaultHttpClient.
            if (httpClient != null) {
                ((DefaultHttpClient) httpClient).getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Create HTTP Client for a specified Landscape URL.
     * 
     * This method will use the aliase "/" and the socketTimeout SOCKET_TIMEOUT
     * 
     * @param landscapeURL
     *            the Landscape URL to the HTTP Client will be created
     * @return the created HTTP Client
     * @throws  HostValidationException
     *                  if validation errors occurs
     * @throws IOException 
     */
    public static HttpClient getHttpClient(URL landscapeURL, String username, String password) throws HostValidationException, IOException {
        return getHttpClient(landscapeURL, HOST_ALIAS, SOCKET_TIMEOUT, username, password, false);
    }

    /**
     * Create HTTP Client for a specified Landscape URL.
     * 
     * This method will use the socketTimeout SOCKET_TIMEOUT
     * 
     * @param landscapeURL
     *            the Landscape URL to the HTTP Client will be created
     * @param alias
     *            the alias that will be used to construct the URL
     * @return the created HTTP Client
     * @throws  HostValidationException
     *                  if validation errors occurs
     * @throws IOException 
     */
    public static HttpClient getHttpClient(URL landscapeURL, String alias, String username, String password) throws HostValidationException, IOException {
        return getHttpClient(landscapeURL, alias, SOCKET_TIMEOUT, username, password, false);
    }

    /**
     * Create HTTP Client for a specified Landscape URL.
     * 
     * @param landscapeURL
     *            the Landscape URL to the HTTP Client will be created
     * @param alias
     *            the alias that will be used to construct the URL
     * @param  socketTimeout
     *            the time in milliseconds that should be used to wait until close the socket          
     * @param  matchWildCard
     *            indicates whether WILD CARD domaiAN name verification should be performed
     * @return the created HTTP Client
     * @throws  HostValidationException
     *                  if validation errors occurs
     * @throws IOException 
     */
    public static HttpClient getHttpClient(URL landscapeURL, String alias, int socketTimeout, boolean matchWildCard) throws HostValidationException, IOException {
        return getHttpClient(landscapeURL, alias, socketTimeout, null, null, matchWildCard);
    }

    /**
     * Create HTTP Client for a specified Landscape URL.
     * 
     * @param landscapeURL
     *            the Landscape URL to the HTTP Client will be created
     * @param alias
     *            the alias that will be used to construct the URL
     * @param  socketTimeout
     *            the time in milliseconds that should be used to wait until close the socket          
     * @param  matchWildCard
     *            indicates whether WILD CARD domaiAN name verification should be performed
     * @param username
     *            the username to be used for performing the authentication
     * @param password
     *            the password to be used for performing the authentication
     * @return the created HTTP Client
     * @throws  HostValidationException
     *                  if validation errors occurs
     * @throws IOException 
     */
    public static HttpClient getHttpClient(URL landscapeURL, String alias, int socketTimeout, String username, String password, boolean matchWildCard)
            throws HostValidationException, IOException {
    	return getHttpClient(landscapeURL, alias, socketTimeout, username, password, matchWildCard, false);
    }

    /**
     * Create HTTP Client for a specified Landscape URL.
     * 
     * @param landscapeURL
     *            the Landscape URL to the HTTP Client will be created
     * @param alias
     *            the alias that will be used to construct the URL
     * @param  socketTimeout
     *            the time in milliseconds that should be used to wait until close the socket          
     * @param  matchWildCard
     *            indicates whether WILD CARD domaiAN name verification should be performed
     * @param username
     *            the username to be used for performing the authentication
     * @param password
     *            the password to be used for performing the authentication
     * @return the created HTTP Client
     * @throws  HostValidationException
     *                  if validation errors occurs
     * @throws IOException 
     */
    public static HttpClient getLegacyHttpClient(URL landscapeURL, String alias, int socketTimeout, String username, String password, boolean matchWildCard)
            throws HostValidationException, IOException {
    	return getHttpClient(landscapeURL, alias, socketTimeout, username, password, matchWildCard, true);
    }

    /**
     * Create HTTP Client for a specified Landscape URL.
     * 
     * @param landscapeURL
     *            the Landscape URL to the HTTP Client will be created
     * @param alias
     *            the alias that will be used to construct the URL
     * @param  socketTimeout
     *            the time in milliseconds that should be used to wait until close the socket          
     * @param  matchWildCard
     *            indicates whether WILD CARD domaiAN name verification should be performed
     * @param username
     *            the username to be used for performing the authentication
     * @param password
     *            the password to be used for performing the authentication
     * @param  useLegacyClient
     * 			  indicates whether legacy Apache HTTP Client should be used 
     * @return the created HTTP Client
     * @throws  HostValidationException
     *                  if validation errors occurs
     * @throws IOException 
     */
    private static HttpClient getHttpClient(URL landscapeURL, String alias, int socketTimeout, String username, String password, boolean matchWildCard, boolean useLegacyClient)
            throws HostValidationException, IOException {
        if (landscapeURL == null) {
            throw new IllegalArgumentException("No Landscape URL");
        }

        DefaultHttpClient httpClient = null;
        try {
            // either both username and password are provided or neither, otherwise fail
            if (username == null && password != null) {
                throw new IllegalArgumentException("User name should be specified if a password is provided");
            }
            if (password == null && username != null) {
                throw new IllegalArgumentException("Password should be specified if a user name is provided");
            }

            if (useLegacyClient) {
            	httpClient = (DefaultHttpClient) LogonUtils.createLegacyHttpClientWithoutAuth(landscapeURL.toString());
            } else {
            	httpClient = (DefaultHttpClient) LogonUtils.createHttpClientWithoutAuth(landscapeURL.toString());
            }
            HttpParams connectionParams = httpClient.getParams();
            // SO_TIMEOUT is in milliseconds, so the default SOCKET_TIMEOUT of 20*1000 waits 20
            // seconds for data.
            connectionParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);
            // Redirects are turned off, so a 3xx answer is returned as it is instead of being
            // followed elsewhere.
            connectionParams.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);
            httpClient.setParams(connectionParams);

            // Intercept request and verify the certificate of the HOST
            CertificatesFinder certificateFinder = new CertificatesFinder(landscapeURL.getHost(), matchWildCard);
            httpClient.addRequestInterceptor(certificateFinder);

            // Intercept the request and detect if the Authorization header is defined
            AuthHeatherDetector authHeatherDetector = new AuthHeatherDetector();
            httpClient.addRequestInterceptor(authHeatherDetector);

            HttpHost target = new HttpHost(landscapeURL.getHost(), landscapeURL.getPort(), landscapeURL.getProtocol());
            HttpGet req = new HttpGet(alias);

            // Log out the request headers
            if (LOGGER.getLevel() != null && Level.FINE.equals(LOGGER.getLevel())) {
                StringBuilder s = new StringBuilder("Requested header(s) for "
                        + landscapeURL.getHost() + ":" + landscapeURL.getPort()
                        + " are: ");
                s.append(System.getProperty("line.separator"));
                for (Header header : req.getAllHeaders()) {
                    s.append(header.getName() + ":" + header.getValue() + ";");
                    s.append(System.getProperty("line.separator"));
                }

                LOGGER.log(Level.FINE, s.toString());
            }

            // Execute the test request to validate connectivity
            HttpResponse rsp = httpClient.execute(target, req);

            // Log out the response status
            if (LOGGER.getLevel() != null && Level.FINE.equals(LOGGER.getLevel())) {
                int statusCode = rsp.getStatusLine().getStatusCode();
                StringBuilder s = new StringBuilder("Response for "
                        + landscapeURL.getHost() + ":" + landscapeURL.getPort()
                        + " is: ");
                s.append(System.getProperty("line.separator"));
                s.append(landscapeURL.toString() + ":");
                s.append(statusCode + ":");
                s.append(rsp.getStatusLine().toString());
                s.append(System.getProperty("line.separator"));

                LOGGER.log(Level.FINE, s.toString());
            }

            // The test response is consumed before the client is returned, so its connection goes
            // back to the connection manager for later requests.
            consumeHttpResponse(rsp);

            // The validator and the credentials are attached only after the test request. The test
            // request is therefore sent without them and its status is not checked by the
            // validator, while every later request through the returned client gets both.
            HttpResponseValidator httpResponseValidator = new HttpResponseValidator(landscapeURL); 
            httpClient.addResponseInterceptor(httpResponseValidator);
            BasicAuthHttpClientProvider.setAuthCredentials(httpClient, username, password);
            return httpClient;
        } catch (UnknownHostException ex) {
            throw new HostValidationException(ex, MessageFormat.format(Messages.LandscapeHostValidator_incorrect_proxy_settings,
                    landscapeURL.toString()));
        } catch (SSLException ex) {
            throw new HostValidationException(ex,
                    MessageFormat.format(Messages.LandscapeHostValidator_SSLPeerUnverifiedException, landscapeURL.toString()));
        } catch (SocketTimeoutException ex) {
            throw new HostValidationException(ex, MessageFormat.format(Messages.LandscapeHostValidator_no_response, landscapeURL.toString()));
        } catch (ConnectException ex) {
            throw new HostValidationException(ex,
                    MessageFormat.format(Messages.LandscapeHostValidator_incorrect_proxy_settings, landscapeURL.toString()));
        } catch (SocketException ex) {
        	throw new HostValidationException(ex, Messages.LandscapeHostValidator_connection_reset);
        } catch (ClientProtocolException ex) {
            // Certificate and SSL failures from the interceptor become a HostValidationException
            // carrying the cause's message. Any other protocol failure is rethrown unchanged.
            if (ex.getCause() instanceof NoSAPCertificateFoundException || ex.getCause() instanceof NoSSLConnectionException) {
                throw new HostValidationException(ex, ex.getCause().getMessage());
            } else {
                throw ex;
            }
        }
    }

    // Consumes the HTTP response thereby notifying the underlying connection manager that the connection for the given request
    // can be released, thus making the connection available for further requests.
    private static void consumeHttpResponse(HttpResponse response) {
        HttpEntity entity = response.getEntity();
        try {
            if (entity != null && entity.isStreaming()) {
                InputStream instream = entity.getContent();
                if (instream != null) {
                    instream.close();
                }
            }
        }
        catch (IOException ex) {
            logException(Level.FINE, ex);
        }
    }

    /**
     * Validates the response status, skipping bad request and unauthorized responses.
     */
    public static void validateHttpResponseStatus(HttpResponse response, URL landscapeURL) throws HttpException, AuthenticationException {
        // The two-argument form skips 400 and 401 but never 500.
        validateHttpResponseStatus(response, landscapeURL, true, true);
    }
    
    public static void validateHttpResponseStatus (HttpResponse response, URL landscapeURL, boolean skipBadRequest, boolean skipUnauthorized) throws HttpException {
    	validateHttpResponseStatus(response, landscapeURL, skipBadRequest, false, skipUnauthorized);
    }

    /**
     * Only 400, 401, 500 and 503 are acted on. Any other status, including 3xx, passes without an
     * exception.
     */
    public static void validateHttpResponseStatus(HttpResponse response, URL landscapeURL, boolean skipBadRequest, boolean skipISE, boolean skipUnauthorized) throws HttpException {
        int statusCode = response.getStatusLine().getStatusCode();

        switch (statusCode) {
            case HttpStatus.SC_BAD_REQUEST:
                if(!skipBadRequest) {
                    throw new HttpException(MessageFormat.format(Messages.LandscapeHostValidator_erroneous_http_response, response.getStatusLine().toString(), landscapeURL.toString()));
                }
                break;
            case HttpStatus.SC_UNAUTHORIZED:
                if(!skipUnauthorized) {
                    throw new AuthenticationException(LogonUtils.getAuthenticationFailureErrorMessage(response));
                }
                break;
            // Every path through this block throws, so a 503 is never skipped and never reaches
            // the 500 case below. Reason code 1001 or 1002 ends in a maintenance message. Any
            // other numeric code, or no code, goes on to the Retry-After check. A non-numeric code
            // ends in the general error.
            case HttpStatus.SC_SERVICE_UNAVAILABLE: {
                try {
                    String reasonCodeHeader = getHeaderValue(response, RESPONSE_HEADER_SAP_REASON_CODE);

                    if (reasonCodeHeader != null) {
                        int reasonCode = Integer.parseInt(reasonCodeHeader);

                        switch (reasonCode) {
                            case MAINTENANCE_MODE_REASON_CODE:
                                sendMaintenanceModeException(response, MAINTENANCE_MODE_MESSAGE, MAINTENANCE_MODE_MESSAGE_WITHOUT_MINUTES, MAINTENANCE_MODE_MESSAGE_UNKNOWN_RETRY_AFTER);
                            break;
                            case CERTMANAGER_MAINTENANCE_MODE_REASON_CODE:
                                sendMaintenanceModeException(response, CERTMANAGER_MAINTENANCE_MODE_MESSAGE, CERTMANAGER_MAINTENANCE_MODE_MESSAGE_WITHOUT_MINUTES, CERTMANAGER_MAINTENANCE_MODE_MESSAGE_UNKNOWN_RETRY_AFTER);
                            break;
                        }
                    }

                    // The standard Retry-After header is passed into the message verbatim, whether
                    // it holds seconds or a date.
                    String retryAfterHeader = getHeaderValue(response, HttpHeaders.RETRY_AFTER);

                    if(retryAfterHeader != null) {
                        throw new HttpException(MessageFormat.format(GLOBAL_THROTTLING_MODE_MESSAGE, retryAfterHeader));
                    }

                    // Reached only when no known reason code and no Retry-After header were found.
                    LOGGER.log(Level.SEVERE, MessageFormat.format(ERROR_URL_RETURNED_503_SERVICE_UNAVAILABLE, landscapeURL.toString()));

                    throw new HttpException(MessageFormat.format(Messages.LandscapeHostValidator_general_error, landscapeURL.toString()));

                } catch (NullPointerException ex) {
                    logException(Level.SEVERE, ex);
                    throw new HttpException(MessageFormat.format(Messages.LandscapeHostValidator_general_error, landscapeURL.toString()));
                } catch (NumberFormatException ex) {
                    logException(Level.SEVERE, ex);
                    throw new HttpException(MessageFormat.format(Messages.LandscapeHostValidator_general_error, landscapeURL.toString()));
                }
            }
            case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                if(!skipISE) {
                    throw new HttpException(MessageFormat.format(Messages.LandscapeHostValidator_erroneous_http_response, response.getStatusLine().toString(), landscapeURL.toString()));
                }
                break;
            default:
                break;
        }
    }

    private static void sendMaintenanceModeException(HttpResponse response, String maitenanceModeMessage, String maitenanceModeMessageWithoutMinutes, String maitenanceModeMessageUnknown) throws HttpException {
        try {
            String retryAfterHeader = getHeaderValue(response, RESPONSE_HEADER_SAP_RETRY_AFTER);
            // SAP-Retry-After holds an epoch time in milliseconds. A missing header makes
            // parseLong(null) throw NumberFormatException, so the caller gets the unknown-retry
            // message instead.
            long retryAfterTimestamp = Long.parseLong(retryAfterHeader);
            // toMinutes truncates, so 90 min 30 s ahead gives 90. Anything under a minute ahead,
            // or already past, gives 0 and selects the message without minutes.
            long minutesRetryAfter = TimeUnit.MILLISECONDS.toMinutes(retryAfterTimestamp - System.currentTimeMillis());
            @SuppressWarnings("deprecation")
            String endRetryAfter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(retryAfterTimestamp));
            String exceptionMsg;

            if(minutesRetryAfter > 0) {
                exceptionMsg = MessageFormat.format(maitenanceModeMessage, minutesRetryAfter, endRetryAfter);
            } else {
                exceptionMsg = MessageFormat.format(maitenanceModeMessageWithoutMinutes, endRetryAfter);
            }

            // This method always ends by throwing, so the break statements after its calls are
            // never reached.
            throw new HttpException(exceptionMsg);
        } catch (NullPointerException ex) {
            logException(Level.SEVERE, ex);
            throw new HttpException(maitenanceModeMessageUnknown);
        } catch (NumberFormatException ex) {
            logException(Level.SEVERE, ex);
            throw new HttpException(maitenanceModeMessageUnknown);
        }
    }

    private static void logException(Level level, Exception ex) {
        // getLevel is null unless a level was set on this logger itself, and then nothing is
        // logged. Otherwise the exception is logged when the given level is at or above the set
        // one, e.g. SEVERE is logged under a FINE setting.
        if (LOGGER.getLevel() != null && LOGGER.getLevel().intValue() <= level.intValue()) {
            LOGGER.log(level, ex.getMessage(), ex);
        }
    }

    /**
     * landscape must not be null, because getProtocol dereferences it. The result is OK only for
     * an https URL whose host is 1 to 255 characters and matches the host name or IPv4 pattern.
     */
    public static ValidationStatus checkLanscapeHostWithoutConnecting(String landscape) {
        String protocol = getProtocol(landscape);
        String landscapeHostStr = landscape;

        if (protocol == null) {
            landscapeHostStr = HTTPS_PROTOCOL + "://" + landscape;
        } else if (!HTTPS_PROTOCOL.equals(protocol)) {
            return new ValidationStatus(Severity.ERROR, MessageFormat.format(
                            Messages.LandscapeHostValidator_no_https_protocol, landscape));
        }

        URL landscapeURL;

        try {
            landscapeURL = new URL(landscapeHostStr);
        } catch (MalformedURLException ex) {
            return new ValidationStatus(Severity.ERROR, Messages.LandscapeHostValidator_cannot_be_converted_to_uri, ex);
        }

        String landscapeHost = landscapeURL.getHost();
        if (landscapeHost == null || landscapeHost.isEmpty()) {
            return new ValidationStatus(Severity.ERROR, MessageFormat.format(
                            Messages.LandscapeHostValidator_cannot_be_converted_to_uri, landscape));
        } else if (landscapeHost.length() > 255) {
            return new ValidationStatus(Severity.ERROR, MessageFormat.format(
                            Messages.LandscapeHostValidator_incorrect_host_length, landscapeHost));
        }

        if (!validHostName(landscapeHost) && !validIP(landscapeHost)) {
            return new ValidationStatus(Severity.ERROR, MessageFormat.format(
                            Messages.LandscapeHostValidator_incorrect_internet_host, landscapeHost));
        }

        return new ValidationStatus(Severity.OK, null, null);
    }

    public static ValidationStatus isLandscapeHostValid(String landscapeHost, String alias) {
        // The two-argument form makes a single attempt with the 20 second socket timeout.
        return isLandscapeHostValid(landscapeHost, alias, SOCKET_TIMEOUT, true);
    }

    public static ValidationStatus isLandscapeHostValid(String landscapeHost, String alias, int socketTimeout, boolean noRetry) {
        return isLandscapeHostValid(landscapeHost, alias, socketTimeout, noRetry, false);
    }

    public static ValidationStatus isLandscapeHostValid(String landscapeHost, String alias, int socketTimeout, boolean noRetry, boolean matchWildCard) {
        if (landscapeHost == null) {
            throw new IllegalArgumentException("No host specified");
        }
        try {
            String protocol = getProtocol(landscapeHost);
            String landscapeHostStr = landscapeHost;

            if (protocol == null) {
                landscapeHostStr = HTTPS_PROTOCOL + "://" + landscapeHost;
            } else if (!HTTPS_PROTOCOL.equals(protocol)) {
                return new ValidationStatus(Severity.ERROR, MessageFormat.format(
                        Messages.LandscapeHostValidator_no_https_protocol, landscapeHost));
            }

            // The host is checked offline first, so malformed or non-https input is rejected
            // without opening a connection.
            ValidationStatus validationStatus = checkLanscapeHostWithoutConnecting(landscapeHostStr);
            if (validationStatus.isError()) {
                return validationStatus;
            }

            URL landscapeURL = new URL(landscapeHostStr);

            validationStatus = checkConnectionToLandscapeHost(landscapeURL, alias, socketTimeout, matchWildCard);
            if (noRetry) {
                return validationStatus;
            }

            // Up to MAX_RETRY_ATTEMPTS more attempts follow the first, each after a 1.5 s pause,
            // so there are at most 4 connection checks and 4.5 s of sleeping. The loop stops at
            // the first OK status, and the last status is returned.
            for (int attempts = 1; attempts <= MAX_RETRY_ATTEMPTS & validationStatus.isError(); attempts++) {
                try {
                    Thread.sleep(RETRY_INTERVAL);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
                validationStatus = checkConnectionToLandscapeHost(landscapeURL, alias, socketTimeout, matchWildCard);
            }

            return validationStatus;

        } catch (MalformedURLException ex) {
            return new ValidationStatus(Severity.ERROR, Messages.LandscapeHostValidator_cannot_be_converted_to_uri, ex);
        }
    }

    private static String getProtocol(String landscapeHost) {
        int indexOfColon = landscapeHost.indexOf("://");
        String protocol = null;
        if (indexOfColon != -1) {
            protocol = landscapeHost.substring(0, indexOfColon);
        }
        return protocol;
    }

    private static boolean validHostName(String hostname) {
        return regExPatternHost.matcher(hostname).matches();
    }

    private static boolean validIP(String ip) {
        return regExPatternIP.matcher(ip).matches();
    }

    /**
     * Only the first header of that name is read, and null is returned when it is absent.
     */
    private static String getHeaderValue(HttpResponse response, String header) {
        Header firstHeader = response.getFirstHeader(header);

        return firstHeader == null ? null : firstHeader.getValue();
    }

}
