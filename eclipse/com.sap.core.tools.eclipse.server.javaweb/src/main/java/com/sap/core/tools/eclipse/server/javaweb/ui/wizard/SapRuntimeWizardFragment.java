/*
 * Wizard fragment that picks the page composite matching the runtime type found in the task model.
 * On finish it reads the SDK settings from the chosen location and records their version, id and
 * location on the SAP runtime delegate. If the task model also holds a server working copy, it may
 * save that server and import the runtime configuration into it. All of this runs before the
 * Tomcat fragment's own finish.
 */
package com.sap.core.tools.eclipse.server.javaweb.ui.wizard;

import com.sap.core.tools.eclipse.server.common.runtime.ISapSdkRuntime;
import com.sap.core.tools.eclipse.server.common.server.ERuntimeType;
import com.sap.core.tools.eclipse.server.common.util.SDKSettings;
import com.sap.core.tools.eclipse.server.javaweb.i18n.Messages;
import com.sap.core.tools.eclipse.server.javaweb.runtime.SapTomcatRuntime;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jst.server.tomcat.ui.internal.TomcatRuntimeWizardFragment;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.internal.RuntimeWorkingCopy;
import org.eclipse.wst.server.core.internal.ServerWorkingCopy;
import org.eclipse.wst.server.ui.wizard.IWizardHandle;
import org.osgi.framework.Version;

public class SapRuntimeWizardFragment extends TomcatRuntimeWizardFragment {

	/**
	 * Key under which the task model holds the runtime working copy.
	 */
	private static final String RUNTIME_ATTRIBUTE_NAME = "runtime";

	@SuppressWarnings("restriction")
	@Override
	public Composite createComposite(Composite parent, IWizardHandle wizard) {
		RuntimeWorkingCopy rwc = (RuntimeWorkingCopy) getTaskModel().getObject(RUNTIME_ATTRIBUTE_NAME);
		comp = null;
		String runtimeId = rwc.getRuntimeType().getId();
		// Each of the three supported runtime types has its own composite subclass; any other type
		// throws IllegalArgumentException and leaves comp null.
		if (runtimeId.equals(ERuntimeType.JAVA_WEB_TOMCAT_8.getRuntimeId())) {
			comp = new SapTomcat8RuntimeComposite(parent, wizard);
		} else if (runtimeId.equals(ERuntimeType.JAVA_WEB_TOMCAT_7.getRuntimeId())) {
			comp = new SapTomcat7RuntimeComposite(parent, wizard);
		} else if(runtimeId.equals(ERuntimeType.JAVA_EE_7_WEB_PROFILE.getRuntimeId())){
			comp = new SapTomEE7RuntimeComposite(parent, wizard);
		} else {
			throw new IllegalArgumentException(Messages.SapRuntimeWizardFragment_0);
		}
		return comp;
	}

	/**
	 * Copies the SDK metadata onto the runtime delegate before calling the superclass, so the
	 * runtime is complete when it is finished.
	 */
	@SuppressWarnings("restriction")
	@Override
	public void performFinish(IProgressMonitor monitor) throws CoreException {
		IRuntimeWorkingCopy newRuntime = (org.eclipse.wst.server.core.IRuntimeWorkingCopy) getTaskModel().getObject(RUNTIME_ATTRIBUTE_NAME);
		ISapSdkRuntime sapRuntime = SapTomcatRuntime.getSdkRuntimeDelegateWorkingCopy(newRuntime);
		// The stored runtime location points inside the SDK, so it is cut back to the SDK root
		// before the settings are read.
		SDKSettings sdkSettings = new SDKSettings(extractLocation(newRuntime));

		Version sdkVersion = sdkSettings.getSdkRuntimeVersion();
		sapRuntime.setRuntimeSDKVersion(sdkVersion);
		sapRuntime.setRuntimeSdkId(sdkSettings.getSdkRuntimeID());
		sapRuntime.setRuntimeSDKLocation(sdkSettings.getLocation());

		// The configuration is imported before super.performFinish runs.
		importConfigurationsIfServerIsCreated(newRuntime);

		super.performFinish(monitor);
	}

	@SuppressWarnings("restriction")
	private void importConfigurationsIfServerIsCreated(IRuntimeWorkingCopy newRuntime) throws CoreException {
		IServerWorkingCopy workingCopy = (IServerWorkingCopy) getTaskModel().getObject("server");
		if(workingCopy!=null){
			// A server is saved here only if it is new, meaning it has no original, and the task
			// model carries no modules.
			if(workingCopy.getOriginal()==null && getTaskModel().getObject("modules")==null){
				workingCopy.save(false,new NullProgressMonitor());
			}
			if(workingCopy.getServerType().hasServerConfiguration()) {
				((ServerWorkingCopy)workingCopy).importRuntimeConfiguration(newRuntime, null);
			}
		}
	}

	@SuppressWarnings("restriction")
	private String extractLocation(IRuntimeWorkingCopy runtimeWC) {
		IPath runtimeLocation = runtimeWC.getLocation();
		// The emptiness check keeps lastSegment from being called on an empty path. For example,
		// /opt/sdk/repo/.archive loses its last two segments and becomes /opt/sdk.
		if((!runtimeLocation.isEmpty())&&(runtimeLocation.lastSegment().equals(".archive"))){
			runtimeLocation = runtimeLocation.removeLastSegments(2);
		}
		return runtimeLocation.toOSString();
	}

}
