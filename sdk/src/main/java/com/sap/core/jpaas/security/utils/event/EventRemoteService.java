/*
 * Fetches the events of one type over HTTP with a conditional GET. fetchEventsFor sends a GET to
 * the type's events path. It returns an empty list on 304 and on any status isNotOK flags, logging
 * the latter, and otherwise parses the body with the event's deserialize. The ETag of each parsed
 * response is kept in the instance and sent as If-None-Match on the next request.
 */
package com.sap.core.jpaas.security.utils.event;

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

public class EventRemoteService<T> {

	private static final Logger logger = LoggerFactory.getLogger(EventRemoteService.class);
	private static final String DESTINATION_NAME = "ssoendpoints";
	private static final String SESSION_API_EVENTS_PATH_TEMPLATE = "/session/v1/events/%s";

	private static final String ETAG_HEADER_NAME = "ETag";
	private static final String IF_NONE_MATCH_HEADER_NAME = "If-None-Match";
	/**
	 * Null until the first parsed response, so the first request goes out without If-None-Match;
	 * one field serves every event type fetched through this instance.
	 */
	private String etagHeader;

	public List<T> fetchEventsFor(Event<T> event) {

		Connection<HttpURLConnection> connection = createConnection();
		Response response = null;
		try {
			response = connection.execute(createRequest(event.type()));

			logger.debug("Response returned from event fetch: [{}]", response);

			// Not Modified: nothing new since the stored ETag, which stays unchanged.
			if (response.is(304)) {
				return Collections.emptyList();
			}

			if (response.isNotOK()) {
				logger.warn("Unexpected status code returned [{}] with response body [{}]", response.getStatus(), response.asString());
				return Collections.emptyList();
			}

			// The ETag changes only after a successful response, once its body is parsed.
			List<T> events = event.deserialize(response.asString());
			updateEtag(response);
			return events;
		} finally {
			// Null only if execute threw; otherwise the response is consumed on every exit, early
			// returns included.
			if (response != null)
				response.consume();
		}
	}

	private void updateEtag(Response response) {
		etagHeader = response.getHeader(ETAG_HEADER_NAME);
	}

	private Request<HttpURLConnection> createRequest(String eventType) {
		RequestBuilder<URLRequest> requestBuilder = new URLRequest.Builder().withGETMethod().withPath(String.format(SESSION_API_EVENTS_PATH_TEMPLATE, eventType));
		if (etagHeader != null)
			requestBuilder.withHeader(IF_NONE_MATCH_HEADER_NAME, etagHeader);
		return requestBuilder.build();
	}

	/**
	 * Package-private and non-final, so a subclass in this package can supply another connection.
	 */
	Connection<HttpURLConnection> createConnection() {
		return new DestinationURLConnection(new Destination(DESTINATION_NAME));
	}

}
