package com.sap.core.connectivity.tunnel.api.management;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

/**
 * Tuning values for the tunnel's client, server, proxy, notification and protocol layers. Units
 * appear only in names or docs, so check each one: seconds, milliseconds, minutes, or bytes for
 * memory and buffers. The pool size docs state that real memory use is three times the configured
 * total, one share each for client, server and protocol handling. For example, the default client
 * total of 192 MiB means about 576 MiB. getProxy() may return null. In memory safe mode, sending
 * or reading stops when acknowledgements or responses for 50% of the used memory do not arrive
 * within 30 seconds. getClientMaxMemo and getServerMaxMemo default to 0 while their totals are
 * set.
 */
public interface TunnelConfiguration extends TunnelConsumableService {
  /**
   * Maximum number of connections to a single client (Cloud Connector)
   * Must match the maximum number of Cloud Connector instances deployed in the tunnel environment
   * realTotalMemo = clientTotalMemo * 3 (we have client + server + protoc)
   */
  public int getClientPoolSize();

  /**
   * The maximum number of bytes that can be allocated for the I/O buffer for each connection.
   */
  public long getClientMaxMemo();

  /**
   * The total maximum number of bytes that can be allocated for the I/O buffers of all connections.
   */
  public long getClientTotalMemo();

  /**
   * Number of Netty channels between two client instances. In practice we always use number of channels 1,
   * so has no value to the application layer.
   */
  public int getClientNumberChannel();

  /**
   * The watermark for the Netty channel used near the socket, expressed in bytes.
   */
  public int getClientChannelWriteBufferSize();

  /**
   * Connection idle time (seconds).
   */
  public int getIdleTime();

  /**
   * Connection over idle time (seconds). The connection will be closed if still idle on notification after idle time + over
   * idle time seconds.
   * @see {@link io.netty.handler.timeout.IdleStateEvent}, {@link io.netty.handler.timeout.IdleStateHandler}
   */
  public int getIdleOverTime();

  /**
   * In memory safe mode no new data is sent if no ack for 50% used memory is received within less than 30 secs.
   */
  public boolean getClientMemorySafeMode();

  /**
   * Threshold for logging warning if client write to tunnel takes more than warning time in milliseconds
   */
  public long getClientTunnelWriteWarningThresholdMillis();

  /**
   * Timeout for any I/O operation on the channel.
   *
   * Applies to both client and server tunnels implementations.
   */
  public int getChannelWriteTimeoutSeconds();

  /**
   * Idle time (seconds) of the websocket client connected to the notification service.
   */
  public int getNotificationClientIdleTime();

  /**
   * Number of unanswered pings after which a tunnel channel that stays idle is closed
   */
  public int getMaxFailedPingAttempts();

  /**
   * Number of unanswered pings after which the client closes a channel that stays idle
   */
  public int getClientMaxFailedPingAttempts();

  /**
   * Maximum reconnect attempts for a client (Cloud Connector)
   */
  public int getClientMaxReconnectAttempts();

  /**
   * After there are maximum this (30) number of failures to reconnect the connection delay for reconnect attempts should be increased
   */
  public int getClientReconnectDelayThreshold();

  /**
   * Initial reconnect delay (seconds)
   */
  public int getClientInitialReconnectDelay();

  /**
   * Maximum redirect attempts for a client (Cloud Connector)
   */
  public int getClientMaxRedirectAttempts();

  /**
   * Indicates whether Nagle's algorithm is used on the proxy server side.
   * When false the implementation may consider additional data before producing a packet and the user experiences better throughput.
   * When true all prepared output data is immediately written to the network and the user experiences better latency.
   * This option does not apply to SSL sockets accepted on the proxy server side and is ignored in this case.
   */
  public boolean getServerTCPNoDelay();

  /**
   * Indicates whether TCP Keepalive is used on the proxy server side.
   * When true TCP Keepalive is switched on, which will tell the OS to send a keepalive packet in some time interval.
   * This option does not apply to SSL sockets accepted on the proxy server side and is ignored in this case.
   */
  public boolean getServerKeepAlive();

  /**
   * Maximum number of connections to a single server (proxy server)
   */
  public int getServerPoolSize();

  /**
   * The maximum number of bytes that can be allocated for the I/O buffer for each connection in server.
   */
  public long getServerMaxMemo();

  /**
   * The total maximum number of bytes that can be allocated for the I/O buffers of all connections in server.
   */
  public long getServerMaxTotalMemo();

  /**
   * Maximum number of connections to a single server (notification service server)
   * realTotalMemo = notificationTotalMemo * 3 (we have client + server + protoc)
   */
  public int getNotificationPoolSize();

  /**
   * The maximum number of bytes that can be allocated for the I/O buffer for each connection in notification service server.
   */
  public long getNotificationMaxMemo();

  /**
   * The total maximum number of bytes that can be allocated for the I/O buffers of all connections in notification service server.
   */
  public long getNotificationTotalMemo();

  /**
   * Maximum number of connections to a single proxy server (tunnel proxy)
   */
  public int getProxyPoolSize();

  /**
   * The maximum number of bytes that can be allocated for the I/O buffer for each connection in proxy.
   */
  public long getProxyMaxMemo();

  /**
   * The total maximum number of bytes that can be allocated for the I/O buffers of all connections in proxy.
   */
  public long getProxyMaxTotalMemo();


  /**
   * Indicates whether Nagle's algorithm is used on the tunnelproxy.
   * When false the implementation may consider additional data before producing a packet and the user experiences better throughput.
   * When true all prepared output data is immediately written to the network and the user experiences better latency.
   * This option does not apply to SSL sockets accepted in tunnelproxy and is ignored in this case.
   */
  public boolean getProxyTCPNoDelay();

  /**
   * Indicates whether TCP Keepalive is used in tunnelproxy server.
   * When true TCP Keepalive is switched on, which will tell the OS to send a keepalive packet in some time interval.
   * This option does not apply to SSL sockets accepted on the proxy server side and is ignored in this case.
   */
  public boolean getProxyKeepAlive();

  /**
   * The name gives no unit. It must use the same unit as getProxyTunnelOpenTimeout, since the
   * default pairs 50 with 10000.
   */
  long getProxyTunnelOpenSleepInterval();

  /**
   * Upper bound on waiting for a proxy tunnel to open. It must be larger than the sleep interval,
   * or no wait fits before it expires.
   */
  long getProxyTunnelOpenTimeout();

  /**
   * Maximum number of handlers in the pool for reading active pipeline definition (PipelineFactoryHandlerPool)
   * realTotalMemo = protocolTotalMemo * 3 (we have client + server + protoc)
   */
  public int getProtocolProcessorsPoolSize();

  /**
   * The maximum number of bytes that can be allocated for the I/O buffer for each connection.
   */
  public long getProtocolProcessorsMaxMemo();

  /**
   * The total maximum number of bytes that can be allocated for the I/O buffers of all protocols.
   */
  public long getProtocolProcessorsTotalMemo();

  /**
   * The maximum length of the initial line. So, if a client submits more than this number of bytes,
   * then a {@link DecoderException} will be raised.
   */
  public int getHttpProtocolProcessorsRequestMaxInitialLineLength();

  /**
   * The maximum length of the initial line. So, if a client submits more than this number of bytes,
   * then a {@link DecoderException} will be raised.
   */
  public int getHttpProtocolProcessorsResponseMaxInitialLineLength();

  /**
   * The maximum length of all headers. So, if a client submits more than this number of bytes,
   * then a {@link DecoderException} will be raised.
   */
  public int getHttpProtocolProcessorsRequestMaxHeaderSize();

  /**
   * The maximum length of all headers. So, if a client submits more than this number of bytes,
   * then a {@link DecoderException} will be raised.
   */
  public int getHttpProtocolProcessorsResponseMaxHeaderSize();

  /**
   * Maximum length of each chunk. So, if client submits a chunk of size greater than this number of bytes,
   * then a {@link DecoderException} will be raised.
   */
  public int getHttpProtocolProcessorsMaxChunkSize();

  /**
   * Proxy used for outgoing connections, or null if none is configured.
   */
  Proxy getProxy();

  /**
   *  Direct tunnel certificate validity in milliseconds.
   */
  public long getDirectTunnelCertValidityPeriod();

  /**
   * Returns the period for aggregating usage events in minutes.
   */
  public int getMeteringAggregationPeriodInMinutes();

  /**
   * Returns the time after startup to wait before sending aggregated events for the first time in minutes.
   */
  public int getMeteringAggregationInitialDelayInMinutes();

  /**
   * Returns the payload limit of a message published to RabbitMQ.
   */
  public long getMeteringPayloadThresholdInBytes();

  /**
   * Returns how many seconds the Tunnel server should tolerate the clock skew for transient certificate validation.
   */
  public long getSSOClockSkewToleranceSeconds();

  /**
   * Returns the HTTP session inactivity timeout in seconds for handling SSO login.
   * Note that this is the maximum allowed duration for authenticating and redirecting user back to the original resource
   * The session stores the state of the login process (e.g. OAuth state param, origin resource etc)
   */
  public int getSSOSessionInvalidationPeriodInSeconds();

  /**
   * Timeout in seconds for propagating selected environment identity provider configuration from CF to VMs.
   */
  public int getSSOConfigurationSynchronizationTimeoutInSeconds();

  /**
   * Timeout for fetching routing info via Channel Routing SDK.
   */
  int getForwardingTunnelRoutingInfoTimeoutInSeconds();

  /**
   * Timeout for fetching each cloud system information.
   */
  int getAvailableCloudSystemsInfoTimeoutInSeconds();

  /**
   * Number of forwarding tunnel connections the Cloud Connector should open.
   */
  public int getForwardingTunnelConnectionsCount();

  /**
   * Indicates the number of bytes that server can write to the socket non-blocking without
   * blocking the Channel. It can be used via {@link Channel#isWritable()} or
   * {@link ChannelInboundHandlerAdapter#channelWritabilityChanged(ChannelHandlerContext)}.
   * WritabilityChange does not occur with SecureChannel, no Proxy end point implementations
   * use SSL or https by default so will have no effect on them.
   */
  int getServerChannelWriteBufferSize();

  /**
   * In memory safe mode no new request data is read if no response is received for 50% used memory within less than 30 secs.
   */
  boolean getServerMemorySafeMode();

  /**
   * Threshold for logging warning if server write to tunnel takes more than warning time in milliseconds
   */
  long getServerTunnelWriteWarningThresholdMillis();

  /**
   * Current CF limit for websocket messages in bytes (200k). File transfers over WS will send chunks of this length.
   */
  int getTunnelMessageMaxBytes();

  /**
   * Limit for the amount of elements per transferred chunk of ordered comma-separated elements.
   */
  int getTunnelMessageMaxObjects();

  /**
   * Size of the SCC to bridge id and ORD id cache for bridge id validation.
   */
  int getSccToNotificationValidationCacheSize();

  /**
   * Returns the expiration period for the scc to bridges validation caches in seconds.
   */
  int getSccToNotificationValidationCacheExpirationInSecondsForNeo();

  /**
   * Returns the size of tunnel cloud connector discovery subaccount information cache.
   */
  int getSubaccountInformationCacheSize();

  /**
   * Returns tunnel cloud connector discovery subaccount information expiration time in seconds.
   */
  int getSubaccountInformationCacheExpirationTimeInSeconds();

  /**
   * Returns the maximum queue size when buffering usage payloads for metering executor group.
   */
  int getMeteringExecutorGroupMaxQueueSize();

  /**
   * Returns the pool-size of the Vertx tenant provider.
   */
  int getVertxEventLoopPoolSize();

  /**
   * Returns the web client max pool size of the Vertx tenant provider.
   */
  int getVertxWebClientMaxPoolSize();

  /**
   * Returns the web client keep alive connections timeout in seconds.
   */
  int getVertxWebClientKeepAliveTimeoutInSeconds();

  /**
   * Returns auditlog REST client pool size.
   */
  int getAuditlogRestClientMaxPoolSize();

  /**
   * Returns RESTful client keep alive timeout in seconds.
   */
  int getCmpRestClientKeepAliveTimeoutInSeconds();

  /**
   * Returns the number of event loop threads for the client bridge to redis notification.
   */
  int getRedissonEventLoopPoolSize();

  /**
   * Returns the size of the connection pool to Redis for the bridge used to communicate to SAP CP-Notifications-Service.
   */
  int getRedissonConnectionPoolSize();

  /**
   * Returns how many times to retry sending the command to Redis to preserve performance in face of unstable connection.
   */
  int getRedissonRetryAttempts();

  /**
   * Returns the time interval between retry attempts in milliseconds (retryInterval=1500 means 1.5 seconds).
   */
  int getRedissonRetryIntervalInMillis();

  /**
   * Returns the timeout in milliseconds to wait for the reply from the remote side (triggered by a command).
   */
  int getRedissonReadTimeoutInMillis();
}
