/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.internal.editor;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.wst.server.core.IServerWorkingCopy;

/**
 * The server editor: one page for each part contributed to org.eclipse.wst.server.ui.editorPages
 * (attributes id, name, class, typeIds) whose typeIds match the edited server's type.
 */
public class ServerEditor extends MultiPageEditorPart {

	private final IAction undoAction = new Action() {
		@Override
		public void run() {
			try {
				OperationHistoryFactory.getOperationHistory().undo(IOperationHistory.GLOBAL_UNDO_CONTEXT, null, null);
			} catch (ExecutionException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
	};

	public IAction getUndoAction() {
		return undoAction;
	}

	@Override
	protected void createPages() {
		IServerWorkingCopy server = getEditorInput().getAdapter(IServerWorkingCopy.class);
		String typeId = server.getServerType().getId();
		for (IConfigurationElement element : RegistryFactory.getRegistry()
				.getConfigurationElementsFor("org.eclipse.wst.server.ui", "editorPages")) { //$NON-NLS-1$ //$NON-NLS-2$
			if (matches(element.getAttribute("typeIds"), typeId)) { //$NON-NLS-1$
				try {
					IEditorPart page = (IEditorPart) element.createExecutableExtension("class"); //$NON-NLS-1$
					setPageText(addPage(page, getEditorInput()), element.getAttribute("name")); //$NON-NLS-1$
				} catch (CoreException e) {
					throw new IllegalStateException("Cannot add server editor page " + element.getAttribute("id"), e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}

	/**
	 * typeIds is a comma separated list of server type ids; an id ending in * matches the ids
	 * that start with the rest.
	 */
	private static boolean matches(String typeIds, String typeId) {
		if (typeIds == null) {
			return true;
		}
		for (String pattern : typeIds.split(",")) { //$NON-NLS-1$
			pattern = pattern.trim();
			if (pattern.equals(typeId) || (pattern.endsWith("*") && typeId.startsWith(pattern.substring(0, pattern.length() - 1)))) { //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		for (int i = 0; i < getPageCount(); i++) {
			IEditorPart page = getEditor(i);
			if (page != null && page.isDirty()) {
				page.doSave(monitor);
			}
		}
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
