package com.sap.core.connectivity.spi.statistics;

/**
 * Request statistics read only feature of request statistics data
 */
public interface RequestStatistics {

    /**
     * Returns the total time needed to open the connection for the request execution
     * @return time to open the connection in millis
     */
    long openConnectionTime();

    /**
     * Returns the total bytes that are sent through the socket. Normally this does not include
     * 'keep-alive' control packets, so that you can see exactly how much application data were sent
     *
     * @return total sent bytes
     */
    long sentBytes();

    /**
     * Returns the total bytes that are received through the socket. Normally this does not include
     * 'keep-alive' control packets, so that you can see exactly how much application data were received
     * @return total received bytes
     */
    long receivedBytes();

    /**
     * Returns the total time needed to open a session, which would be used for password refresh procedure
     * @return time for SSO session processing in millis
     */
    long ssoSessionProcessingTime();

    /**
     * Returns time used to generate a new SSO token when Basic Authentication credentials are provided for a protocol with Request-Response
     * behaviour
     * @return time spent for generation a new SSO token in millis
     */
    long generateSsoTokenTime();

    /**
     * Returns the target resource, targeted by this request
     * @return the target resource or null, if not provided
     */
    String targetResource();

    /**
     * Returns the sap_passport bytes, associated with this request
     * @return the passport bytes or null
     */
    byte[] sapPassportBytes();

    /**
     * Returns the user name, associated with this request
     * @return the user name or null, if not provided
     */
    String user();

    /**
     * Returns time spent for remote communication
     * @return communication time in millis
     */
    long externalTime();

    /**
     * Returns the total time needed for this request to receive a response since the request has been sent,
     * or time needed for the last frame (an event stream or close connection message) to be received
     * e.g. the time between sending HTTP/RFC request and receiving HTTP/RFC response
     * @return total latency time in millis
     */
    long latencyTime();

    /**
     * Returns time needed for the first frame of the event stream to be received,
     * e.g. the time between sending HTTP/RFC request and receiving HTTP/RFC response
     * @return latency time of the first payload in millis
     */
    long initialPayloadLatencyTime();

    /**
     * Returns time needed for the actual request execution, including
     * building the protocol frames (opening HTTP/RFC request, sending HTTP/RFC request, receiving HTTP/RFC response)
     * @return total execution time in millis
     */
    long executionTime();

    /**
     * Returns the connection statistics associated with this request
     * @return the connection statistics or null
     */
    ConnectionStatistics connectionStatistics();
}
