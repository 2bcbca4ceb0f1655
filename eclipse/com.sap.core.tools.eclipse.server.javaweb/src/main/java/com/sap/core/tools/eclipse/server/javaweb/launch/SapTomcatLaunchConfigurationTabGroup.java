/*
 * Builds the launch configuration dialog tabs for SAP Tomcat servers. A server tab limited to
 * three server type ids comes first, then Java arguments, classpath, source lookup, environment
 * and common tabs, each given the dialog before setTabs installs them.
 */
package com.sap.core.tools.eclipse.server.javaweb.launch;

import com.sap.core.tools.eclipse.server.javaweb.server.SapTomcatServer;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.EnvironmentTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.sourcelookup.SourceLookupTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaArgumentsTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaClasspathTab;
import org.eclipse.wst.server.ui.ServerLaunchConfigurationTab;

public class SapTomcatLaunchConfigurationTabGroup extends AbstractLaunchConfigurationTabGroup {
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		// The size must match the six slots filled below; an unfilled slot would stay null.
		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[6];
		// Only servers of these three type ids can be chosen on this tab.
		tabs[0] = new ServerLaunchConfigurationTab(new String[]{SapTomcatServer.TOMCAT_7_SERVER_ID, SapTomcatServer.TOMCAT_8_SERVER_ID, SapTomcatServer.JAVA_EE_7_WEB_PROFILE_SERVER_ID});
		tabs[0].setLaunchConfigurationDialog(dialog);
		tabs[1] = new JavaArgumentsTab();
		tabs[1].setLaunchConfigurationDialog(dialog);
		tabs[2] = new JavaClasspathTab();
		tabs[2].setLaunchConfigurationDialog(dialog);
		tabs[3] = new SourceLookupTab();
		tabs[3].setLaunchConfigurationDialog(dialog);	
	    tabs[4] = new EnvironmentTab();
	    tabs[4].setLaunchConfigurationDialog(dialog);	
		tabs[5] = new CommonTab();
		tabs[5].setLaunchConfigurationDialog(dialog);
		setTabs(tabs);
	}
}
