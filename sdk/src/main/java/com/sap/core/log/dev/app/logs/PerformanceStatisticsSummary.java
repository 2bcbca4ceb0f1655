/*
 * Target type for Gson when reading a perf_summary_ file; with Gson's default naming the JSON keys
 * are the field names, so response time is read from respTime, and a missing key leaves its field
 * at 0.
 */
package com.sap.core.log.dev.app.logs;

public class PerformanceStatisticsSummary {

	private long cpuTime;
	private long dbTime;
    private long respTime;
    private long requestsCount;
    private long extTime;

    public PerformanceStatisticsSummary(long cpuTime, long dbTime, long responseTime, long requestsCount, long extTime) {
        this.cpuTime = cpuTime;
        this.dbTime = dbTime;
        this.respTime = responseTime;
        this.requestsCount = requestsCount;
        this.extTime = extTime;
    }

    private PerformanceStatisticsSummary() {
    }

    public long getCpuTime() {
        return cpuTime;
    }

    public long getDbTime() {
        return dbTime;
    }

    public long getRespTime() {
        return respTime;
    }

    public long getRequestsCount() {
        return requestsCount;
    }

    public long getExtTime() {
        return extTime;
    }
	
}
