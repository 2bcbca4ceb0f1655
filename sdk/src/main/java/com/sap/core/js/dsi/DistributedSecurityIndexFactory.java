/*
 * Holds one DistributedSecurityIndexInternal, built when the class loads, and hands that same
 * object to every caller.
 */
package com.sap.core.js.dsi;

public class DistributedSecurityIndexFactory {
	
	private static DistributedSecurityIndexInternal _instance = null;
	
	static {
		_instance = new DistributedSecurityIndexInternal();
	}
	
	private DistributedSecurityIndexFactory() {
	}

	public static DistributedSecurityIndexInternal getInstance() {
		return _instance;
	}
}
