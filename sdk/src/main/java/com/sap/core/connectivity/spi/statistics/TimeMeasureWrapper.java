/*
 * Measures the total time spent across one or more start/stop intervals with System.nanoTime and
 * reports it in milliseconds. A start while running and a stop while stopped are both ignored.
 * elapsedTime adds any interval still running. For example, an interval of 1.5 ms, then a running
 * interval of 2.7 ms, reads 4.2 ms, truncated to 4.
 */
package com.sap.core.connectivity.spi.statistics;

import java.util.concurrent.TimeUnit;

public final class TimeMeasureWrapper {
    private boolean timeMeasureStarted;
    private long intermediateTimeMeasureNanos;
    private long totalTimeMeasureNanos;

    /**
     * Starts the time measure
     */
    public final void startMeasure() {
        // Guarding on the flag keeps the original start instant when start is called twice in a
        // row.
        if(!timeMeasureStarted) {
            timeMeasureStarted = true;
            intermediateTimeMeasureNanos = System.nanoTime();
        }
    }

    /**
     * Stops the time measure
     */
    public final void stopMeasure() {
        if (timeMeasureStarted) {
            timeMeasureStarted = false;
            totalTimeMeasureNanos += (System.nanoTime() - intermediateTimeMeasureNanos);
            // Zeroing marks the interval as closed, so elapsedTime stops adding live time.
            intermediateTimeMeasureNanos = 0;
        }
    }

    /**
     * Returns the elapsed time
     * @return elapsed time in milliseconds
     */
    public final long elapsedTime() {
        long currentTime = this.totalTimeMeasureNanos;
        // A non-zero value means an interval is open; its time so far is added without changing
        // the stored total.
        if (intermediateTimeMeasureNanos != 0) {
            currentTime += (System.nanoTime() - intermediateTimeMeasureNanos);
        }
        return TimeUnit.NANOSECONDS.toMillis(currentTime);
    }
}
