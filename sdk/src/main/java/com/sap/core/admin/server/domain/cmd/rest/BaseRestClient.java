package com.sap.core.admin.server.domain.cmd.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.sap.core.admin.server.domain.cmd.compute.ExceptionHandler;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Base of the REST clients of the compute and block storage services: sends JSON requests with
 * the given HttpClient (which carries the user's credentials) and reads JSON answers. Dates travel
 * as milliseconds since the epoch.
 */
public abstract class BaseRestClient {

	private static final Gson GSON = new GsonBuilder()
			.registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> new Date(json.getAsLong()))
			.create();

	protected final HttpClient httpClient;

	protected final ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();

	private HttpResponse lastResponse;

	protected BaseRestClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	/**
	 * The host the service paths are appended to: the given one without trailing slashes, so
	 * "https://h/" gives "https://h".
	 */
	protected String prepare(String host) {
		return host.replaceAll("/+$", "");
	}

	/**
	 * Sends the request over the client's one connection, after releasing it from the previous
	 * answer if that was not read to the end.
	 */
	protected HttpResponse execute(HttpUriRequest request) throws IOException {
		consumeResponseEntity(lastResponse);
		lastResponse = httpClient.execute(request);
		return lastResponse;
	}

	/**
	 * Sends the JSON as the body of the request.
	 */
	protected HttpResponse execute(HttpEntityEnclosingRequestBase request, String json) throws IOException {
		request.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
		return execute(request);
	}

	protected String toJson(Object object) {
		return GSON.toJson(object);
	}

	protected <T> T fromJson(String json, Type type) {
		return GSON.fromJson(json, type);
	}

	/**
	 * Releases the connection of a response whose body is not read to the end; null is ignored.
	 */
	protected void consumeResponseEntity(HttpResponse response) {
		if (response != null) {
			EntityUtils.consumeQuietly(response.getEntity());
		}
	}
}
