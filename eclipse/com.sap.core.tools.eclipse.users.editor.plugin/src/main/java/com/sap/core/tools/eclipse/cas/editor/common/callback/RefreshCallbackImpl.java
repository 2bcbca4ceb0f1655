/*
 * Implements IRefreshCallback for a UISections by queuing each request on the UI thread with
 * Display.asyncExec, so callers off that thread can refresh the users table or clear the dirty
 * flag; the work runs later, after the call returns.
 */
package com.sap.core.tools.eclipse.cas.editor.common.callback;

import com.sap.core.tools.eclipse.cas.editor.common.UISections;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;

public class RefreshCallbackImpl implements IRefreshCallback {

	private UISections editorPart;

	public RefreshCallbackImpl(UISections editorPart) {
		this.editorPart = editorPart;
	}

	@Override
	public void refreshUsersListViewer() {
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				// The queued runnable may run after the table is disposed, so the refresh happens
				// only if the viewer and table still exist.
				if (existsViewer()) {
					editorPart.getUsersListTableViewer().getViewer().refresh();
					editorPart.setRightColumnVisible();
				}
			}
		});
	}

	@Override
	public void markEditorNotDirty() {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				editorPart.getEditorSpecificActions().handleDirty(false);
			}
		});
	}

	private boolean existsViewer() {
		Table table = editorPart.getUsersListTableViewer().getTable();
		if (editorPart.getUsersListTableViewer().getViewer() != null && table != null && !table.isDisposed())
			return true;

		return false;
	}

}
