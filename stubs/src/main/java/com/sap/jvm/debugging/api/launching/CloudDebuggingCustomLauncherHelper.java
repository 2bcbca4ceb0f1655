/*
 * Stand-in for the maker's JVM profiling and debugging launchers (com.sap.jvm.profiling,
 * com.sap.jvm.debugging; not published): only the members the plug-ins call, written from their calls.
 */
package com.sap.jvm.debugging.api.launching;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * Keeps the password of a cloud debugging or profiling launch out of the launch configuration:
 * by the configuration's name, in memory for the session.
 */
public final class CloudDebuggingCustomLauncherHelper {

	private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<String, String>();

	private CloudDebuggingCustomLauncherHelper() {
	}

	public static void setPasswordToLaunchconfiguration(ILaunchConfigurationWorkingCopy workingCopy, String password) {
		PASSWORDS.put(workingCopy.getName(), password);
	}
}
