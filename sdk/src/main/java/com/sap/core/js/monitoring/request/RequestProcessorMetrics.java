/*
 * Exposes request metrics as a standard MBean. It owns a Timer and a calculator that takes one
 * sample per minute and keeps an hour of samples. Each minute getter returns the last value of a
 * one-minute slice, or 0 if the slice is empty. Each hour getter returns the whole sixty-minute
 * slice. getDescription supplies the text for the six attributes, and terminateTimers cancels the
 * timer.
 */
package com.sap.core.js.monitoring.request;

import com.sap.core.js.monitoring.MBeanTimerFinalizer;

import java.util.Timer;

import javax.management.MBeanAttributeInfo;
import javax.management.StandardMBean;

import org.apache.log4j.Logger;

public class RequestProcessorMetrics extends StandardMBean implements RequestProcessorMetricsMBean, MBeanTimerFinalizer {

	/**
	 * 60,000 ms; the hour constant below is 3,600,000 ms.
	 */
	private static final long INTERVAL_1_MIN = 1_000l * 60;

	private static final long INTERVAL_60_MIN = INTERVAL_1_MIN * 60;

	private static final long UPDATE_INTERVAL = INTERVAL_1_MIN;

	/**
	 * StandardMBean names attributes after the getters without "get", e.g.
	 * getAverageResponseTimeMin gives AverageResponseTimeMin, so these strings must keep matching
	 * the interface methods.
	 */
	private static final String AVERAGE_RESPONSE_TIME_MIN = "AverageResponseTimeMin";

    private static final String AVERAGE_RESPONSE_TIME_MIN_DESCR = "Returns the average response time for the last minute.";

    private static final String AVERAGE_RESPONSE_TIMES_HOUR = "AverageResponseTimesHour";

    private static final String AVERAGE_RESPONSE_TIMES_HOUR_DESCR = "Returns an array of average response times for the last hour. Each element represents the average response time for a particular minute from the given interval.";

    private static final String RESPONSE_COUNT_MIN = "RequestsCountMin";

    private static final String RESPONSE_COUNT_MIN_DESCR = "Returns the requests count for the last minute.";

    private static final String RESPONSE_COUNT_HOUR = "RequestsCountHour";

    private static final String RESPONSE_COUNT_HOUR_DESCR = "Returns an array of request count for the last hour. Each element represents the request count for a particular minute from the given interval.";

    private static final String ISE500_COUNT_MIN = "Error500CountMin";

    private static final String ISE500_COUNT_MIN_DESCR = "Returns the internal server errors count for the last minute.";

    private static final String ISE500_COUNT_HOUR = "Error500Hour";

    private static final String ISE500_COUNT_HOUR_DESCR = "Returns an array of the internal server errors count for the last hour. Each element represents the internal server errors for a particular minute from the given interval.";

    private static final Logger logger = Logger.getLogger(RequestProcessorMetrics.class);

    AverageResponseTimeCalculator artCalculator;
    
    final Timer metricsTimer = new Timer();

    public RequestProcessorMetrics() {
        // False makes this a plain standard MBean rather than an MXBean.
        super(RequestProcessorMetricsMBean.class, false);
        // Samples every minute and keeps sixty minutes. Building the calculator also registers it
        // with MetricsHandler, so the most recently constructed instance receives all reports.
        this.artCalculator = new AverageResponseTimeCalculator(this.metricsTimer, UPDATE_INTERVAL, INTERVAL_60_MIN, null);
    }
    
    @Override
    public final long getAverageResponseTimeMin() {
        logger.debug("getAverageResponseTimeMin operation is invoked.");

        // A one-minute interval gives one probe, so the slice holds up to two samples.
        long[] averageResponses = this.artCalculator.getAverageResponseTime(INTERVAL_1_MIN);

        // The length is 0 only when no sample has been recorded yet, because the slice start is
        // clamped to 0.
        if(averageResponses.length <= 0){
            return 0L;
        }else{
            // The last element is the most recent sample.
            return averageResponses[averageResponses.length - 1];
        }
    }

    @Override
    public final long[] getAverageResponseTimesHour() {
        logger.debug("getAverageResponseTimesHour operation is invoked.");

        // Sixty probes yield up to 61 per-minute averages, oldest first.
        return this.artCalculator.getAverageResponseTime(INTERVAL_60_MIN);
    }   
    
    @Override
    protected final String getDescription(final MBeanAttributeInfo info) {
        final String name = info.getName();

        if (AVERAGE_RESPONSE_TIME_MIN.equals(name)) {
            return AVERAGE_RESPONSE_TIME_MIN_DESCR;
        } else if (AVERAGE_RESPONSE_TIMES_HOUR.equals(name)) {
            return AVERAGE_RESPONSE_TIMES_HOUR_DESCR;
        } else if (RESPONSE_COUNT_MIN.equals(name)) {
            return RESPONSE_COUNT_MIN_DESCR;
        } else if (RESPONSE_COUNT_HOUR.equals(name)) {
            return RESPONSE_COUNT_HOUR_DESCR;
        } else if (ISE500_COUNT_MIN.equals(name)) {
            return ISE500_COUNT_MIN_DESCR;
        } else if (ISE500_COUNT_HOUR.equals(name)) {
            return ISE500_COUNT_HOUR_DESCR;
        }

        // Names not listed here fall back to the default StandardMBean description.
        return super.getDescription(info);
    }

	@Override
	public long getRequestsCountMin() {
		logger.debug("getRequestsCountMin operation is invoked.");

        // The same last-sample rule as getAverageResponseTimeMin, applied to request counts.
        long[] reqCount = artCalculator.getRequestsCount(INTERVAL_1_MIN);

        if(reqCount.length <= 0){
            return 0L;
        }else{
            return reqCount[reqCount.length - 1];
        }
	}

	@Override
	public long[] getRequestsCountHour() {
		logger.debug("getRequestsCountHour operation is invoked.");

        return this.artCalculator.getRequestsCount(INTERVAL_60_MIN);
	}

	@Override
	public long getError500CountMin() {
		logger.debug("getError500CountMin operation is invoked.");

        // The same last-sample rule, applied to 500-error counts.
        long[] err500Count = artCalculator.getErr500Count(INTERVAL_1_MIN);

        if(err500Count.length <= 0){
            return 0L;
        }else{
            return err500Count[err500Count.length - 1];
        }
	}

	@Override
	public long[] getError500Hour() {
		logger.debug("getError500Hour operation is invoked.");

        return this.artCalculator.getErr500Count(INTERVAL_60_MIN);
	}

	@Override
	public void terminateTimers()
	{
        // Timer.cancel discards any scheduled tasks on the timer handed to the calculator, and
        // nothing more can be scheduled on it.
        this.metricsTimer.cancel();
	}
}
