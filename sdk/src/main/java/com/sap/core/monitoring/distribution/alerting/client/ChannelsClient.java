package com.sap.core.monitoring.distribution.alerting.client;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.distribution.alerting.model.Channel;
import com.sap.core.monitoring.distribution.alerting.model.ChannelParameters;
import com.sap.core.monitoring.distribution.exceptions.HttpClientException;

import java.util.List;

/**
 * Reads, creates and deletes alert channels scoped by a landscape context. Instances come from
 * ChannelsClientBuilder.create(). The plain getAll variants return only the channels at the given
 * context level. The getAllRecursively variants also include child contexts. Every call goes over
 * HTTP and reports transport or status failures as HttpClientException.
 */
public interface ChannelsClient {

    /**
     * Returns the channel associated with the provided channel id and
     * landscape context.
     * 
     * @param context The landscape context.
     * @param channelId The channel id.
     * @return The channel.
     * @throws IllegalArgumentException if the provided context or channel id are null.
     */
    Channel get(LandscapeContext context, String channelId) throws HttpClientException;

    /**
     * Retrieves a list of channels associated with the provided
     * context. The list returned does not contain configurations
     * that are in the child contexts.
     * 
     * @param context The landscape context.
     * @return The list with all the channels (if any) at current level.
     * @throws IllegalArgumentException if the provided context is null.
     */
    List<Channel> getAll(LandscapeContext context) throws HttpClientException;
    
    /**
     * Retrieves a list of channels that are under the provided context,
     * including its children.
     * 
     * @param context The landscape context.
     * @return The list with all the configurations with the given context
     * @throws IllegalArgumentException if the provided context is null.
     */
    List<Channel> getAllRecursively(LandscapeContext context) throws HttpClientException;
    
    /**
     * Retrieves a list of channels associated with the provided context and channel type.
     * The list returned does not contain configurations that are in the child contexts.
     * 
     * @param context The landscape context.
     * @param channelType The channel type
     * @return the list with all the channels of selected channelType
     * @throws IllegalArgumentException if the provided context is null.
     */
    List<Channel> getAll(LandscapeContext context, Channel.ChannelType channelType) throws HttpClientException;
    
    /**
     * Retrieves a list of channels that are under the provided context and provided
     * type, including its children.
     * 
     * @param context The landscape context.
     * @param channelType The channel type
     * @return the list with all the channels of selected type that are under provided context
     * @throws IllegalArgumentException if the provided context is null.
     */
    List<Channel> getAllRecursively(LandscapeContext context, Channel.ChannelType channelType) throws HttpClientException;
    
    /**
     * Creates a new channel.
     * 
     * @param context Landscape context
     * @param channelType The channel type
     * @param body The parameters of the channel.
     * @return The created Channel
     * @throws IllegalArgumentException if the provided context is null.
     */
    Channel create(LandscapeContext context, Channel.ChannelType channelType, ChannelParameters body) throws HttpClientException;
   
    /**
     * Deletes a specified channel.
     * 
     * @param context Landscape context
     * @param channelId Channel unique identifier
     * @throws IllegalArgumentException if any of the parameters is null.
     */
    void delete(LandscapeContext context, String channelId) throws HttpClientException;
}
