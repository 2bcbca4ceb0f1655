package com.sap.security.scim.lib;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sap.security.scim.lib.exceptions.SCIMErrorResponseException;
import com.sap.security.scim.lib.types.User;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Stand-in for the maker's SCIM client library (not published): a search of a SCIM service's
 * users, GET &lt;service URL&gt;/Users with the filter and the attributes asked for, read from the
 * list response's "Resources". The members of an enterprise extension (a key holding
 * "extension:enterprise") are read as the user's own.
 */
public class SCIMReadUserRequestor {

	private final String serviceUrl;
	private final Proxy proxy;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final List<String> attributes = new ArrayList<String>();
	private String filter;

	SCIMReadUserRequestor(String serviceUrl, String proxyHost, int proxyPort) {
		this.serviceUrl = serviceUrl;
		this.proxy = proxyHost == null ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void addAttribute(String attribute) {
		attributes.add(attribute);
	}

	/**
	 * @param authorization the Authorization header, none when null
	 */
	public List<User> doRequest(String authorization) throws IOException, SCIMErrorResponseException {
		StringBuilder url = new StringBuilder(serviceUrl.endsWith("/") ? serviceUrl.substring(0, serviceUrl.length() - 1)
				: serviceUrl).append("/Users");
		char separator = '?';
		if (filter != null) {
			url.append(separator).append("filter=").append(URLEncoder.encode(filter, "UTF-8"));
			separator = '&';
		}
		if (!attributes.isEmpty()) {
			url.append(separator).append("attributes=").append(URLEncoder.encode(String.join(",", attributes), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection(proxy);
		connection.setRequestProperty("Accept", "application/scim+json, application/json");
		for (Entry<String, String> header : headers.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		if (authorization != null) {
			connection.setRequestProperty("Authorization", authorization);
		}
		int status = connection.getResponseCode();
		try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			if (status >= 300) {
				throw new SCIMErrorResponseException(status, body);
			}
			List<User> users = new ArrayList<User>();
			JsonArray resources = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("Resources");
			for (JsonElement resource : resources == null ? new JsonArray() : resources) {
				JsonObject user = resource.getAsJsonObject();
				for (Entry<String, JsonElement> member : user.deepCopy().entrySet()) {
					if (member.getKey().contains("extension:enterprise") && member.getValue().isJsonObject()) {
						for (Entry<String, JsonElement> extension : member.getValue().getAsJsonObject().entrySet()) {
							user.add(extension.getKey(), extension.getValue());
						}
					}
				}
				users.add(JSonUtils.GSON.fromJson(user, User.class));
			}
			return users;
		}
	}
}
