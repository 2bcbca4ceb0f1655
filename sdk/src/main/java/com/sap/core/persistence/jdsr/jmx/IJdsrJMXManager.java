package com.sap.core.persistence.jdsr.jmx;

import com.sap.core.persistence.jdsr.config.JdsrStatisticsBean;

/**
 * Singleton to manage JDSR statistics bean
 * references to collect information in a central place.
 */
public interface IJdsrJMXManager {

  /**
   * Adds a {@link JdsrStatisticsBean} to the statistics unit (JMX) to collect statistics information.
   * @param jdsrStatisticsBean  Statistics bean to be added.
   */
  void addJdsrStatisticsBean(JdsrStatisticsBean jdsrStatisticsBean);
}
