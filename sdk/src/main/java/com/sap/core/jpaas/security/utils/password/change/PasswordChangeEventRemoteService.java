/*
 * Polls the "ssoendpoints" destination with a GET on /session/v1/events and turns the JSON body
 * into a list of password change events. The ETag from the last successful reply is kept in an
 * instance field and sent back as If-None-Match on the next call, so the server can answer 304
 * when nothing changed. A 304 or any other non-OK status gives an empty list. The response is
 * consumed on every path once it exists.
 */
package com.sap.core.jpaas.security.utils.password.change;

import com.google.gson.Gson;
import com.sap.core.jpaas.security.utils.connection.Connection;
import com.sap.core.jpaas.security.utils.connection.Request;
import com.sap.core.jpaas.security.utils.connection.Response;
import com.sap.core.jpaas.security.utils.connection.impl.Destination;
import com.sap.core.jpaas.security.utils.connection.impl.DestinationURLConnection;
import com.sap.core.jpaas.security.utils.connection.impl.RequestBuilder;
import com.sap.core.jpaas.security.utils.connection.impl.URLRequest;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * This class is retrieving all password change events from the session events endpoint
 * 
 */
public class PasswordChangeEventRemoteService {
    
    private static final Logger logger = LoggerFactory.getLogger(PasswordChangeEventRemoteService.class);
    
    private static final String DESTINATION_NAME = "ssoendpoints";
    
    private static final String PASSWORD_CHANGE_EVENT_PATH = "/session/v1/events";
    private static final String ETAG_HEADER_NAME = "ETag";
    private static final String IF_NONE_MATCH_HEADER_NAME = "If-None-Match";

    /**
     * Null until a fetch succeeds, so the first request carries no If-None-Match header and always
     * gets the full list.
     */
    private String etagHeader;

    public List<PasswordChangeEvent> fetchPasswordChangeEvents() {
        Connection<HttpURLConnection> connection = createConnection();
        logger.debug("Fetching all password change events");

        Response response = null;
        
        try {
            response = connection.execute(createRequest());
            
            logger.debug("Response returned from password change event fetch: [{}]", response);
            
            // A 304 leaves the stored ETag as it was, so later polls keep asking against the same
            // version.
            if(response.is(HttpURLConnection.HTTP_NOT_MODIFIED)) {
                return Collections.emptyList();
            }

            if(response.isNotOK()) {
                logger.warn("Unexpected status code returned [{}] with response body [{}]", response.getStatus(), response.asString());
                return Collections.emptyList();
            }

            List<PasswordChangeEvent> events = toPasswordEvents(response);
            // Runs only after parsing succeeds: if parsing throws, the old ETag stays and the next
            // poll fetches the same data again rather than skipping it.
            updateEtag(response);
                        
            return events;
        }
        finally {
            // Response stays null when execute itself throws, so there is nothing to consume.
            if(response != null) {
                response.consume();
            }
        }
    }

    private void updateEtag(Response response) {
        etagHeader = response.getHeader(ETAG_HEADER_NAME);
    }

    private Request<HttpURLConnection> createRequest() {
        RequestBuilder<URLRequest> requestBuilder = new URLRequest.Builder().withGETMethod().withPath(PASSWORD_CHANGE_EVENT_PATH);
        
        if(etagHeader != null) {
            requestBuilder.withHeader(IF_NONE_MATCH_HEADER_NAME, etagHeader);
        }
        
        return requestBuilder.build();
    }

    private List<PasswordChangeEvent> toPasswordEvents(Response response) {
        Gson g = new Gson();
        PasswordChangeEvents events = g.fromJson(response.asString(), PasswordChangeEvents.class);
        
        // Gson yields null for an empty body, which becomes an empty list here.
        if(events == null) {
            return Collections.emptyList();
        }
        
        return events.events();
    }

    /**
     * Called once per fetch, so each poll opens a new connection.
     */
    Connection<HttpURLConnection> createConnection() { 
        return new DestinationURLConnection(new Destination(DESTINATION_NAME)); 
    }
}
