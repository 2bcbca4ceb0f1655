/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.editor;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.wst.server.core.IServerWorkingCopy;

/**
 * A section of a server editor page (org.eclipse.wst.server.ui.editorPageSections).
 */
public abstract class ServerEditorSection {

	protected IServerWorkingCopy server;

	private IEditorSite site;
	private FormToolkit toolkit;
	private Composite parentComposite;

	public void init(IEditorSite site, IEditorInput input) {
		this.site = site;
		server = input.getAdapter(IServerWorkingCopy.class);
	}

	public void createSection(Composite parent) {
		this.parentComposite = parent;
	}

	protected FormToolkit getFormToolkit(Display display) {
		if (toolkit == null) {
			toolkit = new FormToolkit(display);
		}
		return toolkit;
	}

	public Shell getShell() {
		return parentComposite == null ? null : parentComposite.getShell();
	}

	/**
	 * Runs an undoable change of the section in the workbench's operation history.
	 */
	public void execute(IUndoableOperation operation) {
		ServerEditorPart.run(operation);
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void dispose() {
		if (toolkit != null) {
			toolkit.dispose();
		}
	}

	protected IEditorSite getSite() {
		return site;
	}
}
