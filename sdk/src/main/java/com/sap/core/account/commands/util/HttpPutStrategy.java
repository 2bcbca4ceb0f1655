/*
 * Builds PUT requests for the executor, optionally with a body described by the nested Entity
 * (text, MIME type, charset). createJsonPropertyEntity builds a one-property JSON body with Gson,
 * e.g. ("name", "x") gives {"name":"x"} as application/json with a null charset. getHttpUriRequest
 * attaches the body only when both the entity and its text are non-null; otherwise the PUT has no
 * body.
 */
package com.sap.core.account.commands.util;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.log4j.Logger;

/**
 * Concrete Strategy class which encapsulates the specific logic to instantiate HttpPut. For a detailed description of
 * the strategy pattern see http://en.wikipedia.org/wiki/Strategy_pattern.
 */
public class HttpPutStrategy implements HttpUriRequestStrategy
{
	private final Logger LOGGER = Logger.getLogger(HttpPutStrategy.class);

    public static final String MIME_TYPE_APPLICATION_JSON        = "application/json";

	/**
	 * Immutable value holder whose fields the enclosing class reads directly.
	 */
	public static class Entity
	{
		private final String entityString;
		private final String entityMimeType;
        private final String entityCharset;

        public Entity( String entityString, String entityMimeType, String entityCharset)
		{
			this.entityString = entityString;
			this.entityMimeType = entityMimeType;
            this.entityCharset  = entityCharset;
		}

		/**
		 * Used for the info log; includes MIME type and text but not the charset.
		 */
		@Override
		public String toString()
		{
			String result = "Entity(";
			if ( entityMimeType != null ) result = result + "mimeType= '" + entityMimeType + "' ";
			if ( entityString != null ) result = result + "entityString= '" + entityString + "' ";
			result = result + ")";
			return result;
		}
	}

	/**
	 * a string containing the attribute to be changed as json string entity and
     * the json object shall be of the form "{"attrName":"attributeValue"}"
	 */
	public Entity entity;

    public static Entity createJsonPropertyEntity(String attrName, String attrValue)
    {
        // mimeType = MIME_TYPE_APPLICATION_JSON
        return new Entity(getAsJsonString(attrName, attrValue), MIME_TYPE_APPLICATION_JSON, null);
    }

    /**
     * Gson escapes quotes and other special characters in the value.
     */
    private static String getAsJsonString(final String attributeName, final String attributeValue)
    {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(attributeName, attributeValue);

        return jsonObject.toString();
    }


	public HttpPutStrategy(Entity entity)
	{
		this.entity = entity;
	}

	/**
	 * Yields a strategy whose requests carry no body.
	 */
	public HttpPutStrategy()
	{
		this((Entity) null);
	}

	public HttpUriRequest getHttpUriRequest(String requestUri) throws UnsupportedEncodingException
	{
		final HttpPut httpPut = new HttpPut(requestUri);
		if ( ( entity != null ) && (entity.entityString != null) )
		{
			LOGGER.info("Put with " + entity.toString());
			// An unknown charset name raises UnsupportedEncodingException; with a null charset the
			// library's default charset applies.
			httpPut.setEntity(new StringEntity(entity.entityString, entity.entityMimeType, entity.entityCharset));
		}
		return httpPut;
	}

}
