package com.sap.core.connectivity.spi.util;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelPipeline;
import io.netty.util.internal.TypeParameterMatcher;

import java.util.Iterator;
import java.util.Map;

/**
 * Utility methods to easily manage and check netty pipeline channel handlers
 */
public class ChannelPipelineUtil {
	
	/**
	 * Private constructor 
	 */
	private ChannelPipelineUtil() {
		
	}
	
	/**
	 * Removes all handlers with matching 
	 * type {@code handlerClazz} from the pipeline.
	 * 
	 * @param pipeline channel pipeline instance
	 * @param handlerClazz type of handler to find
	 */
	public static <T> void removeChannelHandlers(ChannelPipeline pipeline, Class<T> handlerClazz) {
		// Matches by instance check, so handlers whose class extends or implements handlerClazz
		// are removed too; passing Object.class removes every handler.
		TypeParameterMatcher handlerMatcher = TypeParameterMatcher.get(handlerClazz);
		
		ChannelHandler handler;
		Iterator<Map.Entry<String, ChannelHandler>> pi = pipeline.iterator();
		
		while(pi.hasNext()) {
			// Only the handler is checked; entry names play no part in matching.
			handler = pi.next().getValue();
			
			if (handlerMatcher.match(handler)) {
				pipeline.remove(handler);
			}
		}
		
	}
	
	/**
	 * Performs a check on the {@code pipeline}, if it contains
	 * an handler assignable to {@code handlerClazz}.
	 * 
	 * @param pipeline channel pipeline instance
	 * @param handlerClazz type of handler to find
	 * 
	 * @return <code>true</code> if exists a handler in 
	 * the pipeline assignable to the provided {@code handlerClazz}, 
	 * otherwise <code>false</code>
	 */
	public static <T> boolean containsChannelHandler(ChannelPipeline pipeline, Class<T> handlerClazz) {
		// Same subclass-inclusive matching as removeChannelHandlers.
		TypeParameterMatcher handlerMatcher = TypeParameterMatcher.get(handlerClazz);

		ChannelHandler handler;
		Iterator<Map.Entry<String, ChannelHandler>> pi = pipeline.iterator();
		
		while(pi.hasNext()) {
			handler = pi.next().getValue();
			
			if (handlerMatcher.match(handler)) {
				// Stops at the first match; an empty pipeline falls through to false.
				return true;
			}
		}
		
		return false;
	}
}
