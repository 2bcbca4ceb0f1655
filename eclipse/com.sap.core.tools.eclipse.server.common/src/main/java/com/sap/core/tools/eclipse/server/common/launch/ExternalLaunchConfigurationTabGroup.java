/*
 * Builds the launch configuration dialog tabs for local server launches. The tabs are a server tab
 * limited to certain server types, Java arguments, source lookup, JRE, a profiling tab only in
 * profile mode, environment and common. createTabs connects each tab to the dialog through
 * addTabToGroup, collects the tabs in order and passes the finished array to setTabs.
 */
package com.sap.core.tools.eclipse.server.common.launch;

import com.sap.jvm.profiling.ui.launching.configuration.ProfilingConfigurationTab;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.EnvironmentTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.sourcelookup.SourceLookupTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaArgumentsTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaJRETab;
import org.eclipse.jst.server.generic.internal.core.util.ExtensionPointUtil;
import org.eclipse.wst.server.ui.ServerLaunchConfigurationTab;

public class ExternalLaunchConfigurationTabGroup extends AbstractLaunchConfigurationTabGroup {

  public ExternalLaunchConfigurationTabGroup() {
  }

  @Override
  public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
    List<ILaunchConfigurationTab> tabsList = new ArrayList<ILaunchConfigurationTab>();
    // The order of these calls is the order of the array given to setTabs, and so the order in
    // which the tabs appear.
    addTabToGroup(dialog, tabsList, new ServerLaunchConfigurationTab(getTypeIds()));
    addTabToGroup(dialog, tabsList, new JavaArgumentsTab());
    addTabToGroup(dialog, tabsList, new SourceLookupTab());
    addTabToGroup(dialog, tabsList, new JavaJRETab());
    if ("profile".equals(mode)) {
      //Add profiling tab only in profile mode
      addTabToGroup(dialog, tabsList, new ProfilingConfigurationTab());
    }
    addTabToGroup(dialog, tabsList, new EnvironmentTab());
    addTabToGroup(dialog, tabsList, new CommonTab());
    setTabs(tabsList.toArray(new ILaunchConfigurationTab[0]));
  }

  /**
   * Gives each tab its dialog before the tab joins the list, so that every tab is bound to the
   * dialog before setTabs publishes the array.
   */
  private void addTabToGroup(ILaunchConfigurationDialog dialog, List<ILaunchConfigurationTab> tabsList,
      ILaunchConfigurationTab tab) {
    tab.setLaunchConfigurationDialog(dialog);
    tabsList.add(tab);
  }

  /**
   * Returns the server type ids tied to this launch configuration type id, and the server tab
   * lists only servers of those types. The method is protected, so a subclass can return other
   * ids.
   */
  protected String[] getTypeIds() {
    return ExtensionPointUtil.getServerTypesFromLaunchConfig("com.sap.core.tools.eclipse.server.local.launch");
  }
}
