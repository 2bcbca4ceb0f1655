package com.sap.core.jpaas.security.utils;

public class RuntimeUtils {
	
	/**
	 * The name of the OSGi property indicating the installation area of the
	 * framework implementation.
	 */
	public static final String OSGI_INSTALL_AREA_PROP = "osgi.install.area";

	public static boolean isRunningInOsgi() {
		if (System.getProperty(RuntimeUtils.OSGI_INSTALL_AREA_PROP)!=null) {
			return true;
		}
		return false;
	}
	
	public static boolean isRunningInNonOsgi() {
		return !isRunningInOsgi();
	}


}
