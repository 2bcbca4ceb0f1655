/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.tomcat.ui.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.TaskModel;
import org.eclipse.wst.server.ui.wizard.IWizardHandle;
import org.eclipse.wst.server.ui.wizard.WizardFragment;

/**
 * The wizard fragment of a Tomcat runtime.
 */
public class TomcatRuntimeWizardFragment extends WizardFragment {

	protected TomcatRuntimeComposite comp;

	@Override
	public boolean hasComposite() {
		return true;
	}

	@Override
	public Composite createComposite(Composite parent, IWizardHandle wizard) {
		comp = new TomcatRuntimeComposite(parent, wizard);
		return comp;
	}

	@Override
	public void enter() {
		if (comp != null) {
			comp.setRuntime((IRuntimeWorkingCopy) getTaskModel().getObject(TaskModel.TASK_RUNTIME));
		}
	}

	@Override
	public boolean isComplete() {
		IRuntimeWorkingCopy runtime = (IRuntimeWorkingCopy) getTaskModel().getObject(TaskModel.TASK_RUNTIME);
		return runtime != null && runtime.validate(null).isOK();
	}

	@Override
	public void performFinish(IProgressMonitor monitor) throws CoreException {
		IRuntimeWorkingCopy runtime = (IRuntimeWorkingCopy) getTaskModel().getObject(TaskModel.TASK_RUNTIME);
		if (runtime != null && runtime.getLocation() != null) {
			runtime.getLocation().toFile().mkdirs();
		}
	}
}
