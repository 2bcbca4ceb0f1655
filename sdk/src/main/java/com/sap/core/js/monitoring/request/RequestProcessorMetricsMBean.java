/*
 * Declares the six read-only attributes: latest-minute values as long and last-hour per-minute
 * series as long[].
 */
package com.sap.core.js.monitoring.request;

public interface RequestProcessorMetricsMBean
{

    long getAverageResponseTimeMin();

    long[] getAverageResponseTimesHour();

    long getRequestsCountMin();

    long[] getRequestsCountHour();

    long getError500CountMin();

    long[] getError500Hour();

}
