/*
 * Holds a fixed snapshot of database statistics. The constructor copies the call count, the time
 * in nanoseconds, and the input, output and combined byte counts, and the getters return those
 * copies unchanged.
 */
package com.sap.core.persistence.jdsr.jmx;

import com.sap.core.persistence.osgi.config.PersistenceUtil;

public class JdsrStatisticsBeanW implements IJdsrStatisticsBeanW {

  private int dbCalls;
  private long dbTime;
  private long dbInputBytes;
  private long dbOutputBytes;
  private long dbInputOutput;

  /**
   * The combined value is stored as passed in and is not recomputed from input plus output.
   */
  public JdsrStatisticsBeanW(int dbCalls, long dbTime, long dbInputBytes, long dbOutputBytes, long dbInputOutput) {
    this.dbCalls = dbCalls;
    this.dbTime = dbTime;
    this.dbInputBytes = dbInputBytes;
    this.dbOutputBytes = dbOutputBytes;
    this.dbInputOutput = dbInputOutput;
  }

  @Override
  public int getDatabaseCalls() {
    return dbCalls;
  }

  @Override
  public long getDatabaseTime() {
    return dbTime;
  }

  @Override
  public long getDatabaseInputBytes() {
    return dbInputBytes;
  }

  @Override
  public long getDatabaseOutputBytes() {
    return dbOutputBytes;
  }

  @Override
  public long getDatabaseInputOutput() {
    return dbInputOutput;
  }

  /**
   * Turns the stored nanosecond time into a string through PersistenceUtil.
   */
  @Override
  public String getDatabaseTimeString() {
    return PersistenceUtil.fromNanosToProperUnit(getDatabaseTime());
  }
}
