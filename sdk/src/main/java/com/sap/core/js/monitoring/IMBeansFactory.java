package com.sap.core.js.monitoring;

import java.util.HashMap;

/**
 * The interface is used to provide a list of MBeans for registration in the
 * platform MBeanServer.
 *
 */
public interface IMBeansFactory {

	/**
	 * Return a list of MBeans.
	 *
	 * @return A list of MBeans
	 */
	HashMap<String, Object> getMBeans();

}
