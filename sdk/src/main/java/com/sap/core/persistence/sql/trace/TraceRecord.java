package com.sap.core.persistence.sql.trace;

import com.sap.core.persistence.jdsr.config.JdsrBeanProvider;
import com.sap.core.persistence.jdsr.config.JdsrStatisticsBean;
import com.sap.core.persistence.sql.trace.impl.NetworkIO;

/**
 * Class to measure the execution time of SQL statements and
 * to track database statistics with JDSR.
 */
public class TraceRecord implements ITraceRecord {

  private final long startTime;
  private final long bytesRead;
  private final long bytesWritten;
  private final boolean callsDB;
  private long executionTime;
  private long networkTraffic;

  private static NetworkIO networkIO = NetworkIO.getInstance();

  /**
   * Instantiates a new execution time tracer with dbCall-Flag turned off.
   */
  public TraceRecord() {
    this(false);
  }

  /**
   * Instantiates a new execution time tracer with the given dbCall-Flag.
   * @param callsDB   Indicates that this statement calls the database and increases the dbCalls statistics field.
   */
  public TraceRecord(boolean callsDB) {
    this.callsDB = callsDB;
    // Start time and network counters are captured here; finish adds only the difference since
    // this point.
    startTime = System.nanoTime();
    bytesRead = networkIO.getBytesRead();
    bytesWritten = networkIO.getBytesWritten();
  }

  /**
   * Record execution time and network traffic.
   */
  @SuppressWarnings("boxing")
  public void finish() {
    JdsrStatisticsBean provider = JdsrBeanProvider.getDbStatisticsProvider();
    // Stays 0 until finish is called. Every call to finish measures from the same start, so
    // calling it twice adds the time again.
    executionTime = System.nanoTime() - startTime;
    provider.addDbTime(executionTime);
    if (callsDB) {
      provider.increaseDbCalls();
    }
    long read = networkIO.getBytesRead() - bytesRead;
    // Delta of the cumulative counter, e.g. 1500 bytes at start and 1800 at finish adds 300.
    provider.setDbInputBytes((int) (read + provider.getDbInputBytes()));

    long written = networkIO.getBytesWritten() - bytesWritten;
    provider.setDbOutputBytes((int) (written + provider.getDbOutputBytes()));

    networkTraffic = read + written;
  }

  public long getExecutionTime() {
    return executionTime;
  }

  public long getNetworkTraffic() {
    return networkTraffic;
  }
}
