/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.internal.wizard;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.TaskModel;
import org.eclipse.wst.server.ui.wizard.WizardFragment;

/**
 * Fragments that finish server wizards.
 */
public final class WizardTaskUtil {

	/**
	 * Saves the runtime working copy of the task model.
	 */
	public static final WizardFragment SaveRuntimeFragment = new WizardFragment() {
		@Override
		public void performFinish(IProgressMonitor monitor) throws CoreException {
			Object runtime = getTaskModel().getObject(TaskModel.TASK_RUNTIME);
			if (runtime instanceof IRuntimeWorkingCopy) {
				((IRuntimeWorkingCopy) runtime).save(false, monitor);
			}
		}
	};

	private WizardTaskUtil() {
	}
}
