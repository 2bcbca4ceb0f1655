package com.sap.core.persistence.jdsr.jmx;

import com.sap.core.persistence.jdsr.config.JdsrStatisticsBean;
import com.sap.core.persistence.osgi.config.PersistenceUtil;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * Singleton to manage JDSR statistics bean references and to
 * collect information in a central place.
 * 
 */
public class JdsrJMXManager implements IJdsrJMX, IJdsrJMXManager {

  private static final Logger log = Logger.getLogger(JdsrJMXManager.class);

  private static JdsrJMXManager singleton;
  
  /**
   * Weak keys let beans that are no longer referenced elsewhere drop out, so counts and sums can
   * shrink without any removal call.
   */
  private Set<JdsrStatisticsBean> jdsrStatisticsBeans = Collections.newSetFromMap(new WeakHashMap<JdsrStatisticsBean, Boolean>());

  /**
   * Creates the JMX object and registers it with the MBean server.
   */
  private JdsrJMXManager() {
    initJMX();
  }

  /**
   * Singleton to get the jdsr jmx object.
   * The jmx is initiated at the first time and can be accessed through the
   * MBean server when calling this function.
   * @return JDSR JMX manager of the current container
   */
  public static synchronized IJdsrJMXManager getSingleton() {
    // Created lazily on first call; later calls return the same instance.
    if (singleton == null) {
      singleton = new JdsrJMXManager();
    }

    return singleton;
  }

  /**
   * Init the MBean.
   * This will allow this object to be accessed through the MBean server
   */
  private void initJMX() {
    MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
    try {
      mBeanServer.registerMBean(this, new ObjectName(PersistenceUtil.createPersistenceObjectNameString("JDSR")));
    } catch (Exception e) {
      // A failed registration is only logged; the manager is still created and used.
      log.error(e.getMessage(), e);
    }
  }

  @Override  
  public synchronized IJdsrStatisticsBeanW[] dumpJdsrStatisticsBeans() {
    List<IJdsrStatisticsBeanW> list = new ArrayList<IJdsrStatisticsBeanW>();
    for (JdsrStatisticsBean bean : jdsrStatisticsBeans) {
      if (bean != null) {
        // Copies the current values so JMX clients receive plain values instead of live beans.
        IJdsrStatisticsBeanW beanW = new JdsrStatisticsBeanW(bean.getDbCalls(), bean.getDbTime(), bean.getDbInputBytes(),
            bean.getDbOutputBytes(), bean.getDbIO());
        list.add(beanW);
      }
    }
    return list.toArray(new IJdsrStatisticsBeanW[list.size()]);
  }
  
  @Override
  public synchronized void addJdsrStatisticsBean(JdsrStatisticsBean jdsrStatisticsBean){
    if (jdsrStatisticsBean != null){
      jdsrStatisticsBeans.add(jdsrStatisticsBean);
    }
  }

  // AbsoluteValues
  @Override
  public synchronized int getDatabaseCalls() {
    // Sums over the beans present at the time of the call; returns 0 when none are left.
    int ret = 0;
    for (JdsrStatisticsBean bean : jdsrStatisticsBeans) {
      if (bean != null) {
        ret += bean.getDbCalls();
      }
    }
    return ret;
  }

  @Override
  public synchronized long getDatabaseTime() {
    long ret = 0;
    for (JdsrStatisticsBean bean : jdsrStatisticsBeans) {
      if (bean != null) {
        ret += bean.getDbTime();
      }
    }
    return ret;
  }

  @Override
  public String getDatabaseTimeString() {
    return PersistenceUtil.fromNanosToProperUnit(getDatabaseTime());
  }

  @Override
  public synchronized long getDatabaseInputBytes() {
    long ret = 0;
    for (JdsrStatisticsBean bean : jdsrStatisticsBeans) {
      if (bean != null) {
        ret += (long) bean.getDbInputBytes();
      }
    }
    return ret;
  }

  @Override
  public synchronized long getDatabaseOutputBytes() {
    long ret = 0;
    for (JdsrStatisticsBean bean : jdsrStatisticsBeans) {
      if (bean != null) {
        ret += (long) bean.getDbOutputBytes();
      }
    }
    return ret;
  }

  @Override
  public long getDatabaseInputOutput() {
    // Adds two separate passes, so beans dropped in between can make the total differ from one
    // consistent snapshot.
    return getDatabaseInputBytes() + getDatabaseOutputBytes();
  }

  @Override
  public synchronized int getJdsrStatisticsBeanCount() {
    return jdsrStatisticsBeans.size();
  }
}
