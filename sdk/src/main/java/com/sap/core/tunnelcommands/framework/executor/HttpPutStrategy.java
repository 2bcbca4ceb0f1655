/*
 * Builds the HTTP PUT request for a tunnel command, with an optional JSON body fixed at
 * construction.
 */
package com.sap.core.tunnelcommands.framework.executor;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.log4j.Logger;

public class HttpPutStrategy implements HttpUriRequestStrategy {

    /**
     * Null when built with the no-argument constructor, which then yields a PUT with no body.
     */
    private final JsonObject entity;
    private Logger LOGGER = Logger.getLogger(HttpPutStrategy.class);

    public HttpPutStrategy(JsonObject entity) {
        this.entity = entity;
    }

    public HttpPutStrategy() {
        this(null);
    }

    /**
     * Same as the POST strategy with PUT: a JSON body only when an entity was given, logged
     * through the shared masking helper.
     */
    @Override
    public HttpUriRequest getHttpUriRequest(String uriPath) throws UnsupportedEncodingException {
        HttpPut httpPut = new HttpPut(uriPath);
        if (entity != null) {
            // The log gets the helper's output, but the body below is the entity's own JSON text,
            // sent as application/json.
            LOGGER.info("Put with " + HttpPostStrategy.maskPasswordsForLogging(entity));
            httpPut.setEntity(new StringEntity(entity.toString(), ContentType.APPLICATION_JSON));
        }
        return httpPut;
    }

}
