/*
 * Stand-in for the maker's JVM profiling and debugging launchers (com.sap.jvm.profiling,
 * com.sap.jvm.debugging; not published): only the members the plug-ins call, written from their calls.
 */
package com.sap.jvm.profiling.ui.launching.configuration;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The profiling settings of a launch: this stand-in has no profiler and says so.
 */
public class ProfilingConfigurationTab extends AbstractLaunchConfigurationTab {

	public void createControl(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText("The maker's JVM profiler is not installed.");
		setControl(label);
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	}

	public void initializeFrom(ILaunchConfiguration configuration) {
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
	}

	public String getName() {
		return "Profiling";
	}
}
