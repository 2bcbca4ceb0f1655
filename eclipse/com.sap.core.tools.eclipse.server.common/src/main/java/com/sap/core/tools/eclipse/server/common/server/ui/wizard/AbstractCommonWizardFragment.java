/*
 * Gives server wizard fragments a flag that lets only one finish run proceed at a time.
 * requestFinishLock sets the flag, releaseFinishLock clears it, and isPerformFinishRunning reports
 * it.
 */
package com.sap.core.tools.eclipse.server.common.server.ui.wizard;

import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wst.server.ui.wizard.IWizardHandle;
import org.eclipse.wst.server.ui.wizard.WizardFragment;

/**
 * Common functionality for wizard fragment ui classes
 * 
 */
public abstract class AbstractCommonWizardFragment extends WizardFragment {

	/**
	 * assigned UI elements
	 */
	protected IWizardHandle wizardHandle;
	/**
	 * Cleared only by releaseFinishLock, so a subclass must release after each granted request or
	 * every later request is refused.
	 */
	private boolean isPerformFinishStarted = false;

	/**
	 * synchronize to allow only one run at a time
	 * 
	 * @return true when lock was acquired
	 */
	protected boolean requestFinishLock() {
		// A request made while a finish is under way is refused.
		if (isPerformFinishStarted) {
			return false;
		}
		isPerformFinishStarted = true;
		if (wizardHandle != null && WizardPage.class.isInstance(wizardHandle)) {
			final WizardPage wizardPage = (WizardPage) wizardHandle;
			final IWizardContainer container = wizardPage.getWizard().getContainer();
			// The button refresh is posted asynchronously to the display thread, so the container
			// re-reads the wizard state after the flag is set.
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					if (container != null) {
						container.updateButtons();
					}
				}
			});
			return true;
		} else {
			return true;
		}
	}

	protected void releaseFinishLock() {
		isPerformFinishStarted = false;
	}

	protected boolean isPerformFinishRunning() {
		return isPerformFinishStarted;
	}
}
