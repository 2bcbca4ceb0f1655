package com.sap.core.connectivity.spi.upgrade;

import com.sap.core.connectivity.spi.ConnectionProtocol;

import io.netty.channel.ChannelPipeline;

/**
 * Handler for in-flight upgrade responses.
 *
 * @param <FullUpgradeResponse> type of the responses
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableToChannelInitializer
 */
public abstract class UpgradeResponseHandler<FullUpgradeResponse> {

    /**
     * {@link ChannelPipeline}.
     */
    protected final ChannelPipeline pipeline;

    /**
     * {@link UpgradeProtocolValidator}.
     */
    protected final UpgradeProtocolValidator protocolValidator;

    /**
     * Constructor.
     *
     * @param pipeline pipeline to trigger upgrade.
     * @param protocolValidator {@link UpgradeProtocolValidator}
     */
    protected UpgradeResponseHandler(final ChannelPipeline pipeline, final UpgradeProtocolValidator protocolValidator) {
        this.pipeline = pipeline;
        this.protocolValidator = protocolValidator;
    }

    /**
     * Handles an upgrade response.
     *
     * @param response incoming response for the upgrade
     * @throws Exception upgrade initialization or preparation error
     */
    public final void handleUpgradeResponse(final FullUpgradeResponse response) throws Exception {
        final String protocol = retrieveUpgradeProtocol(response);
        // A null protocol is rejected before validation, so isValid never receives null from here.
        if (protocol == null) {
            throw new IllegalArgumentException("Upgrade protocol missing");
        }
        if (!protocolValidator.isValid(protocol)) {
            throw new InvalidUpgradeProtocolsException(protocol);
        }

        final ConnectionProtocol connectionProtocol;
        // The validator and this handler may parse with different methods, so parsing can still
        // fail after validation passes. That failure is reported as the same exception as an
        // invalid protocol.
        try {
            connectionProtocol = parseConnectionProtocol(protocol);
        } catch (IllegalArgumentException ex) {
            throw new InvalidUpgradeProtocolsException(protocol);
        }

        // The prepare event is fired before the subclass sets up the channel, and the trigger
        // event only after it returns. If handleUpgradeResponse throws, no trigger event is fired
        // and the exception reaches the caller.
        pipeline.fireUserEventTriggered(UpgradeChannelEvent.prepareUpgrade(connectionProtocol));
        handleUpgradeResponse(response, connectionProtocol, protocol);
        pipeline.fireUserEventTriggered(UpgradeChannelEvent.triggerUpgrade());
    }

    /**
     * Handles an incoming error.
     *
     * @param error error during the processing of the in-flight response
     */
    public final void handleUpgradeError(final Throwable error) {
        // The error is not thrown. It is delivered to the pipeline as a user event.
        pipeline.fireUserEventTriggered(UpgradeChannelEvent.failUpgrade(error));
    }

    /**
     * Retrieves the upgrade protocol from the given response.
     * <p>
     * If the response doesn't contain any upgrade protocol
     * this method should return <tt>null</tt>.
     *
     * @param response the incoming response
     * @return upgrade protocol
     */
    protected abstract String retrieveUpgradeProtocol(FullUpgradeResponse response);

    /**
     * Parses the protocol into an enum value.
     *
     * @param protocolStr the connection protocol as string
     * @return enum value
     * @throws IllegalArgumentException parsing error
     */
    protected abstract ConnectionProtocol parseConnectionProtocol(String protocolStr) throws IllegalArgumentException;

    /**
     * Triggers the handling of upgrade response.
     * <p>
     * The implementation of this method must ensure that the channel
     * can be set up to handle the connection protocol.
     *
     * @param response the incoming upgrade response
     * @param protocol the connection protocol from upgrade response
     * @param protocolStr the connection protocol as string
     * @throws Exception upgrade initialization or preparation error
     */
    protected abstract void handleUpgradeResponse(FullUpgradeResponse response,
                                                  ConnectionProtocol protocol,
                                                  String protocolStr) throws Exception;
}
