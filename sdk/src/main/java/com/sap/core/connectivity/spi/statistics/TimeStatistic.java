/*
 * Measures one named duration in milliseconds. Time is summed across pause and resume segments,
 * and stopMeasure freezes the total and records a wall-clock finish time. Each segment is
 * converted with toMillis, which drops any sub-millisecond remainder. For example, two separate
 * 0.9 ms segments add up to 0.
 */
package com.sap.core.connectivity.spi.statistics;

import java.util.concurrent.TimeUnit;

public class TimeStatistic {

    public static final String TIME_STAT_TOTAL = "total";
    public static final String TIME_STAT_EXTERNAL = "ext";
    public static final String TIME_STAT_LATENCY = "latency";
    public static final String TIME_STAT_GENERATE_SSO_TOKEN = "generateSSOToken";
    public static final String TIME_STAT_OPEN_REMOTE_CONN = "openRemoteConn";
    public static final String TIME_STAT_VALIDATE_SSO_TOKEN = "validateSSOToken";

    private boolean isMeasureStarted;
    private boolean isPaused;
    private long startTimeNano;
    private long elapsedTimeMs = 0;
    private String name;
    private long finishedTimestamp = 0;

    public TimeStatistic(final String name) {
        this.name = name;
    }

    /**
     * Restarts from zero, clears the paused state and clears the finish time, so isMeasured is
     * false until the next stop.
     */
    public void startMeasure() {
        isMeasureStarted = true;
        isPaused = false;
        finishedTimestamp = 0;
        elapsedTimeMs = 0;
        startTimeNano = System.nanoTime();
    }

    /**
     * Does nothing unless the timer is both started and paused; after stopMeasure it is never
     * started, so resuming has no effect.
     */
    public void resumeMeasure() {
        if (isPaused && isMeasureStarted) {
            isPaused = false;
            startTimeNano = System.nanoTime();
        }
    }

    public void pauseMeasure() {
        if (!isPaused && isMeasureStarted) {
            isPaused = true;
            elapsedTimeMs += TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTimeNano);
        }
    }

    /**
     * Adds the running segment only if the timer is not paused, so a pause followed by a stop
     * counts nothing twice. The finish time is recorded even if the timer was never started.
     */
    public void stopMeasure() {
        if (isMeasureStarted && !isPaused) {
            elapsedTimeMs += TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTimeNano);
        }
        isMeasureStarted = false;
        finishedTimestamp = System.currentTimeMillis();
    }

    /**
     * While running, includes the current segment, so repeated calls return growing values;
     * otherwise returns the frozen total.
     */
    public long getElapsedTime() {
        if (isMeasureStarted && !isPaused) {
            return elapsedTimeMs + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTimeNano);
        } else {
            return elapsedTimeMs;
        }
    }

    public long getFinishedTimestamp() {
        return finishedTimestamp;
    }

    /**
     * Reflects whether stopMeasure has run since the last startMeasure, not whether any time was
     * counted.
     */
    public boolean isMeasured() {
        return finishedTimestamp > 0;
    }

    public boolean isMeasureStarted() {
        return isMeasureStarted;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + "=" + getElapsedTime();
    }
}
