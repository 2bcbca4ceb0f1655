/*
 * Keeps one statistics object per connection id in a static map, and every access to that map
 * inside this class synchronizes on the map itself. getStatistics creates an entry on first use
 * while the global flag is on, and release removes it again. When the flag is off and no entry
 * exists, callers get one shared placeholder instance that is never stored in the map. Each object
 * bundles six named timers and a RequestStatistic, which the two formatting methods read when
 * building log text.
 */
package com.sap.core.connectivity.spi.statistics;

import com.sap.core.connectivity.spi.util.ChannelUtil;

import java.util.HashMap;
import java.util.Map;

public class PerformanceStatistics {

    /**
     * Map with the performance statistics for each active connection
     */
    private static final Map<Integer, PerformanceStatistics> CONNECTION_STATISTICS = new HashMap<>();

    /**
     * The statisics when the statistics are not enabled. This is a singleton to
     * not create new instances when statistics are disabled.
     */
    private static final PerformanceStatistics SINGLETON_DUMMY_STATS = new PerformanceStatistics();

    private int connectionId;

    private TimeStatistic totalTime = new TimeStatistic(TimeStatistic.TIME_STAT_TOTAL);
    private TimeStatistic externalTime = new TimeStatistic(TimeStatistic.TIME_STAT_EXTERNAL);
    private TimeStatistic latencyEffectsTime = new TimeStatistic(TimeStatistic.TIME_STAT_LATENCY);
    private TimeStatistic generateSSOTokenTime = new TimeStatistic(TimeStatistic.TIME_STAT_GENERATE_SSO_TOKEN);
    private TimeStatistic validateSSOTokenTime = new TimeStatistic(TimeStatistic.TIME_STAT_VALIDATE_SSO_TOKEN);
    private TimeStatistic openRemoteConnTime = new TimeStatistic(TimeStatistic.TIME_STAT_OPEN_REMOTE_CONN);

    private RequestStatistic requestStatistic = new RequestStatistic();

    /**
     * Defines if SAP statistics are enabled for this connection.
     */
    private boolean sapStatisticsEnabled;

    /**
     * Flag to mark that the whole performance statistics access is enabled
     */
    private static boolean performanceStatisticsEnabled = true;

    /**
     * Returns existing performace statistics for the given connection or a
     * newly created one.
     *
     * @param connectionId
     * @return the existing statistics
     */
    public static PerformanceStatistics getStatistics(final int connectionId) {
        PerformanceStatistics stats;
        synchronized (CONNECTION_STATISTICS) {
            stats = CONNECTION_STATISTICS.get(connectionId);
            // The flag only stops new entries from being created; an entry stored before the flag
            // was turned off is still found and returned.
            if (stats == null && isPerformanceStatisticsEnabled()) {
                stats = new PerformanceStatistics();
                // The id is set before the object is published in the map, so release later
                // removes exactly this key.
                stats.connectionId = connectionId;
                CONNECTION_STATISTICS.put(connectionId, stats);
            }
        }
        // Callers never receive null and need no null check, even when statistics are disabled.
        return stats != null ? stats : SINGLETON_DUMMY_STATS;
    }

    public static Boolean isPerformanceStatisticsEnabled() {
        return performanceStatisticsEnabled;
    }

    public static void setPerformanceStatisticsEnabled(final boolean performanceStatisticsEnabled) {
        PerformanceStatistics.performanceStatisticsEnabled = performanceStatisticsEnabled;
    }

    public TimeStatistic getTotalTime() {
        return totalTime;
    }

    public TimeStatistic getExternalTime() {
        return externalTime;
    }

    public TimeStatistic getGenerateSSOTokenTime() {
        return generateSSOTokenTime;
    }

    public TimeStatistic getValidateSSOTokenTime() {
        return validateSSOTokenTime;
    }

    public TimeStatistic getOpenRemoteConnTime() {
        return openRemoteConnTime;
    }

    public TimeStatistic getLatencyEffectsTime() {
        return latencyEffectsTime;
    }

    public RequestStatistic getRequestStatistic() {
        return requestStatistic;
    }

    /**
     * Must be called when the connection ends, because otherwise the entry stays in the static
     * map.
     */
    public void release() {
        synchronized (CONNECTION_STATISTICS) {
            CONNECTION_STATISTICS.remove(connectionId);
        }
    }

    public static int size() {
        return CONNECTION_STATISTICS.size();
    }

    public static void clear() {
        CONNECTION_STATISTICS.clear();
    }

    public boolean isSapStatisticsEnabled() {
        return sapStatisticsEnabled;
    }

    public void setSapStatisticsEnabled(final boolean sapStatisticsEnabled) {
        this.sapStatisticsEnabled = sapStatisticsEnabled;
    }

    public int getConnectionId() {
        return connectionId;
    }

    public String toShortConnectionDescription() {
        return "connection " + ChannelUtil.formatConnectionId(getConnectionId()) + " to "
                + requestStatistic.getProtocol().name().toLowerCase() + "://" + requestStatistic.getVirtualHost() + ":"
                + requestStatistic.getVirtualPort()
                + (requestStatistic.getResource() == null ? "" : " request " + requestStatistic.getResource());
    }

    /**
     * The total, external and latency timers always appear, in that order. Each of the other three
     * is added only when isMeasured is true, meaning stopMeasure ran on it. For example,
     * "total=120,ext=30,latency=5" gains ",openRemoteConn=12" once that timer has been stopped.
     */
    public String getFormattedTimeStatistics() {
        final StringBuilder timeStatsFormatted = new StringBuilder();
        timeStatsFormatted.append(totalTime);
        timeStatsFormatted.append(",");
        timeStatsFormatted.append(externalTime);
        timeStatsFormatted.append(",");
        timeStatsFormatted.append(latencyEffectsTime);
        if (openRemoteConnTime.isMeasured()) {
            timeStatsFormatted.append(",");
            timeStatsFormatted.append(openRemoteConnTime);
        }
        if (generateSSOTokenTime.isMeasured()) {
            timeStatsFormatted.append(",");
            timeStatsFormatted.append(generateSSOTokenTime);
        }
        if (validateSSOTokenTime.isMeasured()) {
            timeStatsFormatted.append(",");
            timeStatsFormatted.append(validateSSOTokenTime);
        }
        return timeStatsFormatted.toString();
    }
}
