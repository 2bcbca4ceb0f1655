/*
 * Performs an IP check by POSTing the decision details as JSON to a destination and turning the
 * response body and status into a GBaaSDecisionResult. Without arguments it uses the destination
 * geoipblockingservice. Subclasses such as the central service pass their own destination and
 * extend request building. Each check creates a new connection and request, and the response is
 * consumed in a finally block whether the mapping succeeds or fails.
 */
package com.sap.core.jpaas.security.auth.gbaas.internal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sap.core.jpaas.security.utils.connection.Connection;
import com.sap.core.jpaas.security.utils.connection.Request;
import com.sap.core.jpaas.security.utils.connection.Response;
import com.sap.core.jpaas.security.utils.connection.impl.Destination;
import com.sap.core.jpaas.security.utils.connection.impl.DestinationURLConnection;
import com.sap.core.jpaas.security.utils.connection.impl.URLRequest.Builder;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionDetails;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionResult;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionService;

import java.net.HttpURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GBaaSDecisionServiceImpl implements GBaaSDecisionService {

	private static final Logger logger = LoggerFactory.getLogger(GBaaSDecisionServiceImpl.class);
	private static final String DESTINATION_NAME = "geoipblockingservice";
	
	/**
	 * Fixed at construction and passed to every connection this instance creates.
	 */
	private Destination destination;
	
	public GBaaSDecisionServiceImpl() {
		this(new Destination(DESTINATION_NAME));
	}
	
	public GBaaSDecisionServiceImpl(Destination destination) {
		this.destination = destination;
	}
	
	@Override
	public GBaaSDecisionResult performIPCheck(GBaaSDecisionDetails decisionDetails) {
		Connection<HttpURLConnection> connection =  createConnection();
		logger.debug("Executing ip check for: [{}].", decisionDetails);
		Response response = null;
		try {
			// If execute throws, response stays null, so nothing is consumed and the exception
			// propagates to the caller.
			response = connection.execute(createRequest(decisionDetails));
			logger.debug("Response returned from ip check: [{}]", response);
			
			return toDecisionResult(response);
		} finally {
			if (response != null) {
				response.consume();
			}	
		}
	}
	
	/**
	 * Package-private, so a subclass in the package can supply a different connection.
	 */
	Connection<HttpURLConnection> createConnection() {
		return new DestinationURLConnection(destination);
	}

	private Request<HttpURLConnection> createRequest(GBaaSDecisionDetails decisionDetails) {
		Builder requestBuilder = createAndConfigureRequestBuilderWith(decisionDetails);
        return requestBuilder.build();
	}

	/**
	 * Returns the builder before build is called, so an override such as the central service can
	 * add headers that createRequest then includes.
	 */
	Builder createAndConfigureRequestBuilderWith(GBaaSDecisionDetails decisionDetails) {
		Builder requestBuilder = new Builder();
		requestBuilder.withEntity(toJson(decisionDetails)).withPOSTMethod();
        // The locale is sent as Accept-Language only when present.
        if (decisionDetails.getLocale() != null) {
            requestBuilder.withHeader("Accept-Language",
                    decisionDetails.getLocale());
        }
		return requestBuilder;
	}
	
	private String toJson(GBaaSDecisionDetails decisionDetails) {
		// A new Gson instance with the custom serializer is built per call, so the JSON keys come
		// from GBaaSDecisionDetailsSerializer rather than from field names.
		Gson gson = new GsonBuilder().registerTypeAdapter(GBaaSDecisionDetails.class, new GBaaSDecisionDetailsSerializer()).create();
		return gson.toJson(decisionDetails);
	}
	
	private GBaaSDecisionResult toDecisionResult(Response response) {
		String responseBody = response.asString();
		logger.debug("Raw response body returned from ip check: [{}].", responseBody);
		
		Gson gson = new GsonBuilder().registerTypeAdapter(GBaaSDecisionResult.class, new GBaaSDecisionResultDeserializer()).create();
		// An empty body makes fromJson return null. It is replaced by an empty result so that the
		// status code can still be set.
		GBaaSDecisionResult result = gson.fromJson(responseBody, GBaaSDecisionResult.class);
		if (result == null) {
			logger.debug("Response body returned from ip check is empty.");
			result = new GBaaSDecisionResult();
			
		}
		// The HTTP status is always copied, so callers such as the central service can react to a
		// 401 even when the body is empty.
		result.setStatusCode(response.getStatus());
		logger.debug("Response body returned from ip check: [{}].", result);
		
		return result;
	}

}
