package com.sap.core.account.commands.util;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * This class encapsulates context information for consuming an HTTP response.
 */
public class HttpResponseContext
{

    // ---------------------------------------------------------------------------------------------------------
    // Attributes
    // ---------------------------------------------------------------------------------------------------------

    private final HttpResponse httpResponse;
    private final HttpUriRequest httpUriRequest;
    private final ICommandTunnelCommand command;
    /**
     * The flags tell "not read yet" apart from "read and found null", so header and body are read
     * at most once.
     */
    private boolean contentTypeSet = false;
    private String contentTypeValue = null;

    /**
     * The body stream can be consumed only once, so the string is cached after the first read.
     */
    private boolean contentStringSet = false;
    private String contentString;

    private final Logger LOGGER = Logger.getLogger(HttpResponseContext.class);

    // ---------------------------------------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------------------------------------

    /**
     * Constructs a context object for consuming an HTTP response.
     * 
     * @param httpResponse
     *        The http response to consume.
     */
    public HttpResponseContext(HttpResponse httpResponse, HttpUriRequest httpUriRequest, ICommandTunnelCommand command)
    {
        this.httpResponse = httpResponse;
        this.httpUriRequest = httpUriRequest;
        this.command = command;
    }

    public ICommandTunnelCommand getCommand()
    {
        return command;
    }
    
    
    // ---------------------------------------------------------------------------------------------------------
    // contentType
    // ---------------------------------------------------------------------------------------------------------
    /**
     * Gets the complete content type of the HTTP response entity.
     * 
     * @return The content type string.
     */
    private String getContentTypeValue()
    {
        return this.contentTypeValue;
    }

    /**
     * Sets the content type of the HTTP response entity.
     * 
     * @param contentTypeValue
     *        The complete content type string to set.
     */
    private void setContentTypeValue(String contentTypeValue)
    {
        this.contentTypeSet = true;
        this.contentTypeValue = contentTypeValue;
    }

    // ---------------------------------------------------------------------------------------------------------
    // contentString
    // ---------------------------------------------------------------------------------------------------------
    /**
     * Gets the content of the HTTP response entity as a string.
     * 
     * @return The http response entity string.
     */
    private String getContentString()
    {
        return this.contentString;
    }

    /**
     * Sets the content of the HTTP response entity as a string.
     * 
     * @param contentString
     *        The http response entity string to set.
     */
    private void setContentString(String contentString)
    {
        this.contentStringSet = true;
        this.contentString = contentString;
    }

    // ---------------------------------------------------------------------------------------------------------
    // Setters and getters
    // ---------------------------------------------------------------------------------------------------------
    /**
     * Gets the status code.
     * 
     * @return The status code.
     */
    public int getStatusCode()
    {
        // Throws NullPointerException if the response or its status line is null; executeRequest
        // checks both before building a context.
        return httpResponse.getStatusLine().getStatusCode();
    }

    /**
     * Gets the Response itself.
     * 
     * @return The response.
     */
    public HttpResponse getResponse()
    {
        return httpResponse;
    }

    /**
     * Gets the HttpUriRequest which resulted to this context's response.
     * 
     * @return The request.
     */
    public HttpUriRequest getHttpUriRequest()
    {
        return httpUriRequest;
    }

    /**
     * Gets the complete content type header of the HTTP response entity.
     * 
     * @return The content type string.
     */
    public String getResponseContentTypeValue()
    {
        // The result is cached after the first call, even when it is null.
        if (!this.contentTypeSet)
        {
            setContentTypeValue(readContentTypeValue());
        }
        return getContentTypeValue();
    }

    /**
     * Reads the complete content type header of the HTTP response entity.
     * 
     * @return The content type string.
     */
    private String readContentTypeValue()
    {
        // A null response, a missing entity or a missing Content-Type header all give null.
        if (httpResponse != null && httpResponse.getEntity() != null)
        {
            final Header contentType = httpResponse.getEntity().getContentType();

            if (contentType == null)
            {
                return null;
            }

            return contentType.getValue();
        }

        return null;
    }

    /**
     * Gets the content of the HTTP response entity as a string.
     * 
     * @return The http response entity string.
     */
    public String getResponseContentString()
    {
        // The first call consumes the entity stream; later calls return the cached result,
        // including a null from a failed read.
        if (!this.contentStringSet)
        {
            setContentString(readContentString());
        }

        return getContentString();
    }

    /**
     * Reads the content of the HTTP response entity as a string.
     * 
     * @return The http response entity string.
     */
    private String readContentString()
    {
        if (httpResponse != null && httpResponse.getEntity() != null)
        {

            try
            {
                // Only a declared length of zero gives null; an unknown length (-1) is still read.
                if (httpResponse.getEntity().getContentLength() == 0)
                {
                    return null;
                }
                final InputStream contentInputStream = httpResponse.getEntity().getContent();

                String encoding = null;
                // The charset declared in the Content-Type header is used; UTF-8 is used
                // when none is declared.
                if (httpResponse.getEntity().getContentType() != null)
                {
                    encoding = EntityUtils.getContentCharSet(httpResponse.getEntity());
                }
                
                encoding = (encoding == null)? "UTF-8" : encoding;
                
                String contendString = IOUtils.toString(contentInputStream, encoding);

                // A body of only whitespace is reported as null, like an empty one.
                if ((contendString != null) && (contendString.trim().length() == 0))
                {
                    contendString = null;
                }

                return contendString;
            }
            catch (Exception e)
            {
                // Any read failure, such as an unknown charset name, is logged and gives null, so
                // error reporting can still go on.
                LOGGER.error(
                        "An unexpected exception occurred while reading httpResponse.getEntity().getContent() for "
                                + httpUriRequest.toString() + ".", e);

                return null;
            }
        }
        else
        {
            return null;
        }
    }
}
