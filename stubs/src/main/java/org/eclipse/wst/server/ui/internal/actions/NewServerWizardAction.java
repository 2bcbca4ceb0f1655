/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.internal.actions;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.wst.server.core.IServerType;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.TaskModel;
import org.eclipse.wst.server.ui.internal.ServerUIPlugin;
import org.eclipse.wst.server.ui.internal.wizard.TaskWizard;
import org.eclipse.wst.server.ui.wizard.WizardFragment;

/**
 * Makes a new server: asks for its type, runs the type's wizard fragment and saves the server.
 */
public class NewServerWizardAction extends Action {

	public NewServerWizardAction() {
		super("Server");
	}

	@Override
	public void run() {
		Shell shell = Display.getDefault().getActiveShell();
		// This stub asks for the server type in a separate list dialog before any wizard opens.
		// The framework's own new server wizard offers the choice of server type on a page inside
		// the wizard.
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(shell, new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((IConfigurationElement) element).getAttribute("name");
			}
		});
		dialog.setTitle("New Server");
		dialog.setElements(RegistryFactory.getRegistry().getConfigurationElementsFor("org.eclipse.wst.server.core", "serverTypes"));
		if (dialog.open() != Window.OK) {
			return;
		}
		try {
			IServerType type = ServerCore.findServerType(((IConfigurationElement) dialog.getFirstResult()).getAttribute("id"));
			final IServerWorkingCopy server = type.createServer(null, null, null, null);
			TaskModel taskModel = new TaskModel();
			taskModel.putObject(TaskModel.TASK_SERVER, server);
			final WizardFragment typeFragment = ServerUIPlugin.getWizardFragment(type.getId());
			WizardFragment root = new WizardFragment() {
				@Override
				protected void createChildFragments(List<WizardFragment> list) {
					if (typeFragment != null) {
						list.add(typeFragment);
					}
					list.add(new WizardFragment() {
						@Override
						public void performFinish(IProgressMonitor monitor) throws CoreException {
							server.save(false, monitor);
						}
					});
				}
			};
			new WizardDialog(shell, new TaskWizard("New Server", root, taskModel)).open();
		} catch (CoreException e) {
			ErrorDialog.openError(shell, "New Server", null, e.getStatus());
		}
	}
}
