/*
 * Turns an HTTP response whose JSON body describes a ContentData object into text: the body is
 * read as a string, parsed with the shared Gson parser, and the content bytes are decoded as
 * UTF-8.
 */
package com.sap.core.jpaas.security.utils;

import com.sap.core.jpaas.security.utils.gson.GsonParserFactory;
import com.sap.security.neo.local.dev.utils.ContentData;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class ConfigurationUtils {

	public static final String configErrorMsg = "Cannot retrieve configuration.";

	public static String getJsonContent(final HttpResponse response)
			throws IOException {
		final String responseContent = EntityUtils.toString(response
				.getEntity());
		return getJsonContent(responseContent);
	}

	static String getJsonContent(final String responseContent)
			throws IOException {
		ContentData cd = GsonParserFactory.getGsonParserInstance().fromJson(
				responseContent, ContentData.class);
		// A null parse result and missing content both end in an IOException without a message, so
		// callers cannot tell which step failed.
		if (cd == null) {
			throw new IOException();
		}

		byte[] content = cd.getContent();
		if (content == null) {
			throw new IOException();
		}
		return new String(content, "UTF-8");
	}

}
