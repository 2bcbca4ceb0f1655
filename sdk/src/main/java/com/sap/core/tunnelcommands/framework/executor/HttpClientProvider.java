package com.sap.core.tunnelcommands.framework.executor;

import com.sap.core.utils.infrastructure.validation.AuthenticationException;
import com.sap.core.utils.infrastructure.validation.HostValidationException;
import com.sap.core.utils.infrastructure.validation.LandscapeHostValidator;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.ValidationException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;

/**
 * Provides instances of {@link HttpClient HTTP clients} with basic authentication.
 *
 */
public class HttpClientProvider {

	/**
	 * Milliseconds.
	 */
	public static final int DEFAULT_SOCKET_TIMEOUT = 75000; // 75 sec
    private static HttpClientProvider instance = null;

    /**
     * Lazily creates the single instance behind the static entry point.
     */
    private static HttpClientProvider getInstance() {
        if (instance == null) {
            instance = new HttpClientProvider();
        }
        return instance;
    }

    /**
     * This method prepares an {@link HttpClient} instance call for a given target host, a socket timeout value,
     * a username and a password. It uses basic authentication.
     * <p/>
     * This implementation is a simplified approach, especially
     * with respect to the target host and path attributes.
     * <p/>
     * The target host is validated via {@link LandscapeHostValidator#getHttpClient(java.net.URL, String, int, String, String, boolean)
     * getHttpClient} before the client is created.
     *
     * @param userName    the user name to be used in the basic authentication credentials
     * @param password    the password to be used in the basic authentication credentials
     * @param requestUri  the complete request URI, consisting of the protocol prefix, the target hosts and
     *                    a particular path to reach a desired resource.
     * @return a usable HttpClient
     */
	public static HttpClient createClientWithBasicAuth(String userName, String password, String requestUri, int socketTimeout)
			throws MalformedURLException, ValidationException {
		return getInstance().createClientWithBasicAuthentication(userName, password, requestUri, socketTimeout);
    }

	/**
	 * Failures map to exit codes: host validation 41, authentication 110, other I/O 1. A malformed
	 * requestUri raises MalformedURLException inside the try; being an IOException, it arrives as
	 * a CommandException with exit code 1.
	 */
	protected HttpClient createClientWithBasicAuthentication(String userName, String password, String requestUri, int socketTimeout)
			throws MalformedURLException, ValidationException {

		HttpClient httpClient;
		try {
			httpClient = LandscapeHostValidator.getHttpClient(new URL(requestUri), "/",
					socketTimeout, userName, password, true);
		} catch (HostValidationException e) {
			throw new ValidationException(e, 41);
		} catch (AuthenticationException e) {
			throw new com.sap.jpaas.infrastructure.console.exception.SecurityException(e, 110);
		} catch (IOException e) {
			throw new CommandException(e, 1);
		}

        return httpClient;
    }

    /**
     * Form-encodes in UTF-8, e.g. "a b/c" becomes "a+b%2Fc". UTF-8 is always available in Java, so
     * the catch is not expected to run.
     */
    public static String encodeURLString(String inputString) throws CommandException {
        try {
            return URLEncoder.encode(inputString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CommandException("Failed to encode " + inputString, e, 1);
        }
    }
}
