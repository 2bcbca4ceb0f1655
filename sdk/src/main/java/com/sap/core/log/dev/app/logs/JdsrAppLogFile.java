/*
 * Extends a performance-statistics entry with CPU, database, response and external times and a
 * request count taken from its summary file; the factory builds it from an existing AppLogFile
 * through the copy constructor.
 */
package com.sap.core.log.dev.app.logs;

public class JdsrAppLogFile extends AppLogFile {

    /**
     * Takes the place of perf_measurements_ in the report file name to form the summary file name.
     */
    public static final String PERFORMANCE_SUMMARY_PREFIX = "perf_summary_";

    private long cpuTime;
    private long dbTime;
    private long respTime;
    private long requestsCount;
    private long extTime;

    public JdsrAppLogFile(AppLogFile appLogFile, long cpuTime, 
        long dbTime, long respTime, long requestsCount, long extTime
    ) {
        super(appLogFile);
        this.cpuTime = cpuTime;
        this.dbTime = dbTime;
        this.respTime = respTime;
        this.requestsCount = requestsCount;
        this.extTime = extTime;
    }

    private JdsrAppLogFile() {
        super();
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
