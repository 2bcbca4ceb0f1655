package com.sap.core.account.commands.util;

import com.sap.core.utils.infrastructure.validation.AuthenticationException;
import com.sap.core.utils.infrastructure.validation.HostValidationException;
import com.sap.core.utils.infrastructure.validation.LandscapeHostValidator;
import com.sap.jpaas.infrastructure.console.exception.ValidationException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.client.HttpClient;

/**
 * provides HttpClient instances
 */
public class HttpClientProvider
{
    /**
     * Singleton instance
     */
    private static HttpClientProvider instance;

    /**
     * gets the singleton instance
     * 
     * @return instance
     */
    private static HttpClientProvider getInstance()
    {
        // Created lazily on first use and reused afterwards.
        if (instance == null)
        {
            instance = new HttpClientProvider();
        }
        return instance;
    }

    /**
     * creates a HttpClient containing basic authentication
     * 
     * @param username
     * @param password
     * @param url
     * @return httpClient
     * @throws IOException
     * @throws HostValidationException
     */
    public static HttpClient createClientWithBasicAuth(String username, String password, String url)
            throws MalformedURLException, HostValidationException
    {
        // Uses the default 20-second socket timeout.
        return getInstance().createClientWithBasicAuthentication(username, password, url);
    }

    /**
     * creates a HttpClient containing basic authentication with a socket timeout of 20 seconds
     * 
     * @param username
     * @param password
     * @param url
     * @return httpClient
     * @throws IOException
     * @throws HostValidationException
     */
    protected HttpClient createClientWithBasicAuthentication(String username, String password, String url)
            throws MalformedURLException, HostValidationException
    {
        // Timeout is in milliseconds: 20000 ms is 20 seconds.
        return createClientWithBasicAuth(username, password, url, 20000);
    }

    /**
     * creates a HttpClient containing basic authentication
     * 
     * @param username
     * @param password
     * @param url
     * @return httpClient
     * @throws ValidationException
     * @throws MalformedURLException
     */
    public static HttpClient createClientWithBasicAuth(String username, String password, String url, int socketTimeout)
            throws MalformedURLException, ValidationException
    {
        return getInstance().createClientWithBasicAuthentication(username, password, url, socketTimeout);
    }

    /**
     * creates a HttpClient containing basic authentication
     * 
     * @param username
     * @param password
     * @param url
     * @return httpClient
     * @throws MalformedURLException
     * @throws ValidationException
     */
    protected HttpClient createClientWithBasicAuthentication(String username, String password, String url, int socketTimeout)
            throws MalformedURLException, ValidationException
    {
        try
        {
            // A malformed URL is thrown inside this try as well; as an IOException it ends in code
            // 1.
            return LandscapeHostValidator.getHttpClient(new URL(url), "/", socketTimeout, username, password, true);
        }
        catch (HostValidationException e)
        {
            // Each failure kind maps to its own code: host validation 41, authentication 110, any
            // other I/O problem 1.
            throw new ValidationException(e, 41);
        }
        catch (AuthenticationException e)
        {
            throw new ValidationException(e, 110);
        }
        catch (IOException e)
        {
            throw new ValidationException(e, 1);
        }
    }
}
