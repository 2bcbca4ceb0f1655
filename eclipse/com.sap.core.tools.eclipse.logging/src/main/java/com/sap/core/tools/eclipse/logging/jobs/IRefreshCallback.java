/*
 * UI hooks a job calls around its cloud communication.
 */
package com.sap.core.tools.eclipse.logging.jobs;

public interface IRefreshCallback {

	void disableSections();

	void markEditorNotDirty();

	void enableSections();

}
