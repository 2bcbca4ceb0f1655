/*
 * Keeps a JAVA_HOME value in launch configurations in step with their chosen JRE. On each
 * configuration change, the listener looks for a run-mode delegate of the external launch delegate
 * class and resolves the JRE install path, either from the container attribute or from the
 * workspace default. When that path differs from the stored value, the listener writes it into a
 * working copy and waits for a LaunchConfigurationSaveJob to save it.
 */
package com.sap.core.tools.eclipse.server.common.launch;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.util.LaunchUtil;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchDelegate;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.pde.internal.launching.launcher.LaunchConfigurationListener;

public class LocalServerLaunchConfigurationListener extends LaunchConfigurationListener {

  @Override
  public void launchConfigurationChanged(ILaunchConfiguration configuration) {
    // The inherited handling always runs first, whatever happens below.
    super.launchConfigurationChanged(configuration);
    try {
      Set<String> modes = new HashSet<String>();
      modes.add(ILaunchManager.RUN_MODE);
      // Only delegates registered for run mode are checked, so a delegate offered only for other
      // modes never triggers the update.
      ILaunchDelegate[] delegates = configuration.getType().getDelegates(modes);
      for (ILaunchDelegate launchDelegate : delegates) {
        ILaunchConfigurationDelegate delegate = launchDelegate.getDelegate();
        if (delegate instanceof SapExternalLaunchConfigurationDelegate) {
          // Set JAVA_HOME to the configured JRE if different than current
          ILaunchConfigurationWorkingCopy wc = configuration.getWorkingCopy();
          // A missing JRE container path means the configuration uses the default JRE, which the
          // else branch handles.
          String jreAttribute = wc.getAttribute(IJavaLaunchConfigurationConstants.ATTR_JRE_CONTAINER_PATH, (String) null);
          if (jreAttribute != null) {
            // Using canonical paths lets the comparison ignore relative segments and links. Any
            // failure in this block, including a null VM, lands in the catch below and is only
            // logged.
            String jrePath = JavaRuntime.getVMInstall(new Path(jreAttribute)).getInstallLocation().getCanonicalPath();
            changeJavaHomeIfNeeded(wc, jrePath);
          } else {
            String defaultJrePath = JavaRuntime.getDefaultVMInstall().getInstallLocation().getCanonicalPath();
            changeJavaHomeIfNeeded(wc, defaultJrePath);
          }
        }
      }
    } catch (Exception e) {
      SapServerAdapterCorePlugin.logError("Could not change JAVA_HOME environment variable.", e);
    }
  }

  private void changeJavaHomeIfNeeded(ILaunchConfigurationWorkingCopy wc, String jrePath) throws CoreException {
    // Saving changes the configuration again and brings this listener back, so this check, done
    // ignoring case, is what lets that second pass stop.
    if (jrePath != null && !jrePath.equalsIgnoreCase(LaunchUtil.getJavaHome(wc))) {
      LaunchUtil.setJavaHome(wc, jrePath);
      LaunchConfigurationSaveJob save = new LaunchConfigurationSaveJob(wc);
      save.schedule();
      try {
        // Blocks the calling thread until the save ends. An interrupt is logged and the method
        // returns.
        save.join();
      } catch (InterruptedException e) {
        SapServerAdapterCorePlugin.logError("Launch Configuration save interupted", e);
      }
    }
  }
}
