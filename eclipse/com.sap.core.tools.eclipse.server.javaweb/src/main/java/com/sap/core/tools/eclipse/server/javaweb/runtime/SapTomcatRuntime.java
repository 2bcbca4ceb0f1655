package com.sap.core.tools.eclipse.server.javaweb.runtime;

import com.sap.core.tools.eclipse.server.common.runtime.ISapSdkRuntime;
import com.sap.core.tools.eclipse.server.common.server.ERuntimeType;

import java.io.File;
import java.text.MessageFormat;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jst.server.tomcat.core.internal.ITomcatVersionHandler;
import org.eclipse.jst.server.tomcat.core.internal.TomcatPlugin;
import org.eclipse.jst.server.tomcat.core.internal.TomcatRuntime;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.osgi.framework.Version;

@SuppressWarnings("restriction")
public class SapTomcatRuntime extends TomcatRuntime implements ISapSdkRuntime {

	@Override
	public void setRuntimeSDKLocation(File location) {
		setAttribute("RUNTIME_SDK_LOCATION",
				(location == null) ? null : location.getAbsolutePath());

	}

	public String getRuntimeSDKLocation() {
		return getAttribute("RUNTIME_SDK_LOCATION", (String) null);
	}

	@Override
	public void setRuntimeSDKVersion(Version version) {
		// A null version is stored as the empty version, so the getter parses it back rather than
		// failing.
		setAttribute("RUNTIME_SDK_VERSION",
				version == null ? Version.emptyVersion.toString() : version
						.toString());

	}

	public Version getRuntimeSDKVersion() {
		// parseVersion throws IllegalArgumentException if the stored string is malformed.
		return Version.parseVersion(getAttribute(
				"RUNTIME_SDK_VERSION",
				Version.emptyVersion.toString()));
	}

	public String getRuntimeSdkId() {
		return getAttribute("RUNTIME_SDK_ID", (String) null);
	}

	@Override
	public void setRuntimeSdkId(String runtimeSdkId) {
		setAttribute("RUNTIME_SDK_ID",
				(runtimeSdkId == null) ? null : runtimeSdkId);

	}

	/**
	 * Gets the version handler for the type of runtime being used currently by
	 * this {@link SapTomcatRuntime}
	 * 
	 * @return an {@link ITomcatVersionHandler} corresponding to this runtime
	 */
	@Override
	public ITomcatVersionHandler getVersionHandler() {
		// The handler is chosen by runtime type id, and a new handler is built on every call.
		// Tomcat 8 and the Java EE 7 web profile share the 8.5 handler.
		String runtimeTypeId = getRuntime().getRuntimeType().getId();
		if (ERuntimeType.JAVA_WEB_TOMCAT_8.getRuntimeId().equals(runtimeTypeId)
				|| ERuntimeType.JAVA_EE_7_WEB_PROFILE.getRuntimeId().equals(
						runtimeTypeId)) {
			return new SapTomcat85Handler(getVMInstall());
		} else if (ERuntimeType.JAVA_WEB_TOMCAT_7.getRuntimeId().equals(runtimeTypeId)) {
			return new SapTomcat70Handler(getVMInstall());
		} else {
			// Any other runtime type is rejected.
			throw new IllegalArgumentException(
					MessageFormat.format(
							"{0} is not Supported by this implementation.",
							runtimeTypeId));
		}
	}

	/**
	 * Convenience method to get a delegate for the handler of the runtime being
	 * edited, for a given {@link IRuntimeWorkingCopy}
	 * 
	 * @param runtime
	 *            {@link IRuntimeWorkingCopy} the runtime working copy to get
	 *            the delegate
	 * @return {@link ISapSdkRuntime} instance of the delegate of this handler
	 */
	public static ISapSdkRuntime getSdkRuntimeDelegateWorkingCopy(
			IRuntimeWorkingCopy runtime) {
		return (ISapSdkRuntime) runtime.loadAdapter(SapTomcatRuntime.class,
				null);
	}

	/**
	 * Overridden as to prevent superclass from being called; only the stored
	 * location preference is used.
	 * 
	 */
	@Override
	public void setDefaults(IProgressMonitor monitor) {
		IRuntimeType type = getRuntimeWorkingCopy().getRuntimeType();
		// The preference key is "location" followed by the runtime type id.
		String pathString = TomcatPlugin.getPreference("location"
				+ type.getId());
		IPath path = new Path(pathString);
		// The location is only set when the stored path exists; otherwise it stays unset.
		if (path.toFile().exists()) {
			getRuntimeWorkingCopy().setLocation(path);
		}
	}
}
