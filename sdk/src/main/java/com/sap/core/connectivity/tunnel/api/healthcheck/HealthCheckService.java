package com.sap.core.connectivity.tunnel.api.healthcheck;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

import io.netty.channel.ChannelPipeline;

/**
 * Adds health check handlers to the notification tunnel pipeline.
 * Note that the implementation of this interface should have a constructor with no parameters and 
 * should not be loaded by different class loaders.
 */
public interface HealthCheckService extends TunnelConsumableService {

	/**
	 * Add health check channel handlers to the pipeline on a new notification channel
	 * 
	 * @param pipeline The notifications channel pipeline
	 */
	public void addHealthCheckHandlers(ChannelPipeline pipeline);
}
