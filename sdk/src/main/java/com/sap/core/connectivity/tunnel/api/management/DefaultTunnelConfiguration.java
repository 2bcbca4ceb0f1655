/*
 * Supplies a fixed default for every TunnelConfiguration setting, with each getter returning a
 * constant and the class holding no fields or shared state, so subclasses can override single
 * values. The one link between getters is getClientPoolSize, which returns getClientNumberChannel,
 * so a subclass that overrides the channel count also changes the pool size unless it overrides
 * both.
 */
package com.sap.core.connectivity.tunnel.api.management;

import java.util.concurrent.TimeUnit;

public class DefaultTunnelConfiguration implements TunnelConfiguration {

  @Override
  public int getClientPoolSize() {
    return getClientNumberChannel();
  }

  @Override
  public long getClientMaxMemo() {
    return 0;
  }

  /**
   * 3 × 64 × 1024 × 1024 = 201326592 bytes; the product is computed in int and only then widened
   * to long, so it is exact only while it stays below 2^31, as it does here.
   */
  @Override
  public long getClientTotalMemo() {
    // 192M
    return 3 * 64 * 1024 * 1024;
  }

  @Override
  public int getClientNumberChannel() {
    return 1;
  }

  @Override
  public int getClientChannelWriteBufferSize() {
    return 65536;
  }

  @Override
  public int getIdleTime() {
    return 60;
  }

  /**
   * Together with getIdleTime this gives 60 + 20 = 80 seconds before a connection that is still
   * idle is closed, per the interface contract.
   */
  @Override
  public int getIdleOverTime() {
    return 20;
  }

  @Override
  public boolean getClientMemorySafeMode() {
    return true;
  }

  /**
   * 15000 ms, so a client tunnel write taking over 15 seconds logs a warning.
   */
  @Override
  public long getClientTunnelWriteWarningThresholdMillis() {
    return 15000;
  }

  @Override
  public int getChannelWriteTimeoutSeconds() {
    return 10;
  }

  @Override
  public int getNotificationClientIdleTime() {
    return 180;
  }

  @Override
  public int getMaxFailedPingAttempts() {
    return 3;
  }

  @Override
  public int getClientMaxFailedPingAttempts() {
    return 3;
  }

  @Override
  public int getClientMaxReconnectAttempts() {
    return 130;
  }

  /**
   * Per the interface contract, after 30 failed reconnects the delay starts growing from the 1
   * second initial delay, within the 130 attempts allowed above.
   */
  @Override
  public int getClientReconnectDelayThreshold() {
    return 30;
  }

  @Override
  public int getClientMaxRedirectAttempts() {
    return 3;
  }

  @Override
  public int getClientInitialReconnectDelay() {
    return 1;
  }

  @Override
  public boolean getServerTCPNoDelay() {
    return true;
  }

  @Override
  public boolean getServerKeepAlive() {
    return true;
  }

  @Override
  public int getNotificationPoolSize() {
    return 20;
  }

  @Override
  public long getNotificationMaxMemo() {
    return 4 * 1024 * 1024;
  }

  /**
   * 3 × 128 MiB = 402653184 bytes, twice the client and server totals and still below 2^31 in int
   * arithmetic.
   */
  @Override
  public long getNotificationTotalMemo() {
    return 3 * 128 * 1024 * 1024;
  }

  @Override
  public int getProxyPoolSize() {
    return 20;
  }

  @Override
  public long getProxyMaxMemo() {
    return 4 * 1024 * 1024;
  }

  /**
   * 128 MiB = 134217728 bytes across all proxy connections, 32 times the 4 MiB per-connection
   * limit.
   */
  @Override
  public long getProxyMaxTotalMemo() {
    return 128 * 1024 * 1024;
  }

  @Override
  public boolean getProxyTCPNoDelay() {
    return true;
  }

  @Override
  public boolean getProxyKeepAlive() {
    return false;
  }

  @Override
  public long getProxyTunnelOpenSleepInterval() {
    return 50;
  }

  @Override
  public long getProxyTunnelOpenTimeout() {
    return 10000;
  }

  @Override
  public int getServerPoolSize() {
    return 20;
  }

  @Override
  public long getServerMaxMemo() {
    return 0;
  }

  @Override
  public long getServerMaxTotalMemo() {
    // 192M
    return 3 * 64 * 1024 * 1024;
  }

  @Override
  public int getProtocolProcessorsPoolSize() {
    return 20;
  }

  @Override
  public long getProtocolProcessorsMaxMemo() {
    return 4 * 1024 * 1024;
  }

  /**
   * 256 MiB = 268435456 bytes, 64 times the 4 MiB per-connection limit.
   */
  @Override
  public long getProtocolProcessorsTotalMemo() {
    return 256 * 1024 * 1024;
  }

  @Override
  public int getHttpProtocolProcessorsRequestMaxInitialLineLength() {
    return 8 * 1024;
  }

  @Override
  public int getHttpProtocolProcessorsResponseMaxInitialLineLength() {
    return 8 * 1024;
  }

  /**
   * 65536 bytes, eight times the 8 KiB allowed for response headers.
   */
  @Override
  public int getHttpProtocolProcessorsRequestMaxHeaderSize() {
    return 64 * 1024;
  }

  @Override
  public int getHttpProtocolProcessorsResponseMaxHeaderSize() {
    return 8 * 1024;
  }

  @Override
  public int getHttpProtocolProcessorsMaxChunkSize() {
    return 64 * 1024;
  }

  /**
   * Returning null means no outgoing proxy, as the interface contract allows.
   */
  @Override
  public Proxy getProxy() {
    return null;
  }

  /**
   * 10 minutes = 600000 ms.
   */
  @Override
  public long getDirectTunnelCertValidityPeriod() {
    return TimeUnit.MINUTES.toMillis(10);
  }

  /**
   * Aggregates usage every 120 minutes, after a first delay of 10 minutes.
   */
  @Override
  public int getMeteringAggregationPeriodInMinutes() {
    return 60 * 2;
  }

  @Override
  public int getMeteringAggregationInitialDelayInMinutes() {
    return 10;
  }

  @Override
  public long getMeteringPayloadThresholdInBytes() {
    return 100000;
  }

  /**
   * 24 hours = 86400 seconds of tolerated clock skew.
   */
  @Override
  public long getSSOClockSkewToleranceSeconds() {
    return TimeUnit.HOURS.toSeconds(24);
  }

  @Override
  public int getSSOSessionInvalidationPeriodInSeconds() {
    return 60 * 60;
  }

  @Override
  public int getSSOConfigurationSynchronizationTimeoutInSeconds() {
    return 30;
  }

  @Override
  public int getForwardingTunnelRoutingInfoTimeoutInSeconds() {
    return 15;
  }

  @Override
  public int getAvailableCloudSystemsInfoTimeoutInSeconds() {
    return 5;
  }

  @Override
  public int getForwardingTunnelConnectionsCount() {
    return 1;
  }

  @Override
  public int getServerChannelWriteBufferSize() {
    return 65536;
  }

  @Override
  public boolean getServerMemorySafeMode() {
    return true;
  }

  @Override
  public long getServerTunnelWriteWarningThresholdMillis() {
    return 15000;
  }

  /**
   * 200 × 1024 = 204800 bytes per websocket message.
   */
  @Override
  public int getTunnelMessageMaxBytes() {
    return 200 * 1024;
  }

  @Override
  public int getTunnelMessageMaxObjects() {
    return 550;
  }

  @Override
  public int getSccToNotificationValidationCacheSize() {
    return 25000;
  }

  @Override
  public int getSccToNotificationValidationCacheExpirationInSecondsForNeo() {
    return 15 * 60;
  }

  @Override
  public int getSubaccountInformationCacheSize() {
    return 25000;
  }

  /**
   * 8 hours = 28800 seconds.
   */
  @Override
  public int getSubaccountInformationCacheExpirationTimeInSeconds() {
    return 8 * 60 * 60;
  }

  @Override
  public int getMeteringExecutorGroupMaxQueueSize() {
    return 500;
  }

  @Override
  public int getVertxEventLoopPoolSize() {
    return 20;
  }

  @Override
  public int getVertxWebClientMaxPoolSize() {
    return 10;
  }

  @Override
  public int getVertxWebClientKeepAliveTimeoutInSeconds() {
    // 15 × 60 = 900 seconds.
    return 15 * 60;
  }

  @Override
  public int getAuditlogRestClientMaxPoolSize() {
    return 50;
  }

  @Override
  public int getCmpRestClientKeepAliveTimeoutInSeconds() {
    // Default behaviour: keep-alive is disabled.
    return 0;
  }

  @Override
  public int getRedissonEventLoopPoolSize() {
    return 10;
  }

  @Override
  public int getRedissonConnectionPoolSize() {
    return 10;
  }

  @Override
  public int getRedissonRetryAttempts() {
    return 3;
  }

  /**
   * 1.5 seconds between Redis retries, for up to the 3 attempts above.
   */
  @Override
  public int getRedissonRetryIntervalInMillis() {
    return 1500;
  }

  @Override
  public int getRedissonReadTimeoutInMillis() {
    return 3000;
  }

}
