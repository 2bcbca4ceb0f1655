/*
 * Collects request metrics in static atomic counters, adding response time, request count and
 * 500-error count for each finished request. updateValues empties the counters and appends one
 * sample to each of three buffers from the MetricsDataCollector base: average time, request count
 * and error count. The getters return the newest part of one buffer, covering a requested time
 * span. The constructor registers the instance with MetricsHandler so that request code can report
 * through static calls.
 */
package com.sap.core.js.monitoring.request;

import com.sap.core.js.monitoring.sapjvm.IVmInfoFactory;
import com.sap.core.js.monitoring.sapjvm.MetricsDataCollector;

import java.util.Arrays;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

public class AverageResponseTimeCalculator extends MetricsDataCollector<Long> {
	
	private static final Logger logger = Logger.getLogger(AverageResponseTimeCalculator.class);
	
	/**
	 * Static, so every instance shares these counters, and an updateValues call on any instance
	 * empties them.
	 */
	private static AtomicLong requestsCount = new AtomicLong(0);
	
	private static AtomicLong responsesTime = new AtomicLong(0);
	
	private static AtomicLong err500Count = new AtomicLong(0);
	
	public AverageResponseTimeCalculator(Timer timer,
			long updateInterval, 
			long totalUpdateDuration, 
			IVmInfoFactory vmInfoFactory) {
		super(timer, 
				updateInterval, 
				totalUpdateDuration, 
				vmInfoFactory);
		MetricsHandler.provideHandler(this);
	}
	
	@Override
	public final void updateValues() {
		// Each counter is read and zeroed on its own, so the three values are taken one after
		// another rather than as one snapshot.
		long time = responsesTime.getAndSet(0);
		long requests = requestsCount.getAndSet(0);
		long e500Count = err500Count.getAndSet(0);
		
		// Integer average; for example 1000 total time over 3 requests gives 333. With no requests
		// 0 is stored, which avoids dividing by zero.
		if (requests != 0)
			buffer.add(time / requests);
		else 
			buffer.add(0L);
		
		if (requests != 0)
			buffer2.add(requests);
		else 
			buffer2.add(0L);
		
		if (e500Count != 0)
			buffer3.add(e500Count);
		else 
			buffer3.add(0L);
		
		if(logger.isDebugEnabled()) logger.debug("updateValues() : " + buffer.getLast());
	}
	
	/**
	 * Returns buffer entries from index first up to the end, oldest first, up to numberOfProbes +
	 * 1 values. Example: updateInterval 60000, interval 60000 and 5 entries give probes 1 and
	 * first 3, so entries 3 and 4 are returned. With fewer entries, first is clamped to 0; with
	 * none, the array is empty.
	 */
	public final long[] getAverageResponseTime(long interval) {
		if (interval > totalUpdateDuration)
			throw new IllegalArgumentException("No Data available");
		
        int numberOfProbes = (int) (interval / updateInterval);
        int first = (buffer.elements() - numberOfProbes) - 1;
        int size = buffer.elements();

        if (first < 0) {
            first = 0;
        }

        long[] result = new long[size - first];

        for (int i = 0; i < (size - first); i++) {
            result[i] = buffer.get(i + first);
        }
        
    	if(logger.isDebugEnabled()) logger.debug("getAverageResponseTime("+interval+") : return " + Arrays.toString(result));
        
        return result;
    }
	
	/**
	 * Same slicing as getAverageResponseTime, applied to the request-count buffer.
	 */
	public final long[] getRequestsCount(long interval) {
		if (interval > totalUpdateDuration)
			throw new IllegalArgumentException("No Data available");
		
        int numberOfProbes = (int) (interval / updateInterval);
        int first = (buffer2.elements() - numberOfProbes) - 1;
        int size = buffer2.elements();

        if (first < 0) {
            first = 0;
        }

        long[] result = new long[size - first];

        for (int i = 0; i < (size - first); i++) {
            result[i] = buffer2.get(i + first);
        }
			
    	if(logger.isDebugEnabled()) logger.debug("getRequestsCount("+interval+") : return " + Arrays.toString(result));
		
		return result;
	}
	
	/**
	 * Same slicing again, applied to the 500-error buffer.
	 */
	public final long[] getErr500Count(long interval) {
		if (interval > totalUpdateDuration)
			throw new IllegalArgumentException("No Data available");
		
        int numberOfProbes = (int) (interval / updateInterval);
        int first = (buffer3.elements() - numberOfProbes) - 1;
        int size = buffer3.elements();

        if (first < 0) {
            first = 0;
        }

        long[] result = new long[size - first];

        for (int i = 0; i < (size - first); i++) {
            result[i] = buffer3.get(i + first);
        }
			
    	if(logger.isDebugEnabled()) logger.debug("getError500Count("+interval+") : return " + Arrays.toString(result));
		
		return result;
	}
	
	public void requestFinished(long responseTime) {
		this.requestFinished(responseTime, false);
	}
	
	/**
	 * The time is added in whatever unit the caller uses. The count and the total are updated as
	 * separate atomic steps.
	 */
	public void requestFinished(long responseTime, boolean isErr500) {
		if(logger.isDebugEnabled()) logger.debug("AverageResponseTimeCalculator.requestFinished(" + responseTime + ", " + isErr500 + ")");
		
		requestsCount.incrementAndGet();
		responsesTime.addAndGet(responseTime);
		
		if(logger.isDebugEnabled()) logger.debug("AverageResponseTimeCalculator.requestFinished responsesTime[" + responsesTime + "], requestsCount[" + requestsCount + "]");
		
		if(isErr500) err500Count.incrementAndGet();
	}
}
