package com.sap.core.persistence.jdsr.jmx;

/**
 * Snapshot of one statistics bean, returned by the JMX dump. Its values are fixed when it is
 * created and do not follow later changes to the bean.
 */
public interface IJdsrStatisticsBeanW {

  /**
   * Get absolute database time in proper time unit.
   * @return Absolute database time in proper time unit.
   */
  String getDatabaseTimeString();

  /**
   * Get absolute database input/output in bytes.
   * @return Absolute database input/output in bytes.
   */
  long getDatabaseInputOutput();

  /**
   * Get absolute output bytes of database.
   * @return Absolute output bytes of database.
   */
  long getDatabaseOutputBytes();

  /**
   * Get absolute input bytes of database.
   * @return  absolute input bytes of database.
   */
  long getDatabaseInputBytes();

  /**
   * Get absolute database time in nanoseconds.
   * @return Absolute database time in nanoseconds.
   */
  long getDatabaseTime();

  /**
   * Get absolute number database calls.
   * @return Absolute database calls.
   */
  int getDatabaseCalls();
}
