/*
 * Builds an HTTP POST request for a URI path, optionally carrying a JSON object as an
 * application/json body. Before the body is attached, a copy with passwords masked by
 * JsonObjectPasswordFilter is logged, so the unmasked JSON is sent but never written to the log.
 */
package com.sap.core.tunnelcommands.framework.executor;

import com.google.gson.JsonObject;
import com.sap.core.tunnelcommands.util.JsonObjectPasswordFilter;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.log4j.Logger;

/**
 * Defines in which way an HTTP POST request should be prepared.
 *
 */
public class HttpPostStrategy implements HttpUriRequestStrategy {

    private final JsonObject entity;
    private Logger LOGGER = Logger.getLogger(HttpResponseContext.class);

    public HttpPostStrategy(JsonObject entity) {
        this.entity = entity;
    }

    /**
     * Creates a strategy with no entity, which produces a POST with an empty body.
     */
    public HttpPostStrategy() {
        this(null);
    }

    @Override
    public HttpUriRequest getHttpUriRequest(String uriPath) throws UnsupportedEncodingException {
        HttpPost httpPost = new HttpPost(uriPath);
        if (entity != null) {
            // Only the masked copy goes to the log; the entity set below is the unmasked original.
            LOGGER.info("Post with " + maskPasswordsForLogging(entity));
            httpPost.setEntity(new StringEntity(entity.toString(), ContentType.APPLICATION_JSON));
        }
        return httpPost;
    }

    /**
     * Builds the log text from the object the filter returns rather than from entity itself.
     */
    static String maskPasswordsForLogging(JsonObject entity) {
        JsonObjectPasswordFilter passwordFilter = new JsonObjectPasswordFilter(entity);
        JsonObject temp = passwordFilter.getFilteredObject();
        return temp.toString();
    }

}
