package com.sap.core.connectivity.spi.processing.flow;

/**
 * Object instance that denotes a ChannelRead request.
 */
public class DemandReadEvent {
    /**
     * DemandReadEvent instance to use
     */
    public static final DemandReadEvent INSTANCE = new DemandReadEvent();
}
