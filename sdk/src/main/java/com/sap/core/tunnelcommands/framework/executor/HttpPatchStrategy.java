/*
 * Builds an Apache HttpClient PATCH request for a URI, attaching the optional JSON object as an
 * application/json body and logging it with passwords masked.
 */
package com.sap.core.tunnelcommands.framework.executor;

import com.google.gson.JsonObject;

import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HttpPatchStrategy implements HttpUriRequestStrategy {
	private final JsonObject entity;
	/**
	 * Registered under HttpResponseContext's name, so these log lines appear in that class's
	 * category.
	 */
	private Logger LOGGER = LogManager.getLogger(HttpResponseContext.class);

	public HttpPatchStrategy(JsonObject entity) {
		this.entity = entity;
	}

	/**
	 * Yields PATCH requests with no body and no log line.
	 */
	public HttpPatchStrategy() {
		this(null);
	}

	@Override
	public HttpUriRequest getHttpUriRequest(String uri) {
		final HttpPatch httpPatch = new HttpPatch(uri);
		if (entity != null) {
			LOGGER.info("Patch with " + HttpPostStrategy.maskPasswordsForLogging(entity));
			httpPatch.setEntity(new StringEntity(entity.toString(), ContentType.APPLICATION_JSON));
		}
		return httpPatch;
	}
}
