package com.sap.core.tools.eclipse.cas.editor.common.callback;

/**
 * Lets an operation push its changes back to the owning editor's view.
 */
public interface IRefreshCallback {

	/**
	 * This callback refreshes the user viewer
	 */
	public void refreshUsersListViewer();

	/**
	 * This callback sets the editor's dirty value to false, so it is no
	 * longer marked as dirty
	 */
	public void markEditorNotDirty();
}
