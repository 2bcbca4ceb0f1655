/*
 * Configures and builds a ChannelsClient that calls the alerting channels REST resource. The
 * builder collects a base URL, an optional Apache HttpClient and request processors. create()
 * wraps them in an HttpClientWrapper with a shared Gson instance and fixed timeouts, then in a
 * ParametrizedHttpClientWrapper typed for Channel. The private ChannelsClientImpl checks arguments
 * and turns each call into a path relative to a landscape context. It then delegates to that
 * wrapper, passing the HTTP status it expects. setBaseUrl must be called before create.
 */
package com.sap.core.monitoring.distribution.alerting.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.distribution.alerting.authentication.BasicAuthentication;
import com.sap.core.monitoring.distribution.alerting.authentication.OAuthAuthentication;
import com.sap.core.monitoring.distribution.alerting.deserializer.ChannelDeserializer;
import com.sap.core.monitoring.distribution.alerting.model.Channel;
import com.sap.core.monitoring.distribution.alerting.model.ChannelParameters;
import com.sap.core.monitoring.distribution.alerting.serializer.BasicAuthenticationSerializer;
import com.sap.core.monitoring.distribution.alerting.serializer.OAuthAuthenticationSerializer;
import com.sap.core.monitoring.distribution.client.HttpClientWrapper;
import com.sap.core.monitoring.distribution.client.ParametrizedHttpClientWrapper;
import com.sap.core.monitoring.distribution.exceptions.HttpClientException;
import com.sap.core.monitoring.distribution.utils.ClientBuilderUtils;
import com.sap.core.monitoring.distribution.utils.ClientValidationUtils;
import com.sap.core.monitoring.distribution.utils.HttpRequestProcessor;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;

public class ChannelsClientBuilder {

    /**
     * Shared by every client built here; registers the Channel reader and the two authentication
     * writers, so request bodies and responses use the formats those adapters define.
     */
    private static final Gson GSON = getGson();
    /**
     * Captures the generic List<Channel> type, which a plain class literal cannot express, so list
     * responses are read as Channel elements.
     */
    private static final Type COLLECTION_TYPE = new TypeToken<List<Channel>>(){}.getType();
    private static final String BASE_PATH = "/alerting/v2/channels";
    private static final String CLIENT_NAME = "Client";
    private static final String LANDSCAPE_CONTEXT_NAME = "Landscape context";
    /**
     * Connect timeout is 30 000 ms (30 s) and socket read timeout is 300 000 ms (5 minutes).
     */
    private static final int CONNECTION_TIMEOUT_MS = 30 * 1000;
    private static final int SOCKET_TIMEOUT_MS = 5 * 60 * 1000;
    private final List<HttpRequestProcessor> requestProcessors = new ArrayList<HttpRequestProcessor>();
    private String baseUrl;
    private HttpClient client;

    /**
     * Sets the base url where the channels resource is exposed.
     *
     * @param baseUrl The base URL
     * @return The builder instance for chaining with the other provided methods.
     */
    public ChannelsClientBuilder setBaseUrl(String baseUrl) {
        return setBaseUrl(baseUrl, true);
    }

    /**
     * Sets the base url without further changes. When {@code overrideBasePath} is not set,
     * the user will have to provide the full base path including the context. Setting the
     * flag to {@code false} should be done with caution.
     *
     * @param baseUrl the base URl
     * @param overrideBasePath whether the base path should be appended. The default value is {@code true}.
     * @return The builder instance for chaining with the other provided methods.
     */
    public ChannelsClientBuilder setBaseUrl(String baseUrl, boolean overrideBasePath) {
        // With the flag set, BASE_PATH is appended by ClientBuilderUtils.buildUrl. Without it, the
        // URL is only checked for null or empty and is stored as given, so it must already point
        // at the channels resource.
        if (overrideBasePath) {
            this.baseUrl = ClientBuilderUtils.buildUrl(baseUrl, BASE_PATH);
        } else {
            ClientValidationUtils.validateNotNullOrEmpty(baseUrl);
            this.baseUrl = baseUrl;
        }
        return this;
    }

    /**
     * Sets a {@link HttpClient} through which http requests will be executed.
     *
     * @param client A HttpClient which executes http requests
     * @return The builder instance for chaining with the other provided methods.
     */
    public ChannelsClientBuilder setClient(HttpClient client) {
        ClientValidationUtils.validateNotNull(client, CLIENT_NAME);
        this.client = client;
        return this;
    }

    /**
     * Adds a {@link HttpRequestProcessor} to be called
     * on every http request.
     *
     * @param requestProcessor to be added
     * @return The builder instance for chaining with the other provided methods.
     */
    public ChannelsClientBuilder addRequestProcessor(HttpRequestProcessor requestProcessor) {
        requestProcessors.add(requestProcessor);
        return this;
    }

    /**
     * Calling this before setBaseUrl fails in getClientWrapper, because baseUrl is still null.
     */
    public ChannelsClient create() {
        return new ChannelsClientImpl(getClientWrapper());
    }

    private static Gson getGson() {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Channel.class, new ChannelDeserializer());
        gsonBuilder.registerTypeAdapter(BasicAuthentication.class,
                new BasicAuthenticationSerializer());
        gsonBuilder.registerTypeAdapter(OAuthAuthentication.class,
                new OAuthAuthenticationSerializer());
        return gsonBuilder.create();
    }

    private ParametrizedHttpClientWrapper<Channel, ChannelParameters> getClientWrapper() {
        ClientValidationUtils.validateNotNullOrEmpty(baseUrl);
        if (client == null) {
            // Falls back to Apache's system-configured client; the result is stored in the builder
            // field, so later create() calls reuse the same instance.
            client = HttpClients.createSystem();
        }
        // The inner wrapper gets the URL, Gson, timeouts and processors; the outer one adds
        // Channel.class and COLLECTION_TYPE, so single and list responses are typed.
        return new ParametrizedHttpClientWrapper<Channel, ChannelParameters>(
                new HttpClientWrapper(client, baseUrl, GSON, getRequestConfig(), requestProcessors), Channel.class, COLLECTION_TYPE);
    }

    private RequestConfig getRequestConfig() {
        return RequestConfig.custom().setConnectTimeout(CONNECTION_TIMEOUT_MS)
                .setSocketTimeout(SOCKET_TIMEOUT_MS).build();
    }

    private static class ChannelsClientImpl implements ChannelsClient {

        private final ParametrizedHttpClientWrapper<Channel, ChannelParameters> client;

        public ChannelsClientImpl(ParametrizedHttpClientWrapper<Channel, ChannelParameters> client) {
            this.client = client;
        }

        @Override
        public Channel get(LandscapeContext context, String channelId) throws HttpClientException {
            ClientValidationUtils.validateNotNull(context, LANDSCAPE_CONTEXT_NAME);
            ClientValidationUtils.validateNotNullOrEmpty(channelId);
            ClientValidationUtils.validateChannelId(channelId);
            // channelId is checked for null or empty and by validateChannelId before it is
            // formatted into /id/%s and resolved against the context by buildUri.
            String uri = ClientBuilderUtils.buildUri(context, ClientBuilderUtils.buildPath("/id/%s", channelId));
            return client.get(uri, HttpStatus.SC_OK);
        }
        
        @Override
        public List<Channel> getAll(LandscapeContext context) throws HttpClientException {
            ClientValidationUtils.validateNotNull(context, LANDSCAPE_CONTEXT_NAME);
            // No type or recursive filter is added: the URI is just the context path, so only
            // channels at this exact level are returned.
            String uri = ClientBuilderUtils.buildContextPath(context);
            return client.getAll(uri, HttpStatus.SC_OK);
        }
        
        @Override
        public List<Channel> getAll(LandscapeContext context, Channel.ChannelType type) throws HttpClientException {
            ClientValidationUtils.validateNotNull(context, LANDSCAPE_CONTEXT_NAME);
            // type.name() is called without a check, so a null type ends in NullPointerException
            // before any request is sent; the enum name, for example WEBHOOK, fills /types/%s.
            String uri = ClientBuilderUtils.buildUri(context, ClientBuilderUtils.buildPath("/types/%s", type.name()));
            return client.getAll(uri, HttpStatus.SC_OK);
        }
        
        @Override
        public List<Channel> getAllRecursively(LandscapeContext context) throws HttpClientException {
            ClientValidationUtils.validateNotNull(context, LANDSCAPE_CONTEXT_NAME);
            // The recursive query flag asks the service to include channels from child contexts as
            // well.
            String uri = ClientBuilderUtils.buildUri(context, "?recursive=true");
            return client.getAll(uri, HttpStatus.SC_OK);
        }

        @Override
        public List<Channel> getAllRecursively(LandscapeContext context, Channel.ChannelType type) throws HttpClientException {
            ClientValidationUtils.validateNotNull(context, LANDSCAPE_CONTEXT_NAME);
            // Same path as the typed getAll plus ?recursive=true; for EMAIL this yields
            // /types/EMAIL?recursive=true under the context.
            String uri = ClientBuilderUtils.buildUri(context, ClientBuilderUtils.buildPath("/types/%s?recursive=true", type.name()));
            return client.getAll(uri, HttpStatus.SC_OK);
        }

        @Override
        public Channel create(LandscapeContext context, Channel.ChannelType channelType, ChannelParameters body) throws HttpClientException {
            ClientValidationUtils.validateNotNull(context, LANDSCAPE_CONTEXT_NAME);
            String uri = ClientBuilderUtils.buildUri(context, ClientBuilderUtils.buildPath("/types/%s", channelType.name()));
            // Expects 201 Created; the value returned by post is unwrapped with get() to give the
            // created channel. channelType must be non-null, because name() is called on it.
            return client.post(uri, body, HttpStatus.SC_CREATED).get();
        }


        @Override
        public void delete(LandscapeContext context, String channelId) throws HttpClientException {
            ClientValidationUtils.validateNotNull(context, LANDSCAPE_CONTEXT_NAME);
            // Only validateChannelId is applied here, with no separate null-or-empty check as in
            // get; success is a 204 No Content response, and nothing is returned.
            ClientValidationUtils.validateChannelId(channelId);
            String uri = ClientBuilderUtils.buildUri(context, ClientBuilderUtils.buildPath("/id/%s", channelId));
            client.delete(uri,HttpStatus.SC_NO_CONTENT);
        }
        
    }
}
