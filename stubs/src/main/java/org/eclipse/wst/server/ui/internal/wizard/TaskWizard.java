/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.internal.wizard;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.core.TaskModel;
import org.eclipse.wst.server.ui.wizard.IWizardHandle;
import org.eclipse.wst.server.ui.wizard.WizardFragment;

/**
 * A wizard made of a fragment and its children: a page for each fragment that has a composite;
 * finishing runs each fragment's performFinish, in order.
 */
public class TaskWizard extends Wizard {

	private final WizardFragment rootFragment;
	private final TaskModel taskModel;
	private boolean forcePreviousAndNextButtons;

	public TaskWizard(String title, WizardFragment rootFragment, TaskModel taskModel) {
		this.rootFragment = rootFragment;
		this.taskModel = taskModel;
		setWindowTitle(title);
		setNeedsProgressMonitor(true);
	}

	public void setForcePreviousAndNextButtons(boolean forcePreviousAndNextButtons) {
		this.forcePreviousAndNextButtons = forcePreviousAndNextButtons;
	}

	private List<WizardFragment> fragments() {
		List<WizardFragment> list = new ArrayList<WizardFragment>();
		add(list, rootFragment);
		return list;
	}

	private void add(List<WizardFragment> list, WizardFragment fragment) {
		fragment.setTaskModel(taskModel);
		list.add(fragment);
		for (WizardFragment child : fragment.getChildFragments()) {
			add(list, child);
		}
	}

	@Override
	public void addPages() {
		for (WizardFragment fragment : fragments()) {
			if (fragment.hasComposite()) {
				addPage(new FragmentPage(fragment));
			}
		}
	}

	@Override
	public boolean needsPreviousAndNextButtons() {
		return forcePreviousAndNextButtons || super.needsPreviousAndNextButtons();
	}

	@Override
	public boolean canFinish() {
		for (WizardFragment fragment : fragments()) {
			if (!fragment.isComplete()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only finishing is passed on to the fragments. Cancelling this wizard calls no fragment's
	 * performCancel, unlike the Web Tools TaskWizard, which runs each fragment's performCancel
	 * when the wizard is cancelled.
	 */
	@Override
	public boolean performFinish() {
		try {
			getContainer().run(false, false, monitor -> {
				try {
					for (WizardFragment fragment : fragments()) {
						fragment.performFinish(monitor);
					}
				} catch (CoreException e) {
					throw new InvocationTargetException(e);
				}
			});
			return true;
		} catch (InvocationTargetException | InterruptedException e) {
			return false;
		}
	}

	/**
	 * The page of a fragment.
	 */
	private class FragmentPage extends WizardPage implements IWizardHandle {

		private final WizardFragment fragment;

		FragmentPage(WizardFragment fragment) {
			super(fragment.getClass().getName());
			this.fragment = fragment;
		}

		public void createControl(Composite parent) {
			setControl(fragment.createComposite(parent, this));
		}

		@Override
		public void setVisible(boolean visible) {
			if (visible) {
				fragment.enter();
			} else {
				fragment.exit();
			}
			super.setVisible(visible);
		}

		@Override
		public boolean isPageComplete() {
			return fragment.isComplete();
		}

		public void update() {
			getContainer().updateButtons();
			getContainer().updateMessage();
		}

		@Override
		public void setImageDescriptor(ImageDescriptor image) {
			super.setImageDescriptor(image);
		}

		public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
			getContainer().run(fork, cancelable, runnable);
		}

		@Override
		public int getMessageType() {
			return getErrorMessage() != null ? IMessageProvider.ERROR : super.getMessageType();
		}
	}
}
