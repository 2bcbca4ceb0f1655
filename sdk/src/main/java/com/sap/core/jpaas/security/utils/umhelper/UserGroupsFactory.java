/*
 * Holds a single shared factory that supplies a UserGroupsService. Outside OSGi, the first
 * getInstance call takes the first implementation found by ServiceLoader through the
 * implementation class loader. Inside OSGi no lookup runs, and the service stays null until
 * registerUserGroupsService sets it. Register and unregister replace the service held by that one
 * instance. A separate static helper looks up a ConnectivityConfiguration the same way.
 */
package com.sap.core.jpaas.security.utils.umhelper;

import com.sap.cloud.runtime.impl.bridge.ClassloadingBridge;
import com.sap.core.connectivity.api.configuration.ConnectivityConfiguration;
import com.sap.core.jpaas.security.utils.RuntimeUtils;

import java.util.Iterator;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserGroupsFactory {

  private static Logger LOGGER = LoggerFactory.getLogger(UserGroupsFactory.class);

  private static UserGroupsFactory INSTANCE = null;

  private UserGroupsService service = null;

  public void registerUserGroupsService(UserGroupsService service) {
    this.service = service;
  }

  public void unregisterUserGroupsService() {
    this.service = null;
  }

  public UserGroupsService getUserGroupsService() {
    return service;
  }

  /**
   * The method is synchronized, so concurrent first calls create and initialize a single instance,
   * and other callers wait on the lock until initialization has finished.
   */
  public static synchronized UserGroupsFactory getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new UserGroupsFactory();
      INSTANCE.initializeUserGroupsService();
    }
    return INSTANCE;
  }

  private void initializeUserGroupsService() {
    if (!RuntimeUtils.isRunningInOsgi()) {
      LOGGER.debug("Searching for UserGroupsService as a java service");
      ServiceLoader<UserGroupsService> loader = ServiceLoader.load(UserGroupsService.class,
          ClassloadingBridge.getImplClassLoader());
      Iterator<UserGroupsService> iterator = loader.iterator();
      // Only the first implementation found is used and any others are ignored; if none is found,
      // service stays null.
      if (iterator.hasNext()) {
        this.service = iterator.next();
      } else {
        LOGGER.error("Cannot locate any UserGroupsService implementation");
      }
    } else {
      // No lookup runs here; getUserGroupsService returns null until registerUserGroupsService is
      // called.
      LOGGER.debug("Searching for UserGroupsService as an osgi service");
    }

  }

  /**
   * Each call runs a fresh ServiceLoader lookup and returns the first ConnectivityConfiguration
   * found. If none is registered, it logs an error and returns null.
   */
  public static ConnectivityConfiguration getConnectivityConfiguration() {
    ServiceLoader<ConnectivityConfiguration> loader = ServiceLoader.load(ConnectivityConfiguration.class,
        ClassloadingBridge.getImplClassLoader());
    Iterator<ConnectivityConfiguration> iterator = loader.iterator();
    if (iterator.hasNext()) {
      return iterator.next();
    } else {
      LOGGER.error("There was no ConnectivityConfiguration registered.");
      return null;
    }
  }
}
