package com.sap.core.connectivity.spi.upgrade;

/**
 * Handler for in-flight upgrade requests.
 *
 * @param <UpgradeRequest> type of the requests
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableFromChannelInitializer
 */
public abstract class UpgradeRequestHandler<UpgradeRequest> {

    /**
     * {@link UpgradeProtocolValidator}.
     */
    protected final UpgradeProtocolValidator protocolValidator;

    /**
     * Constructor.
     *
     * @param protocolValidator {@link UpgradeProtocolValidator}
     */
    protected UpgradeRequestHandler(final UpgradeProtocolValidator protocolValidator) {
        this.protocolValidator = protocolValidator;
    }

    /**
     * Handles the upgrade request.
     *
     * @param request upgrade request
     * @throws InvalidUpgradeProtocolsException validation error
     */
    public final void handleUpgradeRequest(final UpgradeRequest request) {
        final String[] protocols = retrieveUpgradeProtocols(request);
        // Null means the request carries no protocol list. An empty array is different: it skips
        // the loop and ends in InvalidUpgradeProtocolsException.
        if (protocols == null) {
            throw new IllegalArgumentException("Upgrade protocols missing");
        }

        // One valid entry is enough, and the whole array is passed on unchanged. For example, with
        // ["a", "b"] where only "b" is valid, handling still receives both entries.
        for (String protocol : protocols) {
            if (protocolValidator.isValid(protocol)) {
                handleUpgradeRequest(request, protocols);
                return;
            }
        }
        throw new InvalidUpgradeProtocolsException(protocols);
    }

    /**
     * Retrieves the upgrade protocols from the given request.
     *
     * @param request upgrade request
     * @return array of protocols
     * @throws IllegalArgumentException retrieval error
     */
    protected abstract String[] retrieveUpgradeProtocols(UpgradeRequest request);

    /**
     * Triggers the handling of upgrade request.
     *
     * @param request the upgrade request
     * @param protocols the validated protocols
     */
    protected abstract void handleUpgradeRequest(UpgradeRequest request, String[] protocols);
}
