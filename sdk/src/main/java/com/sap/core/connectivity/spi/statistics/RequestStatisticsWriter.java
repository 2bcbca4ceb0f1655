package com.sap.core.connectivity.spi.statistics;

/**
 * Interface to add the statistics data manually only for internal use. For internal use only
 */
public interface RequestStatisticsWriter extends RequestStatistics {

    /**
     * Starts measurement of time needed to establish the connection for the request execution
     */
    void startOpenConnectionTime();

    /**
     * Stops measurement of time needed to establish the connection for the request execution
     */
    void stopOpenConnectionTime();

    /**
     * Starts measurement of time needed to get a new SSO token
     */
    void startGenerateSsoTokenTime();

    /**
     * Stops measurement of time needed to get a new SSO token
     */
    void stopGenerateSsoTokenTime();

    /**
     * Starts measurement of time needed to open a session in case the SSO token has expired
     */
    void startSsoSessionProcessingTime();

    /**
     * Stops measurement of time needed to open a session in case the SSO token has expired
     */
    void stopSsoSessionProcessingTime();

    /**
     * Adds count of the sent bytes
     * @param sentBytes count of the sent bytes
     */
    void addSentBytes(long sentBytes);

    /**
     * Adds count of the received bytes
     * @param receivedBytes count of the received bytes
     */
    void addReceivedBytes(long receivedBytes);

    /**
     * Sets the target resource, targeted by this request
     * @param resourcePath the target resource
     */
    void setResourcePath(String resourcePath);

    /**
     * Sets the sap_passport bytes, associated with this request
     * @param passportBytes the passport bytes
     */
    void setSapPassportBytes(byte[] passportBytes);

    /**
     * Sets the user name, associated with this request
     * @param userName the user name
     */
    void setUser(String userName);

    /**
     * Starts measurement of time needed for remote communication
     */
    void startExternalTime();

    /**
     * Stops measurement of time needed for remote communication
     */
    void stopExternalTime();

    /**
     * Starts measurement of time needed for the request execution to receive a response since the request has been sent
     */
    void startLatencyTime();

    /**
     * Stops measurement of time needed for the request execution to receive a response since the request has been sent
     */
    void stopLatencyTime();

    /**
     * Starts measurement of time needed for first frame of an event stream or close message to be received
     */
    void startInitialPayloadLatencyTime();

    /**
     * Stops measurement of time needed for first frame of an event stream or close message to be received
     */
    void stopInitialPayloadLatencyTime();

    /**
     * Starts measurement of time between sending HTTP/RFC request and receiving HTTP/RFC response
     */
    void startExecutionTime();

    /**
     * Stops measurement of time between sending HTTP/RFC request and receiving HTTP/RFC response
     */
    void stopExecutionTime();

    /**
     * Returns a read only feature of request statistics data
     * @return read only request statistics
     */
    RequestStatistics asReadOnly();
}
