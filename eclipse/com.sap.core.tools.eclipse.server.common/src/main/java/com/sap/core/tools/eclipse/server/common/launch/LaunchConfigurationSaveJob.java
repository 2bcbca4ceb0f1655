/*
 * Saves a launch configuration working copy in a background job, so the caller can schedule the
 * save and then either return or join the job.
 */
package com.sap.core.tools.eclipse.server.common.launch;

import com.sap.core.tools.eclipse.server.common.i18n.Messages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.osgi.util.NLS;

/**
 * Job class to save an {@link ILaunchConfigurationWorkingCopy} instance asynchronously.
 * 
 */
public class LaunchConfigurationSaveJob extends Job {

  private ILaunchConfigurationWorkingCopy launchWorkingCopy;

  public LaunchConfigurationSaveJob(ILaunchConfigurationWorkingCopy launchWorkingCopy) {
    super(NLS.bind(Messages.LaunchConfigurationSaveJob_SAVE_LAUNCH_CONFIG, launchWorkingCopy.getName()));
    // As a system job it is kept out of the progress views. Its rule is the configuration's
    // workspace file; when getFile returns null, the job runs without a rule.
    setSystem(true);
    setRule(launchWorkingCopy.getFile());
    this.launchWorkingCopy = launchWorkingCopy;
  }

  @Override
  protected IStatus run(IProgressMonitor monitor) {
    try {
      launchWorkingCopy.doSave();
    } catch (CoreException e) {
      // A failed save turns its own status into the job result instead of throwing.
      return e.getStatus();
    }
    return Status.OK_STATUS;
  }

}
