/*
 * Declares the attribute keys and accessors for an SDK location, version and id kept by a server
 * runtime; RuntimeClasspathProvider reads the SDK location through this interface, obtained by
 * adapter lookup.
 */
package com.sap.core.tools.eclipse.server.common.runtime;

import java.io.File;

import org.osgi.framework.Version;

public interface ISapSdkRuntime {
	
	public static final String RUNTIME_SDK_LOCATION = "RUNTIME_SDK_LOCATION"; //$NON-NLS-1$
	
	public static final String RUNTIME_SDK_VERSION = "RUNTIME_SDK_VERSION"; //$NON-NLS-1$

	public static final String RUNTIME_SDK_ID = "RUNTIME_SDK_ID"; //$NON-NLS-1$

	public String getRuntimeSDKLocation();
	
	public void setRuntimeSDKLocation(File location);
	
	public Version getRuntimeSDKVersion();
	
	public void setRuntimeSDKVersion(Version version);
	
	public void setRuntimeSdkId(String id);

	public String getRuntimeSdkId();

}
