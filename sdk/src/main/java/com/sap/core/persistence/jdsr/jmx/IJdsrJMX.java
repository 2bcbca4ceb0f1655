package com.sap.core.persistence.jdsr.jmx;

import javax.management.MXBean;

/**
 * Provides JDSR JMX information of each JDSR repository
 * in the current container.
 */
@MXBean
public interface IJdsrJMX {

/**
 * Get JDSR statistics bean count.
 *
 * @return  JDSR statistics bean count
 */
int getJdsrStatisticsBeanCount();

/**
 * Get absolute number database calls.
 * @return  absolute database calls
 */
int getDatabaseCalls();

/**
 * Get absolute database time in nanoseconds.
 * @return  absolute database time in nanoseconds
 */
long getDatabaseTime();

/**
 * Get absolute input bytes of database.
 * @return  absolute input bytes of database
 */
long getDatabaseInputBytes();

/**
 * Get absolute output bytes of database.
 * @return  absolute output bytes of database
 */
long getDatabaseOutputBytes();

/**
 * Get absolute database input/output in bytes.
 * @return  absolute database input/output in bytes.
 */
long getDatabaseInputOutput();

/**
 * Get absolute database time in proper time unit.
 * @return  absolute database time in proper time unit
 */
String getDatabaseTimeString();

/**
 * Returns copy of all statistics beans.
 * @return  All statistics beans wrapped into {@link IJdsrStatisticsBeanW}.
 */
IJdsrStatisticsBeanW[] dumpJdsrStatisticsBeans();
}
