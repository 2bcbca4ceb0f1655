package com.sap.core.deploy.client.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class LogonUtils {
	/**
	 * Form fields are cut out of the HTML page by plain text search. Values are taken raw, so HTML
	 * entities are not decoded.
	 */
	private static class IDMResponse {

		private static final String VALUE_SUFFIX = "\"";
		private static final String ACTION_PREFIX = "action=\"";
		private static final String RELAY_STATE_PREFIX = "name=\"RelayState\" value=\"";
		private static final String SAML_RESPONSE_PREFIX = "name=\"SAMLResponse\" value=\"";

		private String samlResponse;
		private String relayState;
		private String postURL;

		public static boolean isIDMResponse(final String response) {
			return response.contains(SAML_RESPONSE_PREFIX);
		}

		/**
		 * Callers check isIDMResponse first. Each field takes the first match in the page.
		 */
		public static IDMResponse parse(final String response) {

			final String samlResponse = getValue(response, SAML_RESPONSE_PREFIX, VALUE_SUFFIX);
			final String relayState = getValue(response, RELAY_STATE_PREFIX, VALUE_SUFFIX);
			final String postURL = getValue(response, ACTION_PREFIX, VALUE_SUFFIX);

			return new IDMResponse(samlResponse, relayState, postURL);
		}

		/**
		 * Returns the text between the first prefix and the next suffix. For example,
		 * name="RelayState" value="x1" gives x1. Returns null when the prefix or suffix is missing.
		 */
		private static String getValue(final String text, final String prefix, final String suffix) {
			final int prefixIndex = text.indexOf(prefix);
			if (prefixIndex < 0) {
				return null;
			}
			final int startIndex = prefixIndex + prefix.length();
			final int endIndex = text.indexOf(suffix, startIndex);
			if (endIndex < 0) {
				return null;
			}
			return text.substring(startIndex, endIndex);
		}

		IDMResponse(final String samlResponse, final String relayState, final String postURL) {
			this.samlResponse = samlResponse;
			this.relayState = relayState;
			this.postURL = postURL;

		}

		public String getSamlResponse() {
			return samlResponse;
		}

		public String getRelayState() {
			return relayState;
		}

		public String getPostURL() {
			return postURL;
		}

	}

	/**
	 * Logs in to the SSO server unless the context already holds a user token.
	 *
	 * @param sslClientWithCert
	 * @param localContext
	 * @param host
	 *            URL of the server
	 * @param alias
	 *            path prefix placed in front of the "spaces" segment
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static void createLoginRequest(final HttpClient sslClientWithCert, final HttpContext localContext, final String host, final String alias) throws ClientProtocolException, IOException {

		// A context that already holds a user token sends no request at all.
		if (!isLoggedUser(localContext)) {

			final String urlString = new StringBuilder().append(host).append("/").append(alias).append("spaces").append("/").toString();

			createLoginRequest(sslClientWithCert, localContext, urlString);
		}
	}

	/**
	 * Login request to the specified url
	 *
	 * @param sslClientWithCert
	 * @param localContext
	 * @param urlString
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static void createLoginRequest(final HttpClient sslClientWithCert, final HttpContext localContext, final String urlString) throws ClientProtocolException, IOException {
		HttpResponse response = null;
		final String result;
		try {
			final HttpGet get = new HttpGet(urlString);
			response = sslClientWithCert.execute(get, localContext);
			final HttpEntity entity = response.getEntity();
			result = EntityUtils.toString(entity);
		} finally {
			// The entity is released even when execute or reading throws. The body has already
			// been read into result by this point.
			NetworkUtils.consumeEntity(response);
		}

		// A page without a SAMLResponse field ends the login with no further request.
		if (!IDMResponse.isIDMResponse(result)) {
			return;
		}

		final IDMResponse idmResponse = IDMResponse.parse(result);

		postLoginInfo(idmResponse, sslClientWithCert, localContext);

	}

	/**
	 * Checks if a user is logged using a {@link HttpContext}
	 *
	 * @param localContext
	 * @return boolean
	 */
	public static boolean isLoggedUser(final HttpContext localContext) {
		// "http.user-token" is the context attribute HttpClient uses to store the user token.
		return localContext.getAttribute("http.user-token") != null;
	}

	private static void postLoginInfo(final IDMResponse idmResponse, final HttpClient sslClientWithCert, final HttpContext localContext) throws ClientProtocolException, IOException {
		final List<NameValuePair> authFormParams = new ArrayList<>();
		authFormParams.add(new BasicNameValuePair("SAMLResponse", idmResponse.getSamlResponse()));
		authFormParams.add(new BasicNameValuePair("RelayState", idmResponse.getRelayState()));

		// The POST goes to the form's action URL. It uses the same context, so state from the GET
		// carries over.
		final HttpPost httpPost = new HttpPost(idmResponse.getPostURL());
		final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(authFormParams, "UTF-8");
		httpPost.setEntity(entity);
		HttpResponse response = null;
		try {
			response = sslClientWithCert.execute(httpPost, localContext);
		} finally {
			NetworkUtils.consumeEntity(response);
		}

	}

}
